/*
 * Shows the preset backgrounds from ApplicationManager.getListColor in a four-column grid. On a
 * tap, it passes the image value of the tapped entry to the color callback. The adapter reports
 * only a position, and the click handler maps it back into the list instance the adapter was built
 * with. setCallback must be called before the first tap.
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
import com.priberio.colorsms.adapter.AdapterColor;
import com.priberio.colorsms.manager.ApplicationManager;
import com.priberio.colorsms.model.Background;
import com.priberio.colorsms.view.interfaces.ICallbackColor;

import java.util.List;

public class BasicColorFragment extends Fragment {
    private RecyclerView rc_color;
    private ICallbackColor callback;

    public void setCallback(ICallbackColor callback) {
        this.callback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_basic_color, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        rc_color = view.findViewById(R.id.rc_color);
        // 4 is the number of grid columns.
        rc_color.setLayoutManager(new GridLayoutManager(getContext(), 4));

        final List<Background> list = ApplicationManager.getListColor();
        AdapterColor adapterColor = new AdapterColor(getContext(), list);

        // Fixed size is declared because the list is not changed after it is handed to the
        // adapter.
        rc_color.setHasFixedSize(true);
        rc_color.setAdapter(adapterColor);

        adapterColor.setiClickItem(new AdapterColor.IClickItem() {
            @Override
            public void onClickListener(int position) {
                // The list is final so the anonymous listener can capture it, and position indexes
                // that same list.
                callback.getIdColor(list.get(position).getImage());
            }
        });
    }
}
