/*
 * Runs one HTTP GET or POST off the main thread and reports back through a Listener. Each execute
 * call stores the method, URL and parameters on the instance and starts a new AsyncTask. That task
 * copies the method and parameters in onPreExecute, calls ApiCall in the background, and on
 * completion either passes the response to the listener or shows a retry dialog. onAttach and
 * onDetach keep the context field current.
 */
package com.elrenex.repairshop.util;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

public class ApiRequest {
    public static final int GET = 1;
    public static final int POST = 2;
    private Context context;
    private Listener mListener;
    private int method;
    private String url;
    private List<KeyValuePair> params;
    private FragmentManager fragmentManager;

    /**
     * The fragment manager is kept so that showErrorAlertBox can show its dialog later.
     */
    public static ApiRequest newInstance(Activity context, FragmentManager fragmentManager, Listener mListener) {
        ApiRequest request = new ApiRequest();
        request.context = context;
        request.mListener = mListener;
        request.fragmentManager = fragmentManager;
        return request;
    }

    public void execute(int method, String urlStr, List<KeyValuePair> params) {
        this.method = method;
        this.url = urlStr;
        this.params = params;
        new ApiRequestTask().execute(url);
    }

    public void execute(String urlStr) {
        this.method = GET;
        this.url = urlStr;
        // A null params value makes the task call the parameterless ApiCall.GET.
        this.params = null;
        new ApiRequestTask().execute(url);
    }

    public void onAttach(Context context) {
        this.context = context;
    }

    public void onDetach() {
        // While the context is null, a finished task drops its result without calling the listener
        // or showing a dialog.
        context = null;
    }

    public void showErrorAlertBox(String title, String error) {
        ApiCallError.newInstance(title, error, new ApiCallError.ErrorListener() {
            @Override
            public void onErrorRetryClick(DialogFragment dialog) {
                // The listener is only told about the retry. No request is sent again here, so the
                // listener must call execute itself.
                mListener.onRetryClick();
            }

            @Override
            public void onErrorCancelClick(DialogFragment dialog) {

            }
        }).show(fragmentManager, "apiCallError");
    }

    private class ApiRequestTask extends AsyncTask<String, Void, String> {
        private int taskMethod;
        private List<KeyValuePair> taskParams;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Taken now, on the calling thread, so a later execute on this instance does not
            // change what this task sends.
            taskMethod = method;
            taskParams = params;
            mListener.onPreExecute();
        }

        @Override
        protected String doInBackground(String... url) {
            if (taskMethod == GET) {
                if (taskParams == null)
                    return ApiCall.GET(url[0]);
                else
                    return ApiCall.GET(url[0], taskParams);
            } else {
                // Any method value other than GET is sent as a POST, not just the POST constant.
                return ApiCall.POST(url[0], taskParams);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null result is dropped in the same way as a missing context.
            if (context != null && result != null) {
                // A result mentioning IOException is treated as a failed call
                if (result.contains("IOException")) {
                    showErrorAlertBox("Server Error", result);
                } else {
                    mListener.onResponse(result);
                }
            }
        }
    }

    public interface Listener {
        void onPreExecute();

        void onResponse(String response);

        void onRetryClick();
    }

}
