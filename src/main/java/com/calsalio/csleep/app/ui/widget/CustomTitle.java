/*
 * Builds a title bar by inflating the actionbar_header layout into itself and caching its child
 * views in init. The setters then change the title, the back area on the left and up to three
 * optional items on the right. The back area and the right area each have one click listener on
 * their container, so all right-side items share whichever listener was set last.
 */
package com.calsalio.csleep.app.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.csleep.R;
import com.calsalio.csleep.app.util.DpPxUtil;

public class CustomTitle extends RelativeLayout {
	RelativeLayout rlayout_root;
	LinearLayout llayout_back,llayout_right;
	ImageView img_back,img_1;
	TextView txt_back,txt_title,txt_1,txt_2;

	Context context;

	ViewGroup mRoot;

	public CustomTitle(Context context) {
		super(context);
		this.context = context;
		init(context);
	}

	/**
	 * Inflating with attachToRoot true adds the header as a child of this view and returns this
	 * view, so the lookups below search the newly added children.
	 */
	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		mRoot = (ViewGroup) inflater.inflate(R.layout.actionbar_header,this,true); 
		/* 引入布局xml */

		rlayout_root = (RelativeLayout)mRoot.findViewById(R.id.rlayout_root);
		llayout_back = (LinearLayout)mRoot.findViewById(R.id.llayout_back);
		llayout_right = (LinearLayout)mRoot.findViewById(R.id.llayout_right);

		img_back = (ImageView)mRoot.findViewById(R.id.img_back);
		txt_back = (TextView)mRoot.findViewById(R.id.txt_back);
		txt_title = (TextView)mRoot.findViewById(R.id.txt_title);

		img_1 = (ImageView)mRoot.findViewById(R.id.img_1);
		txt_1 = (TextView)mRoot.findViewById(R.id.txt_1);
		txt_2 = (TextView)mRoot.findViewById(R.id.txt_2);
	}

	/**
	 * Redirects the background to the inflated inner root instead of this container, so callers
	 * change the header's own background.
	 */
	@Override
	public void setBackground(Drawable background) {
		rlayout_root.setBackground(background);
	}

	@Override
	public void setBackgroundColor(int color) {
		rlayout_root.setBackgroundColor(color);
	}

	public void setTitle(String title) {
		txt_title.setText(title);
	}
	/**
	 * Returns the shown title without leading or trailing whitespace, so " Home " comes back as
	 * "Home".
	 */
	public String getTitle(){
		return txt_title.getText().toString().trim();
	}

	public void setShowBackAreaEnabled(boolean bEnable) {
		llayout_back.setVisibility(bEnable?VISIBLE:GONE);
	}

	public void setShowBackIconEnabled(boolean bEnable) {
		img_back.setVisibility(bEnable?VISIBLE:GONE);
	}

	public void setShowBackTextEnabled(boolean bEnable) {
		txt_back.setVisibility(bEnable?VISIBLE:GONE);
	}

	/**
	 * Exposes the back container's id so a listener shared by several views can tell back clicks
	 * apart by comparing v.getId() with it.
	 */
	public int getBackAreaId() {
		return (int) llayout_back.getId();
	}

	public void setOnBackAreaClick(OnClickListener l) {
		llayout_back.setOnClickListener(l);
	}
	public void setBackAreaIcon(Drawable res) {
		img_back.setImageDrawable(res);
	}

	public void setBackAreaText(String text) {
		txt_back.setText(text);
	}

	/**
	 * Replaces the right area's single listener, so calling this after addRightAreaIcon sends taps
	 * anywhere in the right area to l instead of the icon's listener.
	 */
	public TextView addRightAreaText1(String text,OnClickListener l) {
		txt_1.setText(text);
		llayout_right.setOnClickListener(l);
		txt_1.setVisibility(VISIBLE);
		return txt_1;
	}

	public TextView addRightAreaText2(String text,OnClickListener l) {
		txt_2.setText(text);
		llayout_right.setOnClickListener(l);
		txt_2.setVisibility(VISIBLE);
		return txt_2;
	}

	public TextView addRightAreaText2(String text,OnClickListener l, Drawable ChartIcon) {
		txt_2.setText(text);
		llayout_right.setOnClickListener(l);
		txt_2.setVisibility(VISIBLE);
		// setCompoundDrawables draws with the drawable's current bounds, so they are set to its
		// minimum size first; ChartIcon must not be null because it is dereferenced here.
		ChartIcon.setBounds(0, 0, ChartIcon.getMinimumWidth(), ChartIcon.getMinimumHeight());
		txt_2.setCompoundDrawables(ChartIcon, null, null, null);
		// Converts 5 dp to pixels for the gap between icon and text, e.g. 15 px at density 3.
		int DrawPadding=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0F, context.getResources().getDisplayMetrics());
		txt_2.setCompoundDrawablePadding(DrawPadding);
		return txt_2;
	}

	public ImageView addRightAreaIcon(Drawable res,OnClickListener l) {
		img_1.setImageDrawable(res);
		llayout_right.setOnClickListener(l);
		img_1.setVisibility(VISIBLE);
		return img_1;
	}

	public void removeRightAreaText1() {
		txt_1.setVisibility(GONE);
	}
	public void removeRightAreaText2() {
		txt_2.setVisibility(GONE);
	}
	public void removeRightAreaIcon() {
		img_1.setVisibility(GONE);
	}
	/**
	 * Hides the three right-side items but leaves the right container's own visibility and click
	 * listener unchanged.
	 */
	public void removeRightArea() {
		removeRightAreaText1();
		removeRightAreaText2();
		removeRightAreaIcon();
	}
}
