/*
 * Contract for enum-like values exposing a numeric id and a display name.
 */
package com.allenex.app.xiandishui.dict;

public interface BaseEnum {
	public int getId();

	public String getName();
}
