package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.thirdparty.vendor.threed.support.serialization.AttributeBinding;
import com.belvovio.viewer.internal.thirdparty.vendor.threed.support.serialization.ElementBinding;
import com.belvovio.viewer.internal.thirdparty.vendor.threed.support.serialization.TypeInfo;
import com.belvovio.viewer.internal.collada.nodes.ElementBase;
import com.belvovio.viewer.internal.collada.nodes.PolygonsShape;

/**
 * <h1>&lt;polygons&gt;</h1>
 * <h2>
 * Geometric primitive element that contains data for each polygon in a mesh,
 * each polygon in its own &lt;p&gt; or &lt;ph&gt; element.<br>
 * <b>Sub elements:</b><br>&bull; &#60;extra&#62;<br>&bull; &#60;input&#62;<br>&bull; &#60;p&#62;<br>
 * &bull; &#60;ph&#62;<br>
 * </h2>
 */
@MarkerAttribute
@TypeInfo(typeName = "polygons_type")
public class Polygons extends ColladaElement {
	
	/**
	 * Starts as null until inputs are bound. Do not assume an empty array.
	 */
	private InputLocalOffset[]  input;
	/**
	 * <h2>
	 * The input vertex attributes of the polygons primitive.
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
	 * Mixes Primitives for p and PrimitivesWithHoles for ph in one array, so callers must check
	 * each item's type before use.
	 */
	private Object[] items;
	/**
	 * <h2>
	 * The &lt;p&gt; (vertex indices of a polygon) and &lt;ph&gt; (polygon with holes) elements.
	 * </h2>
	 */
	@ElementBinding.Choices(options = {	@ElementBinding(name = "p",type = Primitives.class),	@ElementBinding(name = "ph",type = PrimitivesWithHoles.class)})
	public final Object[] getItems() {
		return items;
	}
	
	/**
	 * Keep this choice list identical to the getter's, since each accessor declares its own
	 * mapping.
	 */
	@ElementBinding.Choices(options = {	@ElementBinding(name = "p",type = Primitives.class),	@ElementBinding(name = "ph",type = PrimitivesWithHoles.class)})
	public final void setItems(Object[] value) {
		items = value;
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
	
	
	private String name;
	/**
	 * <h2>
	 * Type: xs:token<br>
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
	 * Nothing here ties count to the length of getItems. Because a file may declare one number and
	 * supply another, do not size loops by count alone.
	 */
	private long count;
	/**
	 * <h2>
	 * The number of polygons.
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
	
	
	/**
	 * Only the symbolic name is held. It is a key still to be resolved, not a material object.
	 */
	private String material;
	/**
	 * <h2>
	 * The symbolic name used to bind this geometry to a material.<br>Type: xs:NCName<br>
	 * </h2>
	 */
	@AttributeBinding(name = "material", type = "NCName")
	public final String getMaterial() {
		return material;
	}
	
	@AttributeBinding(name = "material", type = "NCName")
	public final void setMaterial(String value) {
		material = value;
	}
	/**
	 * Wraps this element in its {@link ElementBase} counterpart.
	 */
	@Override
	public ElementBase createGeometry() {
		// Each call returns a new PolygonsShape wrapping this element.
		return new PolygonsShape(this);
	}
	
	
	
}
