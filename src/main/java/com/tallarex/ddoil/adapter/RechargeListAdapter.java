/*
 * Binds RechargeEntity records into reused activity_orderlist_item rows. The holder is cached in
 * each row's tag. The three record fields go into the name, price and address views, so the order
 * layout's view ids carry recharge data here.
 */
package com.tallarex.ddoil.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tallarex.ddoil.R;
import com.tallarex.ddoil.entity.RechargeEntity;

import java.util.List;

/**
 * 充值记录列表：编号、金额、时间，沿用订单的行布局
 */
public class RechargeListAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied. Its size drives getCount.
	 */
	public List<RechargeEntity> dataList = null;

	public LayoutInflater layoutInflater;

	public RechargeListAdapter(Context mContext, List<RechargeEntity> dataList) {
		this.dataList = dataList;
		this.layoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the record.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.activity_orderlist_item,
					null);
			viewHolder = new ViewHolder();
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.tv_price_yuan = (TextView) convertView
					.findViewById(R.id.tv_price_yuan);
			viewHolder.tv_address = (TextView) convertView
					.findViewById(R.id.tv_address);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Example: id R0002 is shown as 充值编号R0002.
		viewHolder.tv_name.setText("充值编号" + dataList.get(position).getRechargeId());
		// The amount is shown verbatim, e.g. "150.00", with no unit or formatting added.
		viewHolder.tv_price_yuan.setText(dataList.get(position).getRechargeMoney());
		// The time goes into the view named tv_address, which this layout reuses.
		viewHolder.tv_address.setText(dataList.get(position).getRechargeTime());

		return convertView;
	}

}
