/*
 * Supplies order rows to a list view through the shared ViewHolder. Each row is inflated once, and
 * on every call it is refilled with the order price, order number, station name and address, and a
 * status text. The station icon is loaded by a Volley ImageLoader that the constructor builds on
 * its own request queue and LruImageCache.instance().
 */
package com.tallarex.ddoil.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.tallarex.ddoil.Contants;
import com.tallarex.ddoil.R;
import com.tallarex.ddoil.entity.OrderEntity;
import com.tallarex.ddoil.utils.Logs;
import com.tallarex.ddoil.utils.LruImageCache;

import java.util.List;

public class OrderListAdapter extends BaseAdapter {

	public List<OrderEntity> dataList = null;

	public LayoutInflater layoutInflater;
	
    public ImageLoader imageLoader;

    public RequestQueue mQueue;

    public LruImageCache lruImageCache ;
    
	public OrderListAdapter(Context mContext, List<OrderEntity> dataList) {
		this.dataList = dataList;
		this.layoutInflater = LayoutInflater.from(mContext);
        // A new request queue is made for each adapter instance.
        mQueue = Volley.newRequestQueue(mContext);
        lruImageCache = LruImageCache.instance();
        imageLoader = new ImageLoader(mQueue,lruImageCache);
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
		// Only the fields found below are set on the holder; the other ViewHolder fields stay null
		// for these rows.
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.activity_orderlist_item,
					null);
			viewHolder = new ViewHolder();
			viewHolder.iv_icon = (NetworkImageView) convertView
					.findViewById(R.id.iv_icon);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.tv_yuan = (TextView) convertView
					.findViewById(R.id.tv_yuan);
			viewHolder.tv_price_yuan = (TextView) convertView
					.findViewById(R.id.tv_price_yuan);
			viewHolder.tv_address = (TextView) convertView
					.findViewById(R.id.tv_address);
			viewHolder.tv_status = (TextView) convertView
					.findViewById(R.id.tv_status);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		try {			
			// The price is shown as it comes; if this fails, the catch only logs it, so a recycled
			// row keeps its previous price text.
			String price = dataList.get(position).getOrderPrice();
			viewHolder.tv_price_yuan.setText(price);
		} catch (Exception e) {
			Logs.debug("price:error");
		}
		
		networkImageViewUse(viewHolder.iv_icon,Contants.IMAGE_IP + dataList.get(position).getOsIcon());
		// Shows a fixed order-number label followed by the id, e.g. id 1024 gives the label then
		// "1024".
		viewHolder.tv_name.setText("订单编号" + dataList.get(position).getOrderId());
		// The address line reads station name followed by the address in parentheses, e.g. "A(B)".
		viewHolder.tv_address.setText(dataList.get(position).getOsName() + "(" + dataList.get(position).getOsAddress() + ")");
				
		// Defaults to the unpaid text; only status 0 switches it to the payment-succeeded text, so
		// every other value shows as unpaid.
		String status = "未支付";
		switch (dataList.get(position).getOrderStatus()) {
		case 0:
			status = "支付成功";
			break;

		default:
			break;
		}
		
		viewHolder.tv_status.setText(status);
		

		return convertView;
	}

	/**
	 * Sets the launcher icon as both placeholder and error image before starting the load.
	 */
	private void networkImageViewUse(NetworkImageView iv,String url) {
        iv.setDefaultImageResId(R.drawable.ic_launcher);
        iv.setErrorImageResId(R.drawable.ic_launcher);
        iv.setImageUrl(url, imageLoader);
    }
}
