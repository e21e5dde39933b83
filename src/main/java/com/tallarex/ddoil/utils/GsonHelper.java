/*
 * Copies the status, message and data fields of a JSON response into a BaseEntity.
 */
package com.tallarex.ddoil.utils;

import com.tallarex.ddoil.entity.BaseEntity;

import org.json.JSONObject;

public class GsonHelper {

	public static BaseEntity getBaseEntity(String jsonString) {

		BaseEntity baseEntity = new BaseEntity();
		JSONObject jsonObj = JSONHelper.str2json(jsonString);
		// A missing key throws and is swallowed, so keys read before it stay set and later ones
		// stay unset.
		try {
			baseEntity.setStatus(jsonObj.get("status").toString());
			baseEntity.setMessage(jsonObj.get("message").toString());
			baseEntity.setData(jsonObj.get("data").toString());

		} catch (Exception e) {
			// 解析失败时返回已填充的部分
		}

		return baseEntity;

	}
}
