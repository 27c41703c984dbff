/*
 * Treats a null list and an empty list alike.
 */
package com.allenex.app.core.util;

import java.util.List;

public class CollectionUtils {
	
	public static boolean isEmpty(List list){
		return list == null || list.isEmpty();
	}
	
}
