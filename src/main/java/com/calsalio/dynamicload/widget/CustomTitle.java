/*
 * Title bar view that inflates the actionbar_header layout into itself and exposes its parts
 * through setters. On the left is a back area with an icon and text, in the middle a title. On the
 * right are two text slots and one icon slot, each shown when filled by its add method and hidden
 * by its remove method.
 */
package com.calsalio.dynamicload.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.dlplug.R;

/**
 * 针对clifeactionBar进行的DLCustTitle
 */
public class CustomTitle extends RelativeLayout{

    /**
     * References into the inflated layout, all found once in init. Each right-side view is a
     * single slot that its add method reuses.
     */
    ViewGroup mRoot;
    RelativeLayout rlayout_root;
    LinearLayout llayout_back;
    ImageView img_back;
    TextView txt_back;

    TextView txt_title;

    ImageView img_1;
    TextView txt_1;
    TextView txt_2;

    public CustomTitle(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns the root passed in, so mRoot is this view and
        // the layout's children become its children.
        mRoot = (ViewGroup)li.inflate(R.layout.actionbar_header, this, true);
        rlayout_root = (RelativeLayout)mRoot.findViewById(R.id.rlayout_root);

        llayout_back = (LinearLayout)mRoot.findViewById(R.id.ll_titlebar_back);
        img_back = (ImageView)mRoot.findViewById(R.id.iv_titlebar_back);
        txt_back = (TextView)mRoot.findViewById(R.id.tv_titlebar_back);

        txt_title = (TextView)mRoot.findViewById(R.id.tv_titlebar_title);

        img_1 = (ImageView)mRoot.findViewById(R.id.iv_titlebar_more);
        txt_1 = (TextView)mRoot.findViewById(R.id.tv_titlebar_right);
        txt_2 = (TextView)mRoot.findViewById(R.id.txt_2);
    }

    @Override
    public void setBackground(Drawable drawable) {
        // Background calls are redirected to the inner root layout instead of this outer view.
        rlayout_root.setBackground(drawable);
    }

    @Override
    public void setBackgroundColor(int color) {
        rlayout_root.setBackgroundColor(color);
    }

    public void setTitle(String title) {
        this.txt_title.setText(title);
    }

    /**************** LEFT *********************/
    public void setShowBackAreaEnabled(boolean bEnable) {
        // Uses GONE rather than INVISIBLE, so a hidden part gives up its space in the layout.
        llayout_back.setVisibility(bEnable?View.VISIBLE:View.GONE);
    }
    public void setShowBackIconEnabled(boolean bEnable) {
        img_back.setVisibility(bEnable?View.VISIBLE:View.GONE);
    }
    public void setShowBackTextEnabled(boolean bEnable) {
        txt_back.setVisibility(bEnable?View.VISIBLE:View.GONE);
    }
    public int getBackAreaId() {
        return llayout_back.getId();
    }
    public void setOnBackAreaClick(View.OnClickListener l) {
        llayout_back.setOnClickListener(l);
    }
    public void setBackAreaIcon(Drawable drawable) {
        img_back.setImageDrawable(drawable);
    }
    public void setBackAreaText(String text) {
        txt_back.setText(text);
    }

    /**************** RIGHT *********************/

    public TextView addRightAreaText1(String text, OnClickListener l) {
        // Calling an add method again overwrites the slot's text or icon and its listener rather
        // than adding another view. The same view is returned each time.
        txt_1.setText(text);
        txt_1.setOnClickListener(l);
        txt_1.setVisibility(View.VISIBLE);
        return txt_1;
    }
    public TextView addRightAreaText2(String text, OnClickListener l) {
        txt_2.setText(text);
        txt_2.setOnClickListener(l);
        txt_2.setVisibility(View.VISIBLE);
        return txt_2;
    }
    public ImageView addRightAreaIcon(Drawable drawable, OnClickListener l) {
        img_1.setImageDrawable(drawable);
        img_1.setOnClickListener(l);
        img_1.setVisibility(View.VISIBLE);
        return img_1;
    }
    public void removeRightAreaText1() {
        // Only hides the view; the text and listener stay attached until the next add call
        // replaces them.
        txt_1.setVisibility(View.GONE);
    }
    public void removeRightAreaText2() {
        txt_2.setVisibility(View.GONE);
    }
    public void removeRightAreaIcon() {
        img_1.setVisibility(View.GONE);
    }

    public void removeRightArea() {
        // Hides all three right-side slots.
        removeRightAreaText1();
        removeRightAreaText2();
        removeRightAreaIcon();
    }

}
