/*
 * Holds the child views of one list row so that each adapter looks them up once per inflated row.
 * MapListAdapter and OrderListAdapter each fill only the fields present in their own layouts, and
 * the rest stay null.
 */
package com.tallarex.ddoil.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

public class ViewHolder {
	public NetworkImageView iv_icon;
	public TextView tv_name;
	public ImageView tv_baoxiao;
	public TextView tv_yuan;
	public TextView tv_price_yuan;
	public TextView tv_price_dian;
	public TextView tv_price_jiao;
	public ImageView iv_pin;
	public TextView tv_address;
	public TextView tv_distance;
	public TextView tv_orderid;
	public TextView tv_status;
}
