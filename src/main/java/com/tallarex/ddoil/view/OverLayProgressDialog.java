/*
 * Gives LoadProgressDialog a fixed overlay_progress layout and a fixed 加载中… message, leaving
 * callers to choose only the style.
 */
package com.tallarex.ddoil.view;

import android.content.Context;

import com.tallarex.ddoil.R;
import com.tallarex.ddoil.utils.LoadProgressDialog;

/**
 * 网络请求时的遮罩加载框
 */
public class OverLayProgressDialog extends LoadProgressDialog {

	public OverLayProgressDialog(Context context, int style) {
		super(context, style, R.layout.overlay_progress, "加载中…");
	}
}
