/*
 * Supplies PayTypeEntity rows for a list of payment types. Each row is inflated once from the
 * paylist item layout, and its views are kept in a ViewHolderRecharge tag. Every call then sets
 * the drawable icon, the name cut with a limit of 8, and the intro text.
 */
package com.tallarex.ddoil.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallarex.ddoil.R;
import com.tallarex.ddoil.entity.PayTypeEntity;
import com.tallarex.ddoil.utils.StringUtil;

import java.util.List;

public class PayListAdapter extends BaseAdapter {

	public List<PayTypeEntity> dataList = null;

	public LayoutInflater layoutInflater;
	


    
	/**
	 * The list is kept by reference; a null list makes getCount throw.
	 */
	public PayListAdapter(Context mContext, List<PayTypeEntity> dataList) {
		this.dataList = dataList;
		this.layoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderRecharge viewHolder = null;
		// Inflating only when convertView is null lets the list view reuse row views as they
		// scroll out of sight.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.activity_paylist_item,
					null);
			viewHolder = new ViewHolderRecharge();
			viewHolder.iv_icon = (ImageView) convertView
					.findViewById(R.id.tv_image);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.tv_intro = (TextView) convertView
					.findViewById(R.id.tv_intro);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolderRecharge) convertView.getTag();
		}
		
		// Icons come from local drawable resource ids, so there is no image loading here.
		viewHolder.iv_icon.setImageResource(dataList.get(position).getResID());
		viewHolder.tv_name.setText(
				StringUtil.getSpecifiedString(8, dataList.get(position).getName()));
		viewHolder.tv_intro.setText(dataList.get(position).getIntro());
		
		

		return convertView;
	}

}
