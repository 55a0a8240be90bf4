/*
 * Shows a short string as a horizontal row of images, one ImageView per character. setViewText
 * stores the text and a style constant, then initView clears the row and rebuilds it. Digits go
 * through getDrawableByNum, which picks that digit's drawable from the set the style selects. When
 * parseInt rejects a character, '.' and '-' are matched separately. Every rebuild replaces all
 * children, so the row reflects only the last call.
 */
package com.calsalio.csleep.app.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calsalio.csleep.R;

public class ImgNum extends LinearLayout {

	/**
	 * Style selectors passed as cType; each one chooses one of three digit drawable sets (b_, m_,
	 * s_) in getDrawableByNum. They are compared by value, so a caller must pass one of these
	 * three values to get any digit images.
	 */
	public static int mBType = 0;
	public static int mType = 1;
	public static int mSType = 2;

	private int mCurrentType = mBType;

	private String mViewText;
	private Context mContext;

	private Resources mSource;

	/**
	 * Builds no children here; the row stays empty until setViewText is called.
	 */
	public ImgNum(Context context) {
		super(context);
		mContext = context;
		mSource = context.getResources();
	}

	/**
	 * The inflated form lays glyphs out left to right, bottom-aligned so glyphs of different
	 * heights share a bottom edge, and shows "2" in the mBType style as its initial content.
	 */
	public ImgNum(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mSource = context.getResources();
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.BOTTOM);
		setViewText("2", mBType);
	}

	/**
	 * Replaces both the text and the style and rebuilds at once; tx must not be null, since
	 * initView reads its length.
	 */
	public void setViewText(String tx, int cType) {
		mViewText = tx;
		mCurrentType = cType;
		initView();
	}

	private void initView() {
		// Drops the previous glyphs first, so each call shows only the new text rather than
		// appending to it.
		this.removeAllViews();
		// Each character of the text becomes one entry of strNum.
		// An empty tx gives no images.
		String[] strNum = new String[mViewText.length()];
		for (int i = 0; i < strNum.length; i++) {
			strNum[i] = String.valueOf(mViewText.charAt(i));
		}

        for(int i = 0 ; i < strNum.length ; i++){
            ImageView img = new ImageView(mContext);
            img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // A single character that is not a digit makes parseInt throw, which sends it to the
            // symbol handling below; e.g. "3.5" gives digit 3, the dot drawable, then digit 5.
            try {

                img.setImageDrawable(getDrawableByNum(Integer.parseInt(strNum[i]), mCurrentType));

            } catch (NumberFormatException e) {

                // Only "." and "-" get a symbol image; any other character still adds an ImageView
                // with no drawable, which takes a slot in the row. The dot image is the same for
                // every style, and "-" has an image only for mBType and mType, both of which use
                // b_minus.
                if (strNum[i].equals(".")) {
                    img.setImageDrawable(mSource.getDrawable(R.drawable.sleep_37));
                }else if(strNum[i].equals("-")){
                    if(mCurrentType==mBType){
                        img.setImageDrawable(mSource.getDrawable(R.drawable.b_minus));
                    }else if(mCurrentType==mType){
                        img.setImageDrawable(mSource.getDrawable(R.drawable.b_minus));
                    }
                }
            }
            // Adding at index i keeps the images in the text's character order.
            this.addView(img, i);
        }
		invalidate();
	}

	/**
	 * Maps a digit 0-9 and a style to its drawable, e.g. (7, mSType) gives s_7; a type other than
	 * the three constants leaves the result null, so the ImageView shows nothing.
	 */
	private Drawable getDrawableByNum(int num, int type) {
		Drawable drawable = null;
		switch (num) {
			case 0:
				if (type == mBType) {
					drawable = mSource.getDrawable(R.drawable.b_0);
				} else if (type == mType) {
					drawable = mSource.getDrawable(R.drawable.m_0);
				}else if (type == mSType) {
					drawable = mSource.getDrawable(R.drawable.s_0);
				}

				break;
			case 1:
				if (type == mBType) {
					drawable = mSource.getDrawable(R.drawable.b_1);
				} else if (type == mType) {
					drawable = mSource.getDrawable(R.drawable.m_1);
				}else if (type == mSType) {
					drawable = mSource.getDrawable(R.drawable.s_1);
				}

				break;
			case 2:
				if (type == mBType) {
					drawable = mSource.getDrawable(R.drawable.b_2);
				} else if (type == mType) {
					drawable = mSource.getDrawable(R.drawable.m_2);
				}else if (type == mSType) {
					drawable = mSource.getDrawable(R.drawable.s_2);
				}

				break;
			case 3:
				if (type == mBType) {
					drawable = mSource.getDrawable(R.drawable.b_3);
				} else if (type == mType) {
					drawable = mSource.getDrawable(R.drawable.m_3);
				}else if (type == mSType) {
					drawable = mSource.getDrawable(R.drawable.s_3);
				}

				break;
			case 4:
				if (type == mBType) {
					drawable = mSource.getDrawable(R.drawable.b_4);
				} else if (type == mType) {
					drawable = mSource.getDrawable(R.drawable.m_4);
				}else if (type == mSType) {
					drawable = mSource.getDrawable(R.drawable.s_4);
				}

				break;
			case 5:
				if (type == mBType) {
					drawable = mSource.getDrawable(R.drawable.b_5);
				} else if (type == mType) {
					drawable = mSource.getDrawable(R.drawable.m_5);
				}else if (type == mSType) {
					drawable = mSource.getDrawable(R.drawable.s_5);
				}

				break;
			case 6:
				if (type == mBType) {
					drawable = mSource.getDrawable(R.drawable.b_6);
				} else if (type == mType) {
					drawable = mSource.getDrawable(R.drawable.m_6);
				}else if (type == mSType) {
					drawable = mSource.getDrawable(R.drawable.s_6);
				}

				break;
			case 7:
				if (type == mBType) {
					drawable = mSource.getDrawable(R.drawable.b_7);
				} else if (type == mType) {
					drawable = mSource.getDrawable(R.drawable.m_7);
				}else if (type == mSType) {
					drawable = mSource.getDrawable(R.drawable.s_7);
				}

				break;
			case 8:
				if (type == mBType) {
					drawable = mSource.getDrawable(R.drawable.b_8);
				} else if (type == mType) {
					drawable = mSource.getDrawable(R.drawable.m_8);
				}else if (type == mSType) {
					drawable = mSource.getDrawable(R.drawable.s_8);
				}

				break;
			case 9:
				if (type == mBType) {
					drawable = mSource.getDrawable(R.drawable.b_9);
				} else if (type == mType) {
					drawable = mSource.getDrawable(R.drawable.m_9);
				}else if (type == mSType) {
					drawable = mSource.getDrawable(R.drawable.s_9);
				}

				break;

		}
		return drawable;
	}
}
