/*
 * A bottom sheet loads a company list from the server and lets the user pick one, filtering the
 * list as they type. Creating the view starts an AsyncTask that fetches and parses the list off
 * the main thread. On success the result fills a CompanySelectorAdapter, a "failure" reply shows
 * an alert, and any other reply opens an ApiCallError dialog whose retry and cancel buttons call
 * back into this sheet. A chosen company goes to the SelectListener given to newInstance, and then
 * the sheet closes.
 */
package com.elrenex.repairshop.pannel;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import com.elrenex.repairshop.R;
import com.elrenex.repairshop.global.PopupAlert;
import com.elrenex.repairshop.model.CompanyModel;
import com.elrenex.repairshop.model.CompanySelectorAdapter;
import com.elrenex.repairshop.util.ApiCall;
import com.elrenex.repairshop.util.ApiCallError;
import com.elrenex.repairshop.util.JsonParser;
import com.elrenex.repairshop.util.ProgressRounded;


/**
 * A simple {@link Fragment} subclass.
 */
public class CompanySelector extends BottomSheetDialogFragment implements
        ApiCallError.ErrorParamListener{

    /**
     * Created only when a load succeeds and null until then, so text typed before the list arrives
     * filters nothing.
     */
    private CompanySelectorAdapter adapter;
    private RecyclerView lvMain;
    private ProgressRounded pBar;
    /**
     * The most recent load; older loads are detached so their results are dropped.
     */
    private AssignTask assignTask;
    /**
     * Set only through newInstance, not through fragment arguments; when it is null, a selection
     * just closes the sheet.
     */
    private SelectListener mListener;

    /**
     * Because the instance is retained, a task started under an earlier context gets the new one
     * here, so its result can reach the screen again.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (assignTask != null) {
            assignTask.onAttach(context);
        }
    }
    /**
     * Clearing the task's context makes onPostExecute return early while no context is attached.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (assignTask != null) {
            assignTask.onDetach();
        }
    }
    public interface SelectListener{
        void onCompanySelect(DialogFragment dialog, CompanyModel model);
    }

    /**
     * A null model is ignored and the sheet stays open; otherwise the listener, if any, is told
     * first and the sheet is dismissed after.
     */
    public void onSelectedItem(CompanyModel model) {
        if(model!=null){
            if (mListener != null) {
                mListener.onCompanySelect(CompanySelector.this, model);
            }
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, its task and its listener through configuration changes, which is
        // why onAttach and onDetach hand the context to the task.
        setRetainInstance(true);
    }


    /**
     * The listener is stored on the instance itself rather than in a Bundle, so it lasts only as
     * long as this object.
     */
    public static CompanySelector newInstance(SelectListener mListener) {
        CompanySelector pannel = new CompanySelector();
        pannel.mListener=mListener;
        return pannel;
    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.dialog_menu_company, container, false);
        ImageButton btnMenuAction = (ImageButton)rootView.findViewById(R.id.btn_menu_action);
        EditText etSearch = (EditText) rootView.findViewById(R.id.et_search);
        pBar = ProgressRounded.newInstance(getContext(), rootView);
        btnMenuAction.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                // an empty search field closes the sheet, otherwise the field is cleared
                if (etSearch.getText().length() == 0) {
                    dismiss();
                } else {
                    etSearch.setText("");
                }
            }
        });
        // Each change refilters the loaded list with the whole current text; the other two
        // callbacks do nothing.
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence sequence, int start,

                                      int before, int count) {
                if(adapter!=null){
                    adapter.getFilter().filter(sequence.toString());
                }


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,

                                          int count, int after) {

            }



            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });

        lvMain = (RecyclerView) rootView.findViewById(R.id.rv_main);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        lvMain.setLayoutManager(linearLayoutManager);
        lvMain.setItemAnimator(new DefaultItemAnimator());
        // Runs on every view creation, including after a retained instance gets a new view, so
        // each view starts a fresh load.
        executeTask();
        return rootView;
    }

    private void executeTask() {
        if (assignTask != null) assignTask.onDetach(); // an older load must not reach this screen
        assignTask=new AssignTask(getActivity());
        assignTask.execute(new String[]{"https://mobileapi.example/mobapp/"});
    }


    /**
     * Retry reloads from the same URL; the empty param array built in onPostExecute is not used.
     */
    @Override
    public void onErrorRetryClick(DialogFragment dialog, String[] param) {
        executeTask();
    }

    @Override
    public void onErrorCancelClick(DialogFragment dialog, String[] param) {
        dismiss();

    }


    /**
     * Does the request and parsing in doInBackground and touches views only in onPreExecute and
     * onPostExecute, which run on the main thread.
     */
    private class AssignTask extends AsyncTask<String, Void, CompanyModel> {
        private Context context;
        public void onAttach(Context context) {
            this.context=context;
        }
        public void onDetach() {
            this.context=null;
        }

        public AssignTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pBar.showProgressBar();
        }
        @Override
        protected CompanyModel doInBackground(String... f_url) {

            // Only the first URL passed to execute is used.
            return JsonParser.getCompanyList(ApiCall.GET(f_url[0]));
        }



        @Override
        protected void onPostExecute(CompanyModel model) {
            super.onPostExecute(model);
            // With no context the result is dropped and the progress indicator is left as it is.
            if (context == null) {return;}
            pBar.hideProgressBar();
            // The output field chooses the branch: "success" fills the list, "failure" shows its
            // message in an alert, and any other value is treated as a call error that offers
            // retry or cancel.
            if (model.getOutput().equals("success")) {
                adapter=new CompanySelectorAdapter(getActivity(),model.getList(),CompanySelector.this);
                lvMain.setAdapter(adapter);
            } else  if (model.getOutput().equals("failure")) {
                PopupAlert.newInstance(getString(R.string.alert), model.getOutputMsg(), PopupAlert.TYPE_ALERT).
                        show(getFragmentManager(), "popupAlert");
            }else {
                String[] param={};
                ApiCallError.
                        newInstance(model.getOutput(),model.getOutputMsg(),param, CompanySelector.this).
                        show(getFragmentManager(), "apiCallError");
            }
        }
    }


}
