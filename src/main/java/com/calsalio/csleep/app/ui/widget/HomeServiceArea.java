/*
 * Shows one home-screen service reading: an optional top caption, the value as ImgNum text or as
 * an image, a unit image, and a tip image with text below. Each public setter picks a
 * ServiceAreaType and forwards to setData. setData first sets which views are visible for that
 * type, then writes only the arguments that are not null. Views are looked up once, in
 * attachWidget, right after the service_area layout is inflated into this view.
 */
package com.calsalio.csleep.app.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.csleep.R;

public class HomeServiceArea extends RelativeLayout {

	TextView txt_top,txt_buttom;
	ImgNum imgnum_data;
	ImageView img_value,img_unit,img_tip;

	public enum ServiceAreaType{
		SType_Sense,
		SType_Bex,
		SType_Snore,
		SType_Sleep,
		SType_ScrollBody,
	}

	/**
	 * Delegates with null attributes so both constructors inflate and attach the same views.
	 */
	public HomeServiceArea(Context context) {
		this(context,null);
	}

	public HomeServiceArea(Context context, AttributeSet attrs) {
		super(context,attrs);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		View root = inflater.inflate(R.layout.service_area, this);   

		attachWidget(root);
	}

	protected void attachWidget(View root) {
		txt_top = (TextView) root.findViewById(R.id.txt_top);
		imgnum_data = (ImgNum) root.findViewById(R.id.imgnum_data);
		img_value = (ImageView) root.findViewById(R.id.img_value);
		img_unit = (ImageView) root.findViewById(R.id.img_unit);
		img_tip = (ImageView) root.findViewById(R.id.img_tip);
		txt_buttom = (TextView) root.findViewById(R.id.txt_buttom);
	}

	public void setSenseData(String data,Drawable unit,Drawable tip,String tipData) {
		setData(ServiceAreaType.SType_Sense,null,data,null,unit,tip,tipData);
	}

	public void setScrollBodyData(String data,Drawable unit,Drawable tip,String tipData) {
		setData(ServiceAreaType.SType_ScrollBody,null,data,null,unit,tip,tipData);
	}

	public void setBexData(String topData,String data,Drawable unit,Drawable tip,String tipData) {
		setData(ServiceAreaType.SType_Bex,topData,data,null,unit,tip,tipData);
	}

	public void setSnoreData(String topData,String data,Drawable unit,Drawable tip,String tipData) {
		setData(ServiceAreaType.SType_Snore,topData,data,null,unit,tip,tipData);
	}

	public void setSleepData(Drawable data,Drawable tip,String tipData) {
		setData(ServiceAreaType.SType_Sleep,null,null,data,null,tip,tipData);
	}

	/**
	 * Visibility is reset on every call, but content is replaced only where the argument is
	 * non-null, so a null argument keeps the text or image from the previous call.
	 */
	private void setData(ServiceAreaType type,String topData,String data,Drawable dataImg,Drawable unit,Drawable tip,String tipData){
		switch (type){
		case SType_ScrollBody:
		case SType_Sense:{
			// INVISIBLE instead of GONE keeps the caption's space reserved for the types that have
			// no top caption.
			txt_top.setVisibility(INVISIBLE);
			imgnum_data.setVisibility(VISIBLE);
			img_unit.setVisibility(VISIBLE);
			img_value.setVisibility(GONE);
			break;
		}
		case SType_Bex:
		case SType_Snore:{
			txt_top.setVisibility(VISIBLE);
			imgnum_data.setVisibility(VISIBLE);
			img_unit.setVisibility(VISIBLE);
			img_value.setVisibility(GONE);
			break;
		}
		// The sleep type shows a single value image in place of the number and unit.
		case SType_Sleep:{
			txt_top.setVisibility(INVISIBLE);
			imgnum_data.setVisibility(GONE);
			img_unit.setVisibility(GONE);
			img_value.setVisibility(VISIBLE);
			break;
		}
		}

		if (topData!=null){
			txt_top.setText(topData);
		}
		if (data!=null){
			imgnum_data.setViewText(data,ImgNum.mBType);
		}
		if (dataImg!=null){
			img_value.setImageDrawable(dataImg);
		}
		if (unit!=null){
			img_unit.setImageDrawable(unit);
		}
		if (tip!=null){
			img_tip.setImageDrawable(tip);
		}
		if (tipData!=null){
			// The tip image and bottom text keep their layout visibility for every type; only
			// their content changes here.
			txt_buttom.setText(tipData);
		}
	}
}
