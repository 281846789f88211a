/*
 * Holds the parsed content of a COLLADA mesh element: an array of Source elements, one Vertices
 * element, a mixed array of primitive elements and an array of Extra elements. Each part sits in a
 * private field reached through a getter and setter that carry the same binding annotation, and
 * createGeometry hands the whole object to a MeshShape. Setters store the given reference without
 * copying, so the caller and this object share any array passed in.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.thirdparty.vendor.threed.support.serialization.ElementBinding;
import com.belvovio.viewer.internal.thirdparty.vendor.threed.support.serialization.TypeInfo;
import com.belvovio.viewer.internal.collada.nodes.ElementBase;
import com.belvovio.viewer.internal.collada.nodes.MeshShape;

/**
 * <h1>&lt;mesh&gt;</h1>
 * <h2>
 * A geometric mesh defined by its vertex data and any number of vertex-based primitive elements.<br>
 * <b>Sub elements:</b><br>&bull; &#60;extra&#62;<br>&bull; &#60;lines&#62;<br>&bull; &#60;linestrips&#62;<br>&bull;
 * &#60;polygons&#62;<br>&bull; &#60;polylist&#62;<br>&bull; &#60;source&#62;<br>&bull; &#60;triangles&#62;
 * <br>&bull; &#60;trifans&#62;<br>&bull; &#60;tristrips&#62;<br>&bull; &#60;vertices&#62;<br>
 * </h2>
 */
@MarkerAttribute
@TypeInfo(typeName = "mesh_type")
public class Mesh extends ColladaElement {
	
	private Source[]  source;
	@ElementBinding(name = "source")
	public final Source[] getSource() {
		return source;
	}
	
	@ElementBinding(name = "source")
	public final void setSource(Source[] value) {
		source = value;
	}
	private Vertices vertices;
	@ElementBinding(name = "vertices")
	public final Vertices getVertices() {
		return vertices;
	}
	
	@ElementBinding(name = "vertices")
	public final void setVertices(Vertices value) {
		vertices = value;
	}
	/**
	 * Entries have mixed runtime types: per the Choices list, each is a Lines, Linestrips,
	 * Polygons, Polylist, Triangles, Trifans or Tristrips, so readers must test each entry's type
	 * before casting.
	 */
	private Object[] items;
	/**
	 * <h2>
	 * The primitive elements of the mesh.
	 * </h2>
	 */
	@ElementBinding.Choices(options = {	@ElementBinding(name = "lines",type = Lines.class),	@ElementBinding(name = "linestrips",type = Linestrips.class),	@ElementBinding(name = "polygons",type = Polygons.class),	@ElementBinding(name = "polylist",type = Polylist.class),	@ElementBinding(name = "triangles",type = Triangles.class),	@ElementBinding(name = "trifans",type = Trifans.class),	@ElementBinding(name = "tristrips",type = Tristrips.class)})
	public final Object[] getItems() {
		return items;
	}
	
	/**
	 * This options list must match the getter's entry for entry, or the getter and setter would be
	 * bound differently.
	 */
	@ElementBinding.Choices(options = {	@ElementBinding(name = "lines",type = Lines.class),	@ElementBinding(name = "linestrips",type = Linestrips.class),	@ElementBinding(name = "polygons",type = Polygons.class),	@ElementBinding(name = "polylist",type = Polylist.class),	@ElementBinding(name = "triangles",type = Triangles.class),	@ElementBinding(name = "trifans",type = Trifans.class),	@ElementBinding(name = "tristrips",type = Tristrips.class)})
	public final void setItems(Object[] value) {
		items = value;
	}
	private Extra[]  extra;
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
		// Builds a new MeshShape on each call from this element itself.
		return new MeshShape(this);
	}
	
}
