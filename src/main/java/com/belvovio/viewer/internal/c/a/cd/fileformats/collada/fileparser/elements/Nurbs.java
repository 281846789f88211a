package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.events.TaggedValue;
import com.belvovio.viewer.internal.thirdparty.vendor.threed.support.serialization.AttributeBinding;
import com.belvovio.viewer.internal.thirdparty.vendor.threed.support.serialization.ElementBinding;
import com.belvovio.viewer.internal.thirdparty.vendor.threed.support.serialization.TypeInfo;
import com.belvovio.viewer.internal.collada.nodes.ElementBase;
import com.belvovio.viewer.internal.collada.nodes.NurbsShape;

/**
 * <h1>&lt;nurbs&gt;</h1>
 * <h2>
 * Describes a non-uniform rational B-Spline (NURBS) curve.<br>
 * <b>Sub elements:</b><br>&bull;
 * &#60;control_vertices&#62;<br>&bull; &#60;extra&#62;<br>&bull; &#60;source&#62;<br>
 * </h2>
 */
@MarkerAttribute
@TypeInfo(typeName = "nurbs_type")
public class Nurbs extends ColladaElement {
	
	/**
	 * Starts as null, like the other array fields. Do not assume an empty array when no source
	 * elements were bound.
	 */
	private Source[]  source;
	/**
	 * <h2>
	 * The data-flow information for the basis of the NURBS curve.
	 * </h2>
	 */
	@ElementBinding(name = "source")
	public final Source[] getSource() {
		return source;
	}
	
	@ElementBinding(name = "source")
	public final void setSource(Source[] value) {
		source = value;
	}
	private ControlVertices controlVertices;
	/**
	 * <h2>
	 * The control vertices of the NURBS curve.
	 * </h2>
	 */
	@ElementBinding(name = "control_vertices")
	public final ControlVertices getControlVertices() {
		return controlVertices;
	}
	
	@ElementBinding(name = "control_vertices")
	public final void setControlVertices(ControlVertices value) {
		controlVertices = value;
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
	
	/**
	 * Held as a long and starts at 0 when never set. Nothing here checks it against the control
	 * vertices.
	 */
	private long degree;
	/**
	 * <h2>
	 * The degree of the NURBS curve.
	 * </h2>
	 */
	@AttributeBinding(name = "degree")
	public final long getDegree() {
		return degree;
	}
	
	@AttributeBinding(name = "degree")
	public final void setDegree(long value) {
		degree = value;
	}
	
	/**
	 * The field initializer and the TaggedValue flag on both accessors declare the same default of
	 * false in three places. Keep them in step.
	 */
	private boolean closed=false;
	/**
	 * <h2>
	 * Whether the NURBS curve is closed; false by default.
	 * </h2>
	 */
	@TaggedValue(flag=false,type=boolean.class)
	@AttributeBinding(name = "closed")
	public final boolean getClosed() {
		return closed;
	}
	
	@TaggedValue(flag=false,type=boolean.class)
	@AttributeBinding(name = "closed")
	public final void setClosed(boolean value) {
		closed = value;
	}
	
	
	/**
	 * Wraps this element in its {@link ElementBase} counterpart.
	 */
	@Override
	public ElementBase createGeometry() {
		// Each call returns a new NurbsShape wrapping this element.
		return new NurbsShape(this);
	}
	
}
