/*
 * Binds DetailInfoEntity rows, an icon resource and a text, into reused activity_paylist_item
 * views. A ViewHolderRecharge is kept in each view's tag so the child lookups run only once per
 * inflated row.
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
import com.tallarex.ddoil.entity.DetailInfoEntity;

import java.util.List;

/**
 * 油站详情信息列表（地址、营业时间），沿用支付方式的行布局
 */
public class InfoListAdapter extends BaseAdapter {

	/**
	 * Held by reference. After callers change its contents, they must call notifyDataSetChanged.
	 */
	public List<DetailInfoEntity> dataList = null;

	public LayoutInflater layoutInflater;

	public InfoListAdapter(Context mContext, List<DetailInfoEntity> dataList) {
		this.dataList = dataList;
		this.layoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the entity.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderRecharge viewHolder = null;
		if (convertView == null) {
			// With a null parent, the row root's layout params from XML are not applied.
			convertView = layoutInflater.inflate(R.layout.activity_paylist_item,
					null);
			viewHolder = new ViewHolderRecharge();
			viewHolder.iv_icon = (ImageView) convertView
					.findViewById(R.id.tv_image);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);

			convertView.setTag(viewHolder);
		} else {
			// Works only because the tag was set when the view was first inflated.
			viewHolder = (ViewHolderRecharge) convertView.getTag();
		}

		viewHolder.iv_icon.setImageResource(dataList.get(position).getResID());
		viewHolder.tv_name.setText(dataList.get(position).getName());

		return convertView;
	}

}
