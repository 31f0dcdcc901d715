/*
 * Shows the collapsed repair-shop search bar. Tapping anywhere on its layout replaces it with
 * SearchBarView in the same container and hands over the Search callback. The replace is added to
 * the back stack, so popping it returns to the bar. From API 21 the layout is also animated as a
 * shared element into the search view.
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
import android.widget.RelativeLayout;

import com.elrenex.repairshop.R;
import com.elrenex.repairshop.global.CompactFragment;
import com.elrenex.repairshop.util.DetailsTransition;

public class SearchBar extends CompactFragment {

    private RelativeLayout rlLayout;
    /**
     * Only newInstance sets this, and it is not kept in the arguments. After the system recreates
     * the bar it is null, and SearchBarView then takes the host's callback in onAttach.
     */
    private Search listener;

    public static Fragment newInstance(Search listener) {
        SearchBar searchBar = new SearchBar();
        searchBar.listener = listener;
        return searchBar;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.search_bar, container, false);
        InitUI(v);
        return v;
    }

    private void InitUI(View v) {
        rlLayout = (RelativeLayout) v.findViewById(R.id.rl_layout);

        rlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchBarView searchBarView = SearchBarView.newInstance(listener);
                // On this path the back stack entry is named searchPlace and the fragment gets no
                // tag. The animated path uses searchSubject for both the tag and the entry.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    getFragmentManager().beginTransaction()
                            .replace(R.id.container_bar, searchBarView)
                            .addToBackStack("searchPlace")
                            .commit();
                } else {
                    showTargetFragmentLollipop(searchBarView, rlLayout);
                }
            }
        });

    }

    @TargetApi(21)
    private void showTargetFragmentLollipop(SearchBarView targetFragment,View sharedImage) {

        targetFragment.setSharedElementEnterTransition(new DetailsTransition());
        setEnterTransition(new Fade());
        setExitTransition(new Fade());
        targetFragment.setSharedElementReturnTransition(new DetailsTransition());
        // Appending the fragment using transaction, adding it's tag to back stack
        String transName = ViewCompat.getTransitionName(sharedImage);
        // The transition name is read from the bar layout. A view in the search layout must carry
        // the same name for the shared element to pair.
        getFragmentManager().beginTransaction()
                .addSharedElement(sharedImage, transName)
                .replace(R.id.container_bar, targetFragment, "searchSubject")
                .addToBackStack("searchSubject")
                .commit();
    }


    public interface Search {
        void onTextChanged(CharSequence s);
    }




}
