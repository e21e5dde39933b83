/*
 * Shows a fixed list of two payment types, each with a name, a short note and an icon, built in
 * code rather than fetched from a server; tapping any row closes the screen.
 */
package com.tallarex.ddoil.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tallarex.ddoil.R;
import com.tallarex.ddoil.adapter.PayListAdapter;
import com.tallarex.ddoil.entity.PayTypeEntity;

import java.util.ArrayList;
import java.util.List;

public class PayTypeListActivity extends Activity{

	private ListView lv_paylist;
	private PayListAdapter payListAdapter;
	public List<PayTypeEntity> payList = null;
	private TextView tv_title;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paytypelist);
		initView();
	}
	public void initView(){
		tv_title= (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.title_pay));
		lv_paylist = (ListView) findViewById(R.id.lv_paylist);
		
		// A new list is made on each initView, and entries are added in display order, so the
		// first added is position 0 and the second is position 1.
		payList= new ArrayList<PayTypeEntity>();
		PayTypeEntity p1 = new PayTypeEntity();
		p1.setName("微信");
		p1.setIntro("支持5.0及其以上版本");
		p1.setResID(R.drawable.paytype_1);
		payList.add(p1);
		
		PayTypeEntity p2 = new PayTypeEntity();
		p2.setName("支付宝");
		p2.setIntro("支持5.1及其以上版本");
		p2.setResID(R.drawable.paytype_3);
		payList.add(p2);
		
		payListAdapter= new PayListAdapter(PayTypeListActivity.this, payList);
		
		lv_paylist.setAdapter(payListAdapter);
		
		lv_paylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The tapped position and id are not read; every row closes the activity the same
				// way.
				finish();
				
			}
		});
	}
	
}
