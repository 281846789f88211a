package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.events.TaggedValue;
import com.belvovio.viewer.internal.thirdparty.vendor.threed.support.serialization.AttributeBinding;
import com.belvovio.viewer.internal.thirdparty.vendor.threed.support.serialization.ElementBinding;
import com.belvovio.viewer.internal.thirdparty.vendor.threed.support.serialization.TypeInfo;
import com.belvovio.viewer.internal.collada.nodes.ElementBase;
import com.belvovio.viewer.internal.collada.nodes.NurbsSurfaceShape;

/**
 * <h1>&lt;nurbs_surface&gt;</h1>
 * <h2>
 * Describes a non-uniform rational B-Spline (NURBS) surface.<br>
 * <b>Sub elements:</b><br>&bull; &#60;control_vertices&#62;<br>&bull; &#60;extra&#62;<br>&bull; &#60;source&#62;
 * <br>
 * </h2>
 */
@MarkerAttribute
@TypeInfo(typeName = "nurbs_surface_type")
public class NurbsSurface extends ColladaElement {
	
	/**
	 * A surface carries separate degree and closed settings for the u and v directions. Each pair
	 * is independent, and nothing here relates one direction to the other. This field starts as
	 * null.
	 */
	private Source[]  source;
	/**
	 * <h2>
	 * The data-flow information of the surface.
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
	 * The control vertices of the surface.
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
	 * Starts at 0 when never set. It is not checked against the control vertices.
	 */
	private long degreeU;
	/**
	 * <h2>
	 * The degree of the NURBS surface in the u dimension.
	 * </h2>
	 */
	@AttributeBinding(name = "degree_u")
	public final long getDegreeU() {
		return degreeU;
	}
	
	@AttributeBinding(name = "degree_u")
	public final void setDegreeU(long value) {
		degreeU = value;
	}
	
	
	/**
	 * The initializer and the TaggedValue flags on both accessors all declare false. Change them
	 * together.
	 */
	private boolean closedU=false;
	/**
	 * <h2>
	 * Whether the NURBS surface is closed in the u dimension; false by default.
	 * </h2>
	 */
	@TaggedValue(flag=false,type=boolean.class)
	@AttributeBinding(name = "closed_u")
	public final boolean getClosedU() {
		return closedU;
	}
	
	@TaggedValue(flag=false,type=boolean.class)
	@AttributeBinding(name = "closed_u")
	public final void setClosedU(boolean value) {
		closedU = value;
	}
	     
	/**
	 * Mirrors degreeU for the v direction. It also starts at 0 and is unchecked.
	 */
	private long degreeV;
	/**
	 * <h2>
	 * The degree of the NURBS surface in the v dimension.
	 * </h2>
	 */
	@AttributeBinding(name = "degree_v")
	public final long getDegreeV() {
		return degreeV;
	}
	
	@AttributeBinding(name = "degree_v")
	public final void setDegreeV(long value) {
		degreeV = value;
	}
	
	/**
	 * Mirrors closedU for the v direction. Its three declarations of false must stay in step.
	 */
	private boolean closedV=false;
	/**
	 * <h2>
	 * Whether the NURBS surface is closed in the v dimension; false by default.
	 * </h2>
	 */
	@TaggedValue(flag=false,type=boolean.class)
	@AttributeBinding(name = "closed_v")
	public final boolean getClosedV() {
		return closedV;
	}
	
	@TaggedValue(flag=false,type=boolean.class)
	@AttributeBinding(name = "closed_v")
	public final void setClosedV(boolean value) {
		closedV = value;
	}
	
	
	
	
	
	/**
	 * Wraps this element in its {@link ElementBase} counterpart.
	 */
	@Override
	public ElementBase createGeometry() {
		// Each call returns a new NurbsSurfaceShape wrapping this element.
		return new NurbsSurfaceShape(this);
	}
	
}
