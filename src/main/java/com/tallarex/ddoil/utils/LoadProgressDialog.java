/*
 * Loading dialog that a touch outside cannot dismiss; the message constructor inflates a layout,
 * sets its message text and restarts a frame animation.
 */
package com.tallarex.ddoil.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallarex.ddoil.R;

/**
 * 加载数据等待页面动画
 */
public class LoadProgressDialog extends Dialog {

	private boolean flag;
	Context context = null;
	View view = null;

	/**
	 * Sets no content view, so the dialog stays empty unless the caller adds one.
	 */
	public LoadProgressDialog(Context context) {
		super(context);
		this.context = context;

		this.setCanceledOnTouchOutside(false);

	}

	public LoadProgressDialog(Context context, int st, int ly, int id0,
			int id1, int id2, int id3, String msg) {
		super(context, st);
		this.setCanceledOnTouchOutside(false);
		this.context = context;

		view = LayoutInflater.from(context).inflate(ly, null);
		setContentView(view);
	}

	public LoadProgressDialog(Context context, int st, int ly, String msg) {
		super(context, st);
		this.setCanceledOnTouchOutside(false);
		this.context = context;

		// The layout is inflated before setWidget because setWidget looks up its views in this
		// inflated tree.
		view = LayoutInflater.from(context).inflate(ly, null);
		setWidget(ly, msg);
		setContentView(view);
	}

	private void setWidget(int ly, String msg) {

		// 动画
		ImageView ai = (ImageView) view.findViewById(R.id.progress);
		if (!msg.equals("")) {
			TextView tx = (TextView) view.findViewById(R.id.tv_message);
			tx.setText(msg);
		}
		Drawable ob = ai.getBackground();
		// The progress view's background must be an AnimationDrawable or this cast throws;
		// stopping first makes start replay from the first frame.
		AnimationDrawable anim = (AnimationDrawable) ob;
		anim.stop();
		anim.start();

	}
}
