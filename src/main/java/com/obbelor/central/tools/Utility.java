/*
 * Checks whether every Integer in a list equals the first one.
 */
package com.obbelor.central.tools;

import java.util.List;

/**
 * 集合工具
 */
public class Utility {

	/** 列表中的元素是否全都相同（空列表视为相同） */
	public static boolean hasSame(List<Integer> list) {
		for (Integer value : list) {
			if (!value.equals(list.get(0))) {
				return false;
			}
		}
		return true;
	}
}
