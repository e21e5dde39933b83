package com.tallarex.ddoil;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.TextView;

import com.tallarex.ddoil.activity.MainNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void homeShowsFourTiles() {
		MainNewActivity home = Robolectric.buildActivity(MainNewActivity.class).setup().get();
		GridView grid = (GridView) home.findViewById(R.id.gv_hot);
		assertEquals(4, grid.getAdapter().getCount());
		String[] names = { "新闻资讯", "车险服务", "名酒商城", "联系我们" };
		for (int i = 0; i < names.length; i++) {
			TextView name = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tc_tv_name);
			assertEquals(names[i], name.getText().toString());
		}
	}
}
