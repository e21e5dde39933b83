/*
 * Supplies oil-station rows to a list view. Each row is inflated once, and its child views are
 * kept in a ViewHolder stored as the view's tag. On every getView call the holder is refilled for
 * the current position. The price is split into whole and fractional text, the name and address
 * are trimmed through StringUtil, and the icon is loaded by a Volley ImageLoader built in the
 * constructor over LruImageCache.
 */
package com.tallarex.ddoil.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.tallarex.ddoil.Contants;
import com.tallarex.ddoil.R;
import com.tallarex.ddoil.entity.EntityOilStation;
import com.tallarex.ddoil.utils.Logs;
import com.tallarex.ddoil.utils.LruImageCache;
import com.tallarex.ddoil.utils.StringUtil;

import java.util.List;

public class MapListAdapter extends BaseAdapter {

	/**
	 * Kept by reference, not copied, so later edits to the list show after notifyDataSetChanged; a
	 * null list makes getCount throw.
	 */
	public List<EntityOilStation> dataList = null;

	public LayoutInflater layoutInflater;
	
    public ImageLoader imageLoader;

    public RequestQueue mQueue;

    public LruImageCache lruImageCache ;
    
	public MapListAdapter(Context mContext, List<EntityOilStation> dataList) {
		this.dataList = dataList;
		this.layoutInflater = LayoutInflater.from(mContext);
        // Each adapter instance creates its own request queue; the image cache comes from
        // LruImageCache.instance().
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
		// Returns the position, not the station entity; callers look the item up in dataList
		// themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A recycled row keeps its holder, and only the fields set below are refreshed;
		// tv_baoxiao, tv_yuan, tv_price_dian and iv_pin keep their inflated state.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.activity_maplist_item,
					null);
			viewHolder = new ViewHolder();
			viewHolder.iv_icon = (NetworkImageView) convertView
					.findViewById(R.id.iv_icon);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.tv_baoxiao = (ImageView) convertView
					.findViewById(R.id.tv_baoxiao);
			viewHolder.tv_yuan = (TextView) convertView
					.findViewById(R.id.tv_yuan);
			viewHolder.tv_price_yuan = (TextView) convertView
					.findViewById(R.id.tv_price_yuan);
			viewHolder.tv_price_dian = (TextView) convertView
					.findViewById(R.id.tv_price_dian);
			viewHolder.tv_price_jiao = (TextView) convertView
					.findViewById(R.id.tv_price_jiao);
			viewHolder.iv_pin = (ImageView) convertView
					.findViewById(R.id.iv_pin);
			viewHolder.tv_address = (TextView) convertView
					.findViewById(R.id.tv_address);
			viewHolder.tv_distance = (TextView) convertView
					.findViewById(R.id.tv_distance);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		try {			
			// A null price throws in the lines below and also lands in the catch.
			String price = dataList.get(position).getPrice();
			Logs.debug("price:" + price);
			String[] priceParts = price.split(".");
			Logs.debug("length:" + priceParts.length);			
			// Splits the price around its first dot, e.g. "6.85" shows "6" and "85". With no dot,
			// indexOf returns -1 and substring throws, so the catch empties the price fields
			// rather than leave a recycled row's price.
			viewHolder.tv_price_yuan.setText(price.substring(0,price.indexOf(".")));
			viewHolder.tv_price_jiao.setText(price.substring(price.indexOf(".")+1,price.length()));
		} catch (Exception e) {
			Logs.debug("price:error");
			viewHolder.tv_price_yuan.setText("");
			viewHolder.tv_price_jiao.setText("");
		}
		
		// The icon URL is the IMAGE_IP prefix followed by the station's icon path.
		networkImageViewUse(viewHolder.iv_icon,Contants.IMAGE_IP + dataList.get(position).getOsIcon());
		viewHolder.tv_name.setText(
				StringUtil.getSpecifiedString(8, dataList.get(position).getOsName()));
		viewHolder.tv_distance.setText(dataList.get(position).getOsDistince());
		viewHolder.tv_address.setText(
				StringUtil.getSpecifiedString(11*2, dataList.get(position).getOsAddress()));
		

		return convertView;
	}

	/**
	 * The launcher icon is set as both default and error image before setImageUrl, so a row shows
	 * it while loading or after a failed load instead of an empty view.
	 */
	private void networkImageViewUse(NetworkImageView iv,String url) {
        iv.setDefaultImageResId(R.drawable.ic_launcher);
        iv.setErrorImageResId(R.drawable.ic_launcher);
        iv.setImageUrl(url, imageLoader);
    }
}
