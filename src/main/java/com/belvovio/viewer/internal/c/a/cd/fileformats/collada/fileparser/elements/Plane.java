package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.thirdparty.vendor.threed.support.serialization.ElementBinding;
import com.belvovio.viewer.internal.thirdparty.vendor.threed.support.serialization.TypeInfo;
import com.belvovio.viewer.internal.collada.nodes.ElementBase;
import com.belvovio.viewer.internal.collada.nodes.PlaneShape;

/**
 * <h1>&lt;plane&gt;</h1>
 * <h2>
 * The defining equation of a plane.<br>
 * <b>Sub elements:</b><br>&bull; &#60;equation&#62;<br>&bull; &#60;extra&#62;<br>
 * </h2>
 */
@MarkerAttribute
@TypeInfo(typeName = "plane_type")
public class Plane extends ColladaElement {
	
	/**
	 * Stored unparsed. For example, "0 0 1 -5" gives A=0, B=0, C=1, D=-5, so z - 5 = 0, the plane
	 * z = 5. The four numbers are not validated here.
	 */
	private String equation;
	/**
	 * <h2>
	 * Four numbers A, B, C and D, where Ax+By+Cz+D=0, stored as text.
	 * </h2>
	 */
	@ElementBinding(name = "equation")
	public final String getEquation() {
		return equation;
	}
	
	@ElementBinding(name = "equation")
	public final void setEquation(String value) {
		equation = value;
	}
	private Extra[]  extra;
	/**
	 * <h2>
	 * &lt;extra&gt; elements.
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
	 * Wraps this element in its {@link ElementBase} counterpart.
	 */
	@Override
	public ElementBase createGeometry() {
		// Each call returns a new PlaneShape wrapping this element.
		return new PlaneShape(this);
	}
	
	
	
}
