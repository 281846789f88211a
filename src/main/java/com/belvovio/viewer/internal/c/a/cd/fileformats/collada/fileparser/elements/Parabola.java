package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.thirdparty.vendor.threed.support.serialization.ElementBinding;
import com.belvovio.viewer.internal.thirdparty.vendor.threed.support.serialization.TypeInfo;
import com.belvovio.viewer.internal.collada.nodes.ElementBase;
import com.belvovio.viewer.internal.collada.nodes.ParabolaShape;

/**
 * <h1>&lt;parabola&gt;</h1>
 * <h2>
 * A parabola defined by its focal length.<br>
 * <b>Sub elements:</b>
 * <br>&bull; &#60;extra&#62;<br>&bull; &#60;focal&#62;<br>
 * </h2>
 */
@MarkerAttribute
@TypeInfo(typeName = "parabola_type")
public class Parabola extends ColladaElement {
	
	
	/**
	 * Unlike most numeric values in these elements, focal is bound from a child element rather
	 * than an attribute. It is held as a double and is 0.0 when never set.
	 */
	private double focal;
	/**
	 * <h2>
	 * The focal length of the parabola.
	 * </h2>
	 */
	@ElementBinding(name = "focal")
	public final double getFocal() {
		return focal;
	}
	
	@ElementBinding(name = "focal")
	public final void setFocal(double value) {
		focal = value;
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
	 * Wraps this element in its {@link ElementBase} counterpart.
	 */
	@Override
	public ElementBase createGeometry() {
		// Each call returns a new ParabolaShape wrapping this element.
		return new ParabolaShape(this);
	}
	
}
