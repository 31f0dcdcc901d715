/*
 * Sets up the screen for one project. newInstance stores the model in the arguments and sets a
 * fade animation, and onCreateView reads the model back, inflates the layout and titles the
 * toolbar with the model's name. initUi is empty, so the screen shows the layout just as it was
 * inflated.
 */
package com.elrenex.repairshop.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrenex.repairshop.R;
import com.elrenex.repairshop.global.CompactFragment;
import com.elrenex.repairshop.model.ClientModel;
import com.elrenex.repairshop.util.AppAnimation;

public class ClientProjectUpdate extends CompactFragment {
    private ClientModel mClientDetail;

    public ClientProjectUpdate() {
    }



    /**
     * The client is kept in the arguments, which the system hands back when it recreates the
     * fragment.
     */
    public static Fragment newInstance(ClientModel mClientDetail) {
        ClientProjectUpdate cpd =new ClientProjectUpdate();
        AppAnimation.setFadeAnimation(cpd);
        Bundle args = new Bundle();
        args.putSerializable("client", mClientDetail);
        cpd.setArguments(args);
        return cpd;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This must run before initToolBar, which needs the model's name. A missing argument
        // throws here.
        mClientDetail = (ClientModel) getArguments().getSerializable("client");
        View view = inflater.inflate(R.layout.user_project_update, container, false);
        // This uses initToolBar, not the themed initToolBarForTheme that the client list screen
        // uses.
        initToolBar(getActivity(),view,mClientDetail.getName());
        initUi(view);
        return view;
    }

    private void initUi(View view) {

    }
}
