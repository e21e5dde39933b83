/*
 * Checks the app's small helper rules directly: string cutting in StringUtil, BD-09 to WGS-84
 * conversion, tolerant JSON parsing into BaseEntity, and the yuan/jiao price split in
 * MapListAdapter. Each test calls the helper and compares its exact output; the printing test
 * captures System.out to read what StringUtil.main writes.
 */
package com.tallarex.ddoil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.tallarex.ddoil.adapter.MapListAdapter;
import com.tallarex.ddoil.entity.BaseEntity;
import com.tallarex.ddoil.entity.EntityOilStation;
import com.tallarex.ddoil.utils.GpsUtil;
import com.tallarex.ddoil.utils.GsonHelper;
import com.tallarex.ddoil.utils.JSONHelper;
import com.tallarex.ddoil.utils.PositionUtil;
import com.tallarex.ddoil.utils.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RulesTest extends AppTestBase {

	@Test
	public void mainPrintsCutString() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is swapped for a UTF-8 buffer and restored in finally, so an exception from
		// main cannot leave the rest of the run printing into the buffer.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			StringUtil.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// The comparison is exact, so the printed text must end without a line break.
		assertEquals("你是...", printed.toString("UTF-8"));
	}

	@Test
	public void specifiedStringCutsByType() {
		// With 8, the 11-character name keeps its first 7 characters plus "..."; a name that is
		// exactly 6 characters long comes back unchanged at 6.
		assertEquals("中国石油北京西...", StringUtil.getSpecifiedString(8, "中国石油北京西单加油站"));
		assertEquals("王府井加油站", StringUtil.getSpecifiedString(6, "王府井加油站"));
		assertEquals("abc...", StringUtil.getSpecifiedString(5, "abcdefg", StringUtil.EN));
		// An unrecognised type value gives null rather than the input, and so does the literal
		// text "null".
		assertNull(StringUtil.getSpecifiedString(5, "abcdefg", 9));
		assertNull(StringUtil.getSpecifiedString(5, "null"));
	}

	/** WGS-84 (39.915, 116.404) is BD-09 (39.9226996, 116.4166272) by the forward GCJ-02 and BD-09 formulas. */
	@Test
	public void bd09ConvertsBackToWgs84() {
		GpsUtil wgs = PositionUtil.bd09_To_GpsUtil84(39.9226996, 116.4166272);
		// The reverse conversion is approximate, so a tolerance of 2e-5 degrees, roughly 2 m, is
		// allowed.
		assertEquals(39.915, wgs.getWgLat(), 2e-5);
		assertEquals(116.404, wgs.getWgLon(), 2e-5);
	}

	@Test
	public void baseEntityFromNullBadAndPartialJson() {
		assertNull(JSONHelper.str2json(null));
		assertNull(JSONHelper.str2json("not json"));
		// getBaseEntity still returns an entity for null or non-JSON input, only with a null
		// status.
		assertNull(GsonHelper.getBaseEntity(null).getStatus());
		assertNull(GsonHelper.getBaseEntity("not json").getStatus());
		BaseEntity partial = GsonHelper.getBaseEntity("{\"status\":\"1\",\"message\":\"失败\"}");
		assertEquals("1", partial.getStatus());
		assertEquals("失败", partial.getMessage());
		// A missing data key stays null, while a present array comes back as its JSON text, so
		// data is read as a string.
		assertNull(partial.getData());
		assertEquals("[1]", GsonHelper.getBaseEntity("{\"status\":\"0\",\"message\":\"\",\"data\":[1]}").getData());
	}

	@Test
	public void stationPriceSplitsAtTheDotOnly() {
		List<EntityOilStation> stations = new ArrayList<>();
		// The three prices cover a dotted value, a whole number and no price at all.
		for (String price : new String[] { "6.85", "7", null }) {
			EntityOilStation station = new EntityOilStation();
			station.setPrice(price);
			stations.add(station);
		}
		MapListAdapter adapter = new MapListAdapter(RuntimeEnvironment.getApplication(), stations);
		View dotted = adapter.getView(0, null, null);
		assertEquals("6", text(dotted, R.id.tv_price_yuan));
		assertEquals("85", text(dotted, R.id.tv_price_jiao));
		for (int position = 1; position < 3; position++) {
			// Each later row reuses a view that already shows 6 and 85. The check therefore proves
			// that both price fields are cleared when the price has no dot or is null, rather than
			// keeping the earlier row's text.
			View recycled = adapter.getView(position, adapter.getView(0, null, null), null);
			assertTrue(text(recycled, R.id.tv_price_yuan).isEmpty() && text(recycled, R.id.tv_price_jiao).isEmpty());
		}
	}
}
