/*
 * Shows a vertical list of dimension settings, one row for each of the DIMEN_* keys in Const.
 * onCreateView inflates the layout and calls initUi, which builds the row models and hands them to
 * a DimensSettingAdapter. Each row stores its key, a title and the size currently returned by
 * AppConfig.getAppDimens. The fragment passes itself to the adapter as the third argument.
 */
package com.elrenex.repairshop.setting;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrenex.repairshop.R;
import com.elrenex.repairshop.global.CompactFragment;
import com.elrenex.repairshop.model.DimensSettingAdapter;
import com.elrenex.repairshop.model.DimensSettingModel;
import com.elrenex.repairshop.util.AppConfig;

import java.util.ArrayList;

public class DimensSetting extends CompactFragment {
    private RecyclerView lvMain;
    private ArrayList<DimensSettingModel> cList;
    private DimensSettingAdapter adapter;

    @Override
    @Nullable
    public View onCreateView( LayoutInflater inflater,  @Nullable ViewGroup container,  @Nullable Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.setting_dimens,container,false);
        initUi(view);
        return view;
    }

    private void initUi(View view) {
        lvMain= (RecyclerView) view.findViewById(R.id.lv_main);
        LinearLayoutManager layoutManager= new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false);
        lvMain.setLayoutManager(layoutManager);
        lvMain.setItemAnimator(new DefaultItemAnimator());
        // getActivity() is non-null here because initUi runs from onCreateView, while the fragment
        // is attached.
        cList = getDimensSettingList(getActivity());
        adapter= new DimensSettingAdapter(getActivity(),cList,this);
        lvMain.setAdapter(adapter);

    }

    /**
     * The order rows are added in is the order they appear on screen: profile, then side menu
     * list, then dialog.
     */
    private ArrayList<DimensSettingModel> getDimensSettingList(Context context) {
        ArrayList<DimensSettingModel> list= new ArrayList<>();
        list.add(setItem(context,Const.DIMEN_MENU_PROFILE,"Side menu profile"));
        list.add(setItem(context,Const.DIMEN_MENU_LIST,"Side Menu list"));
        list.add(setItem(context,Const.DIMEN_DIALOG,"Dialog box"));
        return list;
    }

    private DimensSettingModel setItem(Context context,int type, String title) {
        DimensSettingModel model= new DimensSettingModel();
        model.setType(type);
        model.setTitle(title);
        // The size is read once, when the row is built, so a row shows the value stored at the
        // time the screen was created.
        model.setTextSize(AppConfig.getAppDimens(context,type));
        return model;
    }
}
