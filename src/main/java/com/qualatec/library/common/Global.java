/*
 * Constants numbering list sources 1 to 3, and mutable static selected positions that start at 0
 * and are shared across the process.
 */
package com.qualatec.library.common;

/**
 * 列表来源类型（0 表示无需刷新列表）与各列表当前选中的位置
 */
public class Global {

	public static final int DREAMTYPE = 1;
	public static final int RECOMMENDTYPE = 2;
	public static final int PERSONALTYPE = 3;

	public static int DREAMSELECTITEM;
	public static int RECOMMENDSELECTITEM;
	public static int PERSONALSELECTITEM;
}
