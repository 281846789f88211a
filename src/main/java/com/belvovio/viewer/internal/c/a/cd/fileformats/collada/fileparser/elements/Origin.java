/*
 * Holds the text content of an origin element as one unparsed string, which starts as null until
 * set; the setter stores it as given, and nothing here splits it into numbers.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.thirdparty.vendor.threed.support.serialization.TextContent;
import com.belvovio.viewer.internal.thirdparty.vendor.threed.support.serialization.TypeInfo;

/**
 * <h1>&lt;origin&gt;</h1>
 * <h2>
 * Describes an origin, stored as text.
 * </h2>
 */
@MarkerAttribute
@TypeInfo(typeName = "origin_type")
public class Origin extends ColladaElement {
	
	
	private String text;
	@TextContent
	public final String getText() {
		return text;
	}
	
	@TextContent
	public final void setText(String value) {
		text = value;
	}
	
	
}
