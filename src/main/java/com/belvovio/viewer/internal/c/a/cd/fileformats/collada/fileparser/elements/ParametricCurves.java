package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.thirdparty.vendor.threed.support.serialization.AttributeBinding;
import com.belvovio.viewer.internal.thirdparty.vendor.threed.support.serialization.ElementBinding;
import com.belvovio.viewer.internal.thirdparty.vendor.threed.support.serialization.TypeInfo;

/**
 * <h1>&lt;pcurves&gt;</h1>
 * <h2>
 * Describes parametric curves.<br>
 * <b>Sub elements:</b><br>&bull; &#60;extra&#62;<br>&bull;
 * &#60;input&#62;<br>&bull; &#60;p&#62;<br>&bull; &#60;vcount&#62;<br>
 * </h2>
 */
@MarkerAttribute
@TypeInfo(typeName = "pcurves_type")
public class ParametricCurves extends ColladaElement {
	
	/**
	 * Starts as null until inputs are bound.
	 */
	private InputLocalOffset[]  input;
	/**
	 * <h2>
	 * Holds the &lt;pcurves&gt; data-flow information.
	 * </h2>
	 */
	@ElementBinding(name = "input")
	public final InputLocalOffset[] getInput() {
		return input;
	}
	
	@ElementBinding(name = "input")
	public final void setInput(InputLocalOffset[] value) {
		input = value;
	}
	/**
	 * The vcount content is kept as one unsplit string, not a number array. Callers must split it
	 * into integers themselves and handle null when the element is absent.
	 */
	private String edgeCount;
	/**
	 * <h2>
	 * The content of the &lt;vcount&gt; element.
	 * </h2>
	 */
	@ElementBinding(name = "vcount")
	public final String getEdgeCount() {
		return edgeCount;
	}
	
	@ElementBinding(name = "vcount")
	public final void setEdgeCount(String value) {
		edgeCount = value;
	}
	/**
	 * The p indices are held in one Primitives object. Reading them together with the inputs'
	 * offsets is left to callers.
	 */
	private Primitives primitives;
	/**
	 * <h2>
	 * The &lt;p&gt; element, an integer list of indices.
	 * </h2>
	 */
	@ElementBinding(name = "p")
	public final Primitives getPrimitives() {
		return primitives;
	}
	
	@ElementBinding(name = "p")
	public final void setPrimitives(Primitives value) {
		primitives = value;
	}
	private Extra[]  extra;
	/**
	 * <h2>
	 * Technique-specific information.
	 * </h2>
	 */
	@ElementBinding(name = "extra")
	public final Extra[] getExtra() {
		return extra;
	}
	
	@ElementBinding(name = "extra")
	public final void setExtra(Extra[] value) {
		extra = value;
	}
	
	private String id;
	/**
	 * <h2>
	 * The unique identifier of this element.<br>Type: xs:ID<br>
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
	 * The name of this element.<br>Type: xs:token<br>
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
	 * Held apart from vcount and p. Nothing here checks that count matches the number of entries
	 * in either, and it stays 0 if never set.
	 */
	private long count;
	/**
	 * <h2>
	 * The value of the "count" attribute.
	 * </h2>
	 */
	@AttributeBinding(name = "count")
	public final long getCount() {
		return count;
	}
	
	@AttributeBinding(name = "count")
	public final void setCount(long value) {
		count = value;
	}
	
	
}
