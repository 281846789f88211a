package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.thirdparty.vendor.threed.support.serialization.AttributeBinding;
import com.belvovio.viewer.internal.thirdparty.vendor.threed.support.serialization.TextContent;
import com.belvovio.viewer.internal.thirdparty.vendor.threed.support.serialization.TypeInfo;

/**
 * <h1>&lt;param&gt;</h1>
 * <h2>
 * The &lt;param&gt; element declares parametric information for its parent element.
 * </h2>
 */
@MarkerAttribute
@TypeInfo(typeName = "param_type")
public class Parameter extends ColladaElement {
	
	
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
	
	
	private String sid;
	/**
	 * <h2>
	 * The scoped identifier of the element.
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
	
	
	private String semantic;
	/**
	 * <h2>
	 * The user-defined meaning of the parameter.<br>Type: xs:NMTOKEN<br>
	 * </h2>
	 */
	@AttributeBinding(name = "semantic", type = "NMTOKEN")
	public final String getSemantic() {
		return semantic;
	}
	
	@AttributeBinding(name = "semantic", type = "NMTOKEN")
	public final void setSemantic(String value) {
		semantic = value;
	}
	
	
	/**
	 * The Java name differs from the bound attribute. The binding, not the method name, selects
	 * the "type" attribute, so keep the annotation when renaming.
	 */
	private String valueType;
	/**
	 * <h2>
	 * The type of the value, read from the "type" attribute.<br>Type: xs:NMTOKEN<br>
	 * </h2>
	 */
	@AttributeBinding(name = "type", type = "NMTOKEN")
	public final String getValueType() {
		return valueType;
	}
	
	@AttributeBinding(name = "type", type = "NMTOKEN")
	public final void setValueType(String value) {
		valueType = value;
	}
	
	
	/**
	 * The content is kept unparsed. How it should be read depends on getValueType, which is not
	 * applied here.
	 */
	private String value;
	/**
	 * <h2>
	 * The text content of the element.
	 * </h2>
	 */
	@TextContent
	public final String getValue() {
		return value;
	}
	
	@TextContent
	public final void setValue(String value) {
		// The this qualifier is required because the parameter shadows the field. Without it, the
		// assignment would set the parameter to itself and leave the field unchanged.
		this.value = value;
	}
	
	
}
