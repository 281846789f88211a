package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

/** 
 Set of predefined slide layouts.
*/
public class SlideLayoutTypes {
	/** 
	 Slide Layout Names
	*/
	static final StringIndex LAYOUT_NAMES = new StringIndex(-1, new String[] {
		"cust",
		"title",
		"tx",
		"twoColTx",
		"tbl",
		"txAndChart",
		"chartAndTx",
		"dgm",
		"chart",
		"txAndClipArt",
		"clipArtAndTx",
		"titleOnly",
		"blank",
		"txAndObj",
		"objAndTx",
		"objOnly",
		"obj",
		"txAndMedia",
		"mediaAndTx",
		"objOverTx",
		"txOverObj",
		"txAndTwoObj",
		"twoObjAndTx",
		"twoObjOverTx",
		"fourObj",
		"vertTx",
		"clipArtAndVertTx",
		"vertTitleAndTx",
		"vertTitleAndTxOverChart",
		"twoObj",
		"objAndTwoObj",
		"twoObjAndObj",
		"secHead",
		"twoTxTwoObj",
		"objTx",
		"picTx"});

	/** 
	 Gets the layout index.
	 
	 @param name Layout name
	*/
	public static byte toLayoutIndex(String name) {
		// The cast keeps only the low eight bits; all 36 positions in the table fit within a byte.
		return (byte) LAYOUT_NAMES.indexOf(name);
	}

	/** 
	 Gets the layout name.
	 
	 @param index Layout index.
	*/
	public static String toLayoutName(byte index) {
		return LAYOUT_NAMES.nameAt(index);
	}
}
