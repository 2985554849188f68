/*
 * Edits a bubble's four colors: received bubble, sent bubble, received font and sent font. Each
 * setting has a clickable row that forwards to IClickChooseColorListener and a
 * FloatingActionButton swatch tinted with the stored color. setBubble and setListener should be
 * called before the view is created, because initView paints the swatches at once from the stored
 * bubble. After a color is chosen elsewhere, updateColor stores the new bubble and repaints the
 * swatches.
 */
package com.priberio.colorsms.view.fragments;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.priberio.colorsms.R;
import com.priberio.colorsms.model.Bubble;
import com.priberio.colorsms.view.interfaces.IClickChooseColorListener;

public class EditBubbleFragment extends Fragment implements View.OnClickListener{

   private RelativeLayout btnChooseColorBubbleReceived;
    private RelativeLayout btnChooseColorBubbleSent;
    private RelativeLayout btnChooseColorFontReceived;
    private RelativeLayout btnChooseColorFontSent;
    /**
     * Read by updateUI on every repaint. If it is null, each color block throws
     * NullPointerException, that exception is swallowed, and the swatches keep their layout tint.
     */
    private Bubble bubble;
    private IClickChooseColorListener listener;

    public void setBubble(Bubble bubble) { this.bubble = bubble; }

    public void setListener(IClickChooseColorListener listener) {
        this.listener = listener;
    }

    /**
     * Swatches whose background tint shows the current color. They are assigned in initView and
     * are null until then.
     */
    private FloatingActionButton colorStyleReceiver;
    private FloatingActionButton colorStyleSender;
    private FloatingActionButton textColorReciver;
    private FloatingActionButton textColorSender;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_bubble,container,false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        btnChooseColorBubbleReceived = view.findViewById(R.id.btnChooseColorBubbleReceived);
        btnChooseColorBubbleSent = view.findViewById(R.id.btnChooseColorBubbleSent);
        btnChooseColorFontReceived = view.findViewById(R.id.btnChooseColorFontReceived);
        btnChooseColorFontSent = view.findViewById(R.id.btnChooseColorFontSent);

        colorStyleReceiver = view.findViewById(R.id.colorStyleReceiver);
        colorStyleSender = view.findViewById(R.id.colorStyleSender);
        textColorReciver = view.findViewById(R.id.textColorReciver);
        textColorSender = view.findViewById(R.id.textColorSender);

        btnChooseColorBubbleReceived.setOnClickListener(this);
        btnChooseColorBubbleSent.setOnClickListener(this);
        btnChooseColorFontReceived.setOnClickListener(this);
        btnChooseColorFontSent.setOnClickListener(this);
        // Runs after all four swatches are looked up, since updateUI tints each of them.
        updateUI();
    }

    /**
     * For each of the four colors, first tries Color.parseColor for text such as "#FF0000". If
     * that throws IllegalArgumentException, it retries with Integer.parseInt for a decimal ARGB
     * int such as "-65536". An empty string fails inside parseColor with
     * StringIndexOutOfBoundsException, which the second catch ignores. The four blocks are
     * independent, so one bad value leaves only its own swatch unchanged.
     */
    private void updateUI() {
        try {
            colorStyleReceiver.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(bubble.getColorStyleReceiver())));
        } catch (IllegalArgumentException ex) {
            try {
                // NumberFormatException extends IllegalArgumentException, but it is thrown inside
                // the catch block, so this inner try is the only thing that handles it.
                colorStyleReceiver.setBackgroundTintList(ColorStateList.valueOf(Integer.parseInt(bubble.getColorStyleReceiver())));
            }catch (NumberFormatException e1) {
                e1.printStackTrace();
            }
            ex.printStackTrace();
        } catch (StringIndexOutOfBoundsException | NullPointerException ex) { }

        try {
            colorStyleSender.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(bubble.getColorStyleSender())));
        } catch (IllegalArgumentException ex) {
            try {
                colorStyleSender.setBackgroundTintList(ColorStateList.valueOf(Integer.parseInt(bubble.getColorStyleSender())));
            } catch (NumberFormatException e1) {
                e1.printStackTrace();
            }
            ex.printStackTrace();
        } catch (StringIndexOutOfBoundsException | NullPointerException ex) { }


        try {
            textColorReciver.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(bubble.getTextColorReciver())));
        } catch (IllegalArgumentException ex) {
            try {
                textColorReciver.setBackgroundTintList(ColorStateList.valueOf(Integer.parseInt(bubble.getTextColorReciver())));
            } catch (NumberFormatException e1) {
                e1.printStackTrace();
            }
            ex.printStackTrace();
        } catch (StringIndexOutOfBoundsException | NullPointerException ex) { }

        try {
            textColorSender.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(bubble.getTextColorSender())));
        } catch (IllegalArgumentException ex) {
            try {
                textColorSender.setBackgroundTintList(ColorStateList.valueOf(Integer.parseInt(bubble.getTextColorSender())));
            } catch (NumberFormatException e1) {
                e1.printStackTrace();
            }
            ex.printStackTrace();
        } catch (StringIndexOutOfBoundsException | NullPointerException ex) { }
    }

    @Override
    public void onClick(View view) {
        // Each of the four rows maps to one listener method, and other ids are ignored. The
        // listener must be set before a click, because it is called without a null check.
        switch (view.getId()){
            case R.id.btnChooseColorBubbleReceived:{
                listener.clickBubbleReceived();
            }break;
            case R.id.btnChooseColorBubbleSent:{
                listener.clickBubbleSent();
            }break;
            case R.id.btnChooseColorFontReceived:{
                listener.clickFontReceived();
            }break;
            case R.id.btnChooseColorFontSent:{
                listener.clickFontSent();
            }break;
        }
    }

    /**
     * Replaces the stored bubble and repaints all four swatches from it. onCreateView also paints
     * whatever bubble is stored when it runs.
     */
    public void updateColor(Bubble bubble) {
        this.bubble = bubble;
        updateUI();
    }
}
