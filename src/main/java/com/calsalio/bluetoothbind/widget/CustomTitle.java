/*
 * Builds a reusable title bar by inflating a header layout into itself and exposing setters for
 * its parts: a back area with icon and text, a title, and a right area with two text slots and one
 * icon slot. Each right-area slot is a single fixed view, so an add call overwrites the text,
 * listener or image that the last call for that slot set, then makes it visible; the remove calls
 * only hide it. Background calls are sent to the inner root layout rather than to this view.
 */
package com.calsalio.bluetoothbind.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.bluetoothbind.R;

public class CustomTitle extends RelativeLayout {
	ViewGroup mRoot;
	ImageView img_back, img_1;
	TextView txt_back, txt_1, txt_2, txt_title;
	RelativeLayout rlayout_root;
	LinearLayout llayout_back;

	public CustomTitle(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot true, inflate adds the layout's views to this view and returns this
		// view, so mRoot is the title bar itself and the lookups below search its new children.
		mRoot = (ViewGroup) li.inflate(R.layout.actionbar_header, this, true);
		rlayout_root = (RelativeLayout) mRoot.findViewById(R.id.rlayout_root);
		llayout_back = (LinearLayout) mRoot.findViewById(R.id.llayout_back);

		img_back = (ImageView) mRoot.findViewById(R.id.img_back);
		txt_back = (TextView) mRoot.findViewById(R.id.txt_back);
		txt_title = (TextView) mRoot.findViewById(R.id.txt_title);
		img_1 = (ImageView) mRoot.findViewById(R.id.img_1);
		txt_1 = (TextView) mRoot.findViewById(R.id.txt_1);
		txt_2 = (TextView) mRoot.findViewById(R.id.txt_2);
	}

	@Override
	public void setBackground(Drawable drawable) {
		// Paints the inflated inner root layout instead of this outer view, so the color lands on
		// the layout that holds the header content.
		rlayout_root.setBackground(drawable);
	}

	@Override
	public void setBackgroundColor(int color) {
		rlayout_root.setBackgroundColor(color);
	}

	/**
	 * 功      能:设置标题<br>
	 * 参数说明:<br>
	 * @param title
	 */
	public void setTitle(String title) {
		txt_title.setText(title);
	}

	/**
	 * 功      能:显示/隐藏返回按钮<br>
	 * 参数说明:<br>
	 * @param bEnable
	 */
	public void setShowBackAreaEnabled(boolean bEnable) {
		// GONE rather than INVISIBLE, so the hidden back area takes no space in the layout.
		llayout_back.setVisibility(bEnable ? View.VISIBLE : View.GONE);
	}

	/**
	 * 功      能:显示/隐藏返回按钮图标<br>
	 * 参数说明:<br>
	 * @param bEnable
	 */
	public void setShowBackIconEnabled(boolean bEnable) {
		img_back.setVisibility(bEnable ? View.VISIBLE : View.GONE);
	}

	/**
	 * 功      能:显示/隐藏返回按钮文字<br>
	 * 参数说明:<br>
	 * @param bEnable
	 */
	public void setShowBackTextEnabled(boolean bEnable) {
		txt_back.setVisibility(bEnable ? View.VISIBLE : View.GONE);
	}

	/**
	 * 功      能:获取返回区域按钮的Id   <br>
	 * 参数说明:<br>
	 * @return
	 */
	public int getBackAreaId(){
		// Lets a shared click handler tell the back area apart from other views by comparing ids.
		return llayout_back.getId();
	}
	
	/**
	 * 功      能:设置返回区域按钮事件<br>
	 * 参数说明:<br>
	 * @param l
	 */
	public void setOnBackAreaClick(OnClickListener l){
		llayout_back.setOnClickListener(l);
	}
	
	/**
	 * 功      能:设置返回按钮图片<br>
	 * 参数说明:<br>
	 * @param drawable
	 */
	public void setBackAreaIcon(Drawable drawable) {
		img_back.setImageDrawable(drawable);
	}

	/**
	 * 功      能:设置返回区域标题<br>
	 * 参数说明:<br>
	 * @param text
	 */
	public void setBackAreaText(String text) {
		txt_back.setText(text);
	}

	/**
	 * 功      能:在右侧添加一个文字<br>
	 * 参数说明:<br>
	 * @param text
	 */
	public TextView addRightAreaText1(String text, OnClickListener l) {
		txt_1.setText(text);
		txt_1.setOnClickListener(l);
		txt_1.setVisibility(View.VISIBLE);
		// Returned so the caller can adjust the view further, such as its color or size.
		return txt_1;
	}

	/**
	 * 功      能:在右侧添加第二个文字<br>
	 * 参数说明:<br>
	 * @param text
	 */
	public TextView addRightAreaText2(String text, OnClickListener l) {
		txt_2.setText(text);
		txt_2.setOnClickListener(l);
		txt_2.setVisibility(View.VISIBLE);
		return txt_2;
	}

	/**
	 * 功      能:在右侧添加一个Icon<br>
	 * 参数说明:<br>
	 * @param drawable
	 */
	public ImageView addRightAreaIcon(Drawable drawable, OnClickListener l){
		img_1.setImageDrawable(drawable);
		img_1.setOnClickListener(l);
		img_1.setVisibility(View.VISIBLE);
		return img_1;
	}
	
	/**
	 * 功      能:移除第一个右侧文字<br>
	 * 参数说明:<br>
	 */
	public void removeRightAreaText1() {
		txt_1.setVisibility(View.GONE);
	}

	/**
	 * 功      能:移除第二个右侧文字<br>
	 * 参数说明:<br>
	 */
	public void removeRightAreaText2() {
		txt_2.setVisibility(View.GONE);
	}
	/**
	 * 功      能:移除右侧图标<br>
	 * 参数说明:<br>
	 */
	public void removeRightAreaIcon() {
		img_1.setVisibility(View.GONE);
	}	
	/**
	 * 功      能:移除右侧区域<br>
	 * 参数说明:<br>
	 */
	public void removeRightArea() {
		// Hides all three right-area slots; their text, images and listeners stay set, so making a
		// returned view visible again shows the old content.
		removeRightAreaText1();
		removeRightAreaText2();
		removeRightAreaIcon();
	}
}
