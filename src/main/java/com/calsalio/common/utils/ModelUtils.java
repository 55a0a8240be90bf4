/*
 * Turns any object's own instance fields into a sorted name-to-string map through reflection.
 */
package com.calsalio.common.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.TreeMap;

/**
 * 数据模型工具
 */
public final class ModelUtils {

	private ModelUtils() {
	}

	/**
	 * 把模型的字段转成请求参数：字段名为键，值转为字符串；静态字段和值为 null 的字段不放入
	 */
	public static TreeMap<String, String> Model2Map(Object model) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		// getDeclaredFields covers only the model's own class, not inherited fields. The TreeMap
		// orders keys by field name.
		for (Field field : model.getClass().getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			try {
				field.setAccessible(true);
				Object value = field.get(model);
				if (value != null) {
					map.put(field.getName(), String.valueOf(value));
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return map;
	}
}
