/*
 * Shows a collapsed chat search bar and, when its search icon is tapped, swaps it for the editable
 * ChatSearchBarView in the same container. The ChatSearch callback passed in goes to that view,
 * which reports the typed text to it. The swap goes on the back stack under the name
 * chatSearchBarView, so popping the stack brings the bar back. Below API 21 the swap is a plain
 * replace; from API 21 the bar layout is also animated as a shared element into the search view.
 */
package com.elrenex.repairshop.search;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.transition.Fade;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elrenex.repairshop.R;
import com.elrenex.repairshop.global.CompactFragment;
import com.elrenex.repairshop.util.DetailsTransition;

public class ChatSearchBar extends CompactFragment {

    private RelativeLayout rlLayout;
    private ImageView ivSearch;
    /**
     * Only newInstance sets this, and it is not stored in the fragment arguments. A bar the system
     * recreates therefore holds null here and hands null to the view it opens.
     */
    private ChatSearch listener;

    public static Fragment newInstance(ChatSearch listener) {
        ChatSearchBar chatSearchBar = new ChatSearchBar();
        chatSearchBar.listener = listener;
        return chatSearchBar;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.search_bar_chat, container, false);
        InitUI(v);
        return v;
    }

    private void InitUI(View v) {
        rlLayout = (RelativeLayout) v.findViewById(R.id.rl_layout);
        ivSearch = (ImageView) v.findViewById(R.id.imageView3);

        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatSearchBarView chatSearchBarView = ChatSearchBarView.newInstance(listener);
                // This SDK check is the runtime guard. @TargetApi on the helper only silences
                // lint, so its transition calls must stay behind this branch.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    getFragmentManager().beginTransaction()
                            .replace(R.id.container_bar_chat, chatSearchBarView, "chatSearchBarView")
                            .addToBackStack("chatSearchBarView")
                            .commit();
                } else {
                    showTargetFragmentLollipop(chatSearchBarView, rlLayout);
                }
            }
        });

    }

    @TargetApi(21)
    private void showTargetFragmentLollipop(ChatSearchBarView targetFragment,View sharedImage) {

        // Transitions are configured before the commit so they are in place when the replace runs.
        // The same DetailsTransition type drives both the entering and the returning shared
        // element.
        targetFragment.setSharedElementEnterTransition(new DetailsTransition());
        targetFragment.setEnterTransition(new Fade());
        setExitTransition(new Fade());
        targetFragment.setSharedElementReturnTransition(new DetailsTransition());
        // Appending the fragment using transaction, adding it's tag to back stack
        String transName = ViewCompat.getTransitionName(sharedImage);
        // The shared element is matched by the transition name the bar layout already carries,
        // which is read from the view rather than written here.
        getFragmentManager().beginTransaction()
                .addSharedElement(sharedImage, transName)
                .replace(R.id.container_bar_chat, targetFragment, "chatSearchBarView")
                .addToBackStack("chatSearchBarView")
                .commit();
    }


    /**
     * Receives each change of the search text, whether typed or cleared.
     */
    public interface ChatSearch {
        void onTextChanged(CharSequence s);
    }




}
