/*
 * Binds the keyword border-right-color to code 53; parsing is inherited unchanged from
 * ColorParser.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.ColorParser;

public class BorderRightColor extends ColorParser {

public BorderRightColor() {
}

@Override
public String getKeyword() {
	return "border-right-color";
}

@Override
public int getCode() {
	return 53;
}
}
