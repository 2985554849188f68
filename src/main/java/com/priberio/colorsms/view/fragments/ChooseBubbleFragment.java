/*
 * Shows a fixed set of eight Bubble entries in a two-column grid and hands the tapped Bubble
 * object to the bubble callback. The list is built inside initView, so each new view gets a fresh
 * set of entries. setCallback must be called before the first tap, because the click handler calls
 * the callback without a null check.
 */
package com.priberio.colorsms.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priberio.colorsms.R;
import com.priberio.colorsms.adapter.AdapterBubble;
import com.priberio.colorsms.model.Bubble;
import com.priberio.colorsms.view.interfaces.ICallbackBubble;

import java.util.ArrayList;
import java.util.List;

public class ChooseBubbleFragment extends Fragment {
    private RecyclerView rc_bubble;
    private ICallbackBubble callback;

    public void setCallback(ICallbackBubble callback) {
        this.callback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_choose_bubble, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        rc_bubble = view.findViewById(R.id.rc_bubble);
        // 2 is the number of grid columns, so the eight entries fill four rows.
        rc_bubble.setLayoutManager(new GridLayoutManager(getContext(), 2));

        // Every entry differs only in its first argument, default1 to default8. Each has two empty
        // strings and two "#000000" values, in the order the Bubble constructor takes them.
        final List<Bubble> list = new ArrayList<>();
        list.add(new Bubble("default1", "", "", "#000000", "#000000"));
        list.add(new Bubble("default2", "", "", "#000000", "#000000"));
        list.add(new Bubble("default3", "", "", "#000000", "#000000"));
        list.add(new Bubble("default4", "", "", "#000000", "#000000"));
        list.add(new Bubble("default5", "", "", "#000000", "#000000"));
        list.add(new Bubble("default6", "", "", "#000000", "#000000"));
        list.add(new Bubble("default7", "", "", "#000000", "#000000"));
        list.add(new Bubble("default8", "", "", "#000000", "#000000"));

        AdapterBubble adapter = new AdapterBubble(getContext(), list);
        rc_bubble.setHasFixedSize(true);
        rc_bubble.setAdapter(adapter);

        adapter.setiClickItem(new AdapterBubble.IClickItem() {
            @Override
            public void onClickListener(int position) {
                // The position the adapter reports indexes the same list, so the Bubble passed on
                // is the exact object that was drawn.
                callback.onBubble(list.get(position));
            }
        });
    }
}
