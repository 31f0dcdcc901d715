/*
 * Shows the editable chat search box and passes every change of its text to the ChatSearch
 * callback. That callback comes from newInstance or, failing that, from the host in onAttach. With
 * an empty box, the action button pops the back stack and returns to the collapsed bar. Otherwise
 * it empties the box, which itself sends one more callback with empty text.
 */
package com.elrenex.repairshop.search;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import com.elrenex.repairshop.MainActivity;
import com.elrenex.repairshop.R;
import com.elrenex.repairshop.global.CompactFragment;

public class ChatSearchBarView extends CompactFragment {

    private EditText etSearch;
    /**
     * This must be set before any text changes, because the watcher calls it directly. onAttach
     * fills it from the host when newInstance did not.
     */
    private ChatSearchBar.ChatSearch mListener;



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A search view that the system recreates, or that a recreated bar opens, has no callback;
        // it takes the host's.
        if (mListener == null) mListener = ((MainActivity) context).chatSearch;
    }

    public static ChatSearchBarView newInstance(ChatSearchBar.ChatSearch listener) {
        ChatSearchBarView searchBarView = new ChatSearchBarView();
        searchBarView.mListener = listener;
        return searchBarView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.search_bar_view_chat, container, false);
        initUi(v);
        return v;
    }

    private void initUi(View v) {
        ImageButton btnAction = (ImageButton) v.findViewById(R.id.btn_menu_action);
        etSearch =(EditText) v.findViewById(R.id.et_search);
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: with "pump" typed, the first tap clears the box and the listener gets
                // empty text. A second tap finds length 0 and closes the view.
                if(etSearch.getText().length()==0){
                    hideKeybord(getActivity());
                    getFragmentManager().popBackStack();
                }else {
                    etSearch.setText("");
                }
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mListener.onTextChanged(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Clearing through setText runs the watcher, so the listener also learns that the text is now
     * empty.
     */
    public void resetSearchBox(){
        etSearch.setText("");
    }




}
