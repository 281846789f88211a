/*
 * Holds the parsed content of a COLLADA node element: optional asset metadata, a mixed list of
 * transform elements, arrays of camera, geometry, light and node instances, nested child Node
 * objects, extra elements, and the id, name, sid, type and layer attributes. Child nodes make the
 * structure a tree of Node objects, and createGeometry wraps one node in a NodeShape. Every field
 * is a plain reference that is set and returned as is, so arrays are shared with whoever passed
 * them. Every reference field except type starts as null.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.events.TaggedValue;
import com.belvovio.viewer.internal.thirdparty.vendor.threed.support.serialization.AttributeBinding;
import com.belvovio.viewer.internal.thirdparty.vendor.threed.support.serialization.ElementBinding;
import com.belvovio.viewer.internal.thirdparty.vendor.threed.support.serialization.TypeInfo;
import com.belvovio.viewer.internal.collada.nodes.ElementBase;
import com.belvovio.viewer.internal.collada.nodes.NodeShape;

/**
 * <h1>&lt;node&gt;</h1>
 * <h2>
 * A node in the visual scene.<br>
 * <b>Sub elements:</b><br>&bull; &#60;asset&#62;<br>&bull; &#60;extra&#62;
 * <br>&bull; &#60;instance_camera&#62;<br>&bull; &#60;instance_geometry&#62;<br>&bull; &#60;instance_light&#62;
 * <br>&bull; &#60;instance_node&#62;<br>&bull; &#60;lookat&#62;<br>&bull; &#60;matrix&#62;<br>&bull; &#60;node
 * &#62;<br>&bull; &#60;rotate&#62;<br>&bull; &#60;scale&#62;<br>&bull; &#60;skew&#62;<br>&bull;
 * &#60;translate&#62;<br>
 * </h2>
 */
@MarkerAttribute
@TypeInfo(typeName = "node_type")
public class Node extends ColladaElement {
	
	/**
	 * Holds a single Asset rather than an array, unlike the instance and extra fields.
	 */
	private Asset asset;
	/**
	 * <h2>
	 * The asset metadata for the &lt;node&gt;.
	 * </h2>
	 */
	@ElementBinding(name = "asset")
	public final Asset getAsset() {
		return asset;
	}
	
	@ElementBinding(name = "asset")
	public final void setAsset(Asset value) {
		asset = value;
	}
	/**
	 * Entries have mixed runtime types: each is a Lookat, Matrix, Rotate, Scale, Skew or Translate
	 * per the Choices list, so code reading them must check each entry's type before casting; a
	 * Matrix keeps its values as unparsed text.
	 */
	private Object[] transformItems;
	/**
	 * <h2>
	 * The transform elements of the node.
	 * </h2>
	 */
	@ElementBinding.Choices(options = {	@ElementBinding(name = "lookat",type = Lookat.class),	@ElementBinding(name = "matrix",type = Matrix.class),	@ElementBinding(name = "rotate",type = Rotate.class),	@ElementBinding(name = "scale",type = Scale.class),	@ElementBinding(name = "skew",type = Skew.class),	@ElementBinding(name = "translate",type = Translate.class)})
	public final Object[] getTransformItems() {
		return transformItems;
	}
	
	/**
	 * This options list repeats the getter's; both must list the same six name and type pairs, or
	 * the getter and setter would be bound differently.
	 */
	@ElementBinding.Choices(options = {	@ElementBinding(name = "lookat",type = Lookat.class),	@ElementBinding(name = "matrix",type = Matrix.class),	@ElementBinding(name = "rotate",type = Rotate.class),	@ElementBinding(name = "scale",type = Scale.class),	@ElementBinding(name = "skew",type = Skew.class),	@ElementBinding(name = "translate",type = Translate.class)})
	public final void setTransformItems(Object[] value) {
		transformItems = value;
	}
	/**
	 * The four instance kinds are kept in separate arrays, so this object does not record how
	 * instances of different kinds were interleaved.
	 */
	private InstanceCamera[]  instanceCamera;
	@ElementBinding(name = "instance_camera")
	public final InstanceCamera[] getInstanceCamera() {
		return instanceCamera;
	}
	
	@ElementBinding(name = "instance_camera")
	public final void setInstanceCamera(InstanceCamera[] value) {
		instanceCamera = value;
	}
	private InstanceGeometry[]  instanceGeometry;
	@ElementBinding(name = "instance_geometry")
	public final InstanceGeometry[] getInstanceGeometry() {
		return instanceGeometry;
	}
	
	@ElementBinding(name = "instance_geometry")
	public final void setInstanceGeometry(InstanceGeometry[] value) {
		instanceGeometry = value;
	}
	private InstanceLight[]  instanceLight;
	@ElementBinding(name = "instance_light")
	public final InstanceLight[] getInstanceLight() {
		return instanceLight;
	}
	
	@ElementBinding(name = "instance_light")
	public final void setInstanceLight(InstanceLight[] value) {
		instanceLight = value;
	}
	private InstanceNode[]  instanceNode;
	@ElementBinding(name = "instance_node")
	public final InstanceNode[] getInstanceNode() {
		return instanceNode;
	}
	
	@ElementBinding(name = "instance_node")
	public final void setInstanceNode(InstanceNode[] value) {
		instanceNode = value;
	}
	/**
	 * Holds children of the same class, so the hierarchy nests through this field to any depth; a
	 * recursive walk stops where a node's array is null or empty.
	 */
	private Node[]  nodes;
	/**
	 * <h2>
	 * The child nodes.
	 * </h2>
	 */
	@ElementBinding(name = "node")
	public final Node[] getNodes() {
		return nodes;
	}
	
	@ElementBinding(name = "node")
	public final void setNodes(Node[] value) {
		nodes = value;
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
	 * Starts as the text NODE, so getType returns NODE even if setType is never called; the
	 * TaggedValue annotations on both accessors carry the same text, so changing the default in
	 * only one place leaves them disagreeing. Calling setType(null) replaces the default with
	 * null.
	 */
	private String type="NODE";
	/**
	 * <h2>
	 * The type of the &lt;node&gt;, "NODE" by default.
	 * </h2>
	 */
	@AttributeBinding(name = "type")
	@TaggedValue(text="NODE",type=String.class)
	public final String getType() {
		return type;
	}
	
	@AttributeBinding(name = "type")
	@TaggedValue(text="NODE", type=String.class)
	public final void setType(String value) {
		type = value;
	}
	
	
	/**
	 * Holds several layer names, unlike the single-string attributes above, and stores the array
	 * reference as given.
	 */
	private String[] layer;
	/**
	 * <h2>
	 * The logical layers the &lt;node&gt; belongs to.<br>Type: xs:Name<br>
	 * </h2>
	 */
	@AttributeBinding(name = "layer", type = "Name")
	public final String[] getLayer() {
		return layer;
	}
	
	@AttributeBinding(name = "layer", type = "Name")
	public final void setLayer(String[] value) {
		layer = value;
	}
	
	/**
	 * Wraps this element in its {@link ElementBase} counterpart.
	 */
	@Override
	public ElementBase createGeometry() {
		// Builds a new NodeShape on each call from this node itself; child nodes are not wrapped
		// here.
		return new NodeShape(this);
	}
	
	
}
