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

/**
 * Edit screen for one client project; its view has no content bound yet.
 */
public class ClientProjectUpdate extends CompactFragment {
    private ClientModel mClientDetail;

    public ClientProjectUpdate() {
    }



    /**
     * The client is kept in a field, not arguments, so it is lost if the fragment is recreated and
     * getName then fails.
     */
    public static Fragment newInstance(ClientModel mClientDetail) {
        ClientProjectUpdate cpd =new ClientProjectUpdate();
        AppAnimation.setFadeAnimation(cpd);
        cpd.mClientDetail=mClientDetail;
        return cpd;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_project_update, container, false);
        initToolBar(getActivity(),view,mClientDetail.getName());
        initUi(view);
        return view;
    }

    private void initUi(View view) {

    }
}
