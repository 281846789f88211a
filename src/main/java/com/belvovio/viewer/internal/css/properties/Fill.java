/*
 * Binds the keyword fill to code 300 and inherits parsing from ColorParser.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.ColorParser;

public class Fill extends ColorParser {

public Fill() {
}

@Override
public String getKeyword() {
	return "fill";
}

@Override
public int getCode() {
	return 300;
}
}
