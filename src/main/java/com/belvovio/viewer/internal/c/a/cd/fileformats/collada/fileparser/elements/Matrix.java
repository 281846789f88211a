package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.thirdparty.vendor.threed.support.serialization.AttributeBinding;
import com.belvovio.viewer.internal.thirdparty.vendor.threed.support.serialization.TextContent;
import com.belvovio.viewer.internal.thirdparty.vendor.threed.support.serialization.TypeInfo;

/**
 * <h1>&lt;matrix&gt;</h1>
 * <h2>
 * A transformation matrix stored as text.
 * </h2>
 */
@MarkerAttribute
@TypeInfo(typeName = "matrix_type")
public class Matrix extends ColladaElement {
	
	/**
	 * The getter and setter carry the same binding, so reading and writing both map this field to
	 * the "sid" attribute. Change both together.
	 */
	private String sid;
	/**
	 * <h2>
	 * The scoped identifier of the element.<br>Type: xs:NCName<br>
	 * </h2>
	 */
	@AttributeBinding(name = "sid", type = "NCName")
	public final String getSid() {
		return sid;
	}
	
	@AttributeBinding(name = "sid", type = "NCName")
	public final void setSid(String value) {
		sid = value;
	}
		
	
	/**
	 * The values stay as unparsed text. Nothing here checks that they form a valid matrix, so
	 * callers must split and count them.
	 */
	private String text;
	/**
	 * <h2>
	 * The whitespace-separated matrix values.
	 * </h2>
	 */
	@TextContent
	public final String getText() {
		return text;
	}
	
	@TextContent
	public final void setText(String value) {
		text = value;
	}
	
	
}
