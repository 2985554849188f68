/*
 * Hosts a color picker and passes each color the user drags to to the color callback, as the
 * decimal text of the packed int color. setCallbackColor must be called before the user touches
 * the picker, because the listener calls the callback with no null check.
 */
package com.priberio.colorsms.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jaredrummler.android.colorpicker.ColorPickerView;
import com.priberio.colorsms.R;
import com.priberio.colorsms.view.interfaces.ICallbackColor;

public class AdvanceColorFragment extends Fragment {
    private ColorPickerView colorPickerView;
    private ICallbackColor callbackColor;

    public void setCallbackColor(ICallbackColor callbackColor) {
        this.callbackColor = callbackColor;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_advance_color,container,false);
       initView(view);
       return view;
    }

    private void initView(View view) {
        colorPickerView = view.findViewById(R.id.cpv_color_picker_view);
        colorPickerView.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
            @Override
            public void onColorChanged(int newColor) {
                // Appending "" gives the signed decimal form of the ARGB int, so opaque red
                // 0xFFFF0000 arrives as "-65536". That is the form the Integer.parseInt fallback
                // in EditBubbleFragment can read back.
                callbackColor.getIdColor(newColor+"");
            }
        });

    }
}
