/*
 * Holds the icon, name and intro views of one payment-type row.
 */
package com.tallarex.ddoil.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolderRecharge {
	public ImageView iv_icon;
	public TextView tv_name;
	public TextView tv_intro;
}
