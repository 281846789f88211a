package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.lib.core.cad.drawing.text.CountedText;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.thirdparty.vendor.threed.support.serialization.AttributeBinding;
import com.belvovio.viewer.internal.thirdparty.vendor.threed.support.serialization.TextContent;
import com.belvovio.viewer.internal.thirdparty.vendor.threed.support.serialization.TypeInfo;

/**
 * <h1>&lt;Name_array&gt;</h1>
 * <h2>
 * Declares the storage for string values.
 * </h2>
 */
@MarkerAttribute
@TypeInfo(typeName = "name_array_type")
public class NameArray extends ColladaElement implements CountedText {
	
	private String id;
	/**
	 * <h2>
	 * The unique identifier of the element.<br>Type: xs:ID<br>
	 * </h2>
	 */
	@AttributeBinding(name = "id", type = "ID")
	public final String getId() {
		return id;
	}
	
	@AttributeBinding(name = "id", type = "ID")
	public final void setId(String value) {
		id = value;
	}
		
	private String name;
	/**
	 * <h2>
	 * The name of the element.<br>Type: xs:token<br>
	 * </h2>
	 */
	@AttributeBinding(name = "name", type = "token")
	public final String getName() {
		return name;
	}
	
	@AttributeBinding(name = "name", type = "token")
	public final void setName(String value) {
		name = value;
	}
	
	
	
	/**
	 * The count attribute is held apart from the text. Nothing here checks that it matches the
	 * number of names in the text, and it stays 0 if never set.
	 */
	private long count;
	/**
	 * <h2>
	 * The number of values.
	 * </h2>
	 */
	@Override
	@AttributeBinding(name = "count")
	public final long getCount() {
		return count;
	}
	
	@AttributeBinding(name = "count")
	public final void setCount(long value) {
		count = value;
	}
	
	/**
	 * The names stay as one unsplit string. Splitting them, and comparing the result with
	 * getCount, is left to users of the CountedText interface.
	 */
	private String text;
	/**
	 * <h2>
	 * The list of string values.
	 * </h2>
	 */
	@Override
	@TextContent
	public final String getText() {
		return text;
	}
	
	@TextContent
	public final void setText(String value) {
		text = value;
	}
	
}
