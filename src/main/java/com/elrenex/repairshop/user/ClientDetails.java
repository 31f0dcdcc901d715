/*
 * Shows a fixed demo list of clients in a vertical RecyclerView and opens a client's project
 * screen when one is tapped. onCreateView builds the list and passes this fragment to
 * ClientDetailProjectAdapter as its callback target; onItemSelect then receives the tapped
 * ClientModel and pushes a ClientProjectDetails for it through the inherited addFragment.
 */
package com.elrenex.repairshop.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrenex.repairshop.R;
import com.elrenex.repairshop.global.CompactFragment;
import com.elrenex.repairshop.model.ClientDetailProjectAdapter;
import com.elrenex.repairshop.model.ClientModel;
import com.elrenex.repairshop.util.AppAnimation;

import java.util.ArrayList;

/**
 * The dashboard's client list; tapping a client opens ClientProjectDetails with that client's
 * projects.
 */
public class ClientDetails extends CompactFragment {

    public static Fragment newInstance() {
        ClientDetails f = new ClientDetails();
        // The fade animation is attached here, so every caller of newInstance gets it without
        // setting it up itself.
        AppAnimation.setFadeAnimation(f);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_client_details, container, false);
        initToolBarForTheme(getActivity(), view, "Clients");
        RecyclerView lvMain = (RecyclerView) view.findViewById(R.id.lv_main);
        lvMain.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        lvMain.setItemAnimator(new DefaultItemAnimator());
        // getSampleList runs on each onCreateView, so the list is rebuilt from scratch whenever
        // the view is created again.
        lvMain.setAdapter(new ClientDetailProjectAdapter(getActivity(), getSampleList(), this));
        return view;
    }

    /**
     * Called by the adapter with the tapped client.
     */
    public void onItemSelect(ClientModel client) {
        addFragment(ClientProjectDetails.newInstance(client), "clientProjectDetails");
    }

    // Builds a fixed demo list of clients, each holding its own projects, as its siblings do.
    private ArrayList<ClientModel> getSampleList() {
        ArrayList<ClientModel> list = new ArrayList<>();
        // The client's amount is typed to match its projects, 500000 + 1600000 = 2100000; nothing
        // here adds them up, so editing one figure leaves the others as they are.
        ClientModel client = new ClientModel("Delhi Builders", "Rs.2100000", "Active", 60);
        client.setList(new ArrayList<ClientModel>());
        client.getList().add(new ClientModel("Construction in Delhi", "Rs.500000", "Cancelled", 20));
        client.getList().add(new ClientModel("Gurugram Realstate project", "Rs.1600000", "Completed", 100));
        list.add(client);
        client = new ClientModel("Noida Traders", "Rs.1500000", "Pending", 45);
        client.setList(new ArrayList<ClientModel>());
        // The single project repeats the second client's amount, status and number: 1500000,
        // "Pending" and 45.
        client.getList().add(new ClientModel("Audit in Noida Client", "Rs.1500000", "Pending", 45));
        list.add(client);
        return list;
    }
}
