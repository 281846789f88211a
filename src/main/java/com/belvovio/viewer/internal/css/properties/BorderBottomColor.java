/*
 * Binds the keyword border-bottom-color to code 34; parsing is inherited unchanged from
 * ColorParser.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.ColorParser;

public class BorderBottomColor extends ColorParser {

public BorderBottomColor() {
}

@Override
public String getKeyword() {
	return "border-bottom-color";
}

@Override
public int getCode() {
	return 34;
}
}
