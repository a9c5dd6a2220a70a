/*
 * Single shared settings object whose public fields are filled from a Bundle by matching field
 * names, as BasePushActivity.onCreate does with loadData.
 */
package com.gardenia.shell;

import android.os.Bundle;

import java.lang.reflect.Field;

public class Config {
	private static final Config config = new Config();

	public String LoginSettingUrl;
	public String BackupLoginSettingUrl;
	public String AuthUrl;
	public String createOrderUrl;
	public String Service_Url;
	public String QD_Key;
	public String Game_Key;
	public String PayRefIds;
	public int QD_Code1;
	public int QD_Code2;

	public static Config instance() {
		return config;
	}

	// 按字段名读取 loadData() 的值
	public void load(Bundle data) {
		for (Field field : Config.class.getFields()) {
			Object value = data.get(field.getName());
			if (value != null) {
				try {
					// Missing keys keep the old value; a String for an int field makes set throw
					// IllegalArgumentException.
					field.set(this, value);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
