/*
 * A GraphicsPath node whose attributes, clip, pen, brush and hyperlink tag are stored as five
 * SerializedValue entries built from one reader. The entries are keyed "Attributes", "Clip",
 * "Pen", "Brush" and "Hyperlink". Children come from the caller's IndexedTermList. The constructor
 * attaches a listener to each entry that sends the entry's key and reported position to the
 * AttributeSink. Each property getter casts the stored value to its type, each setter writes
 * through setValue, and updateProperty assigns an offset and TypeDescriptor to a named entry. A
 * child's parent link is set to this node when it is fetched.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapes8;

import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.PropertyMap;
import com.belvovio.viewer.internal.c.a.cd.g.path.TextStyleKey;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Brush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Pen;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ActionDelegate;
import com.belvovio.viewer.internal.core.engine.drawing.base.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;
import com.belvovio.viewer.internal.serialization.DrawingSerializer;
import com.belvovio.viewer.internal.c.a.cd.support.serializers.SerializableMarker;
import com.belvovio.viewer.internal.c.a.cd.support.serializers.SerializedValue;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.KeyValuePair2;

import java.util.Iterator;

public class PenBrushShapeList extends GraphicsPath implements SerializableMarker {
	private final Dictionary2<String, SerializedValue> propertyMap;
	private final IndexedTermList<Element2> shapes;
	
	/**
	 * The entries are created in the order "Attributes", "Clip", "Pen", "Brush", "Hyperlink", all
	 * from the same reader.
	 */
	public PenBrushShapeList(InputStreamReader2 reader, IndexedTermList<Element2> children, final DrawingSerializer.AttributeSink sink) {
		Dictionary2<String, SerializedValue> properties = new Dictionary2<String, SerializedValue>();
		properties.addItem("Attributes", new SerializedValue(reader));
		properties.addItem("Clip", new SerializedValue(reader));
		properties.addItem("Pen", new SerializedValue(reader));
		properties.addItem("Brush", new SerializedValue(reader));
		properties.addItem("Hyperlink", new SerializedValue(reader));
		this.propertyMap = properties;
		Iterator iterator = this.propertyMap.iterator();
		try {
			while (iterator.hasNext()) {
				// One listener is set per entry, five in all. Each captures its own final entry,
				// so position reports are tagged with the correct key.
				final KeyValuePair2 entry = (KeyValuePair2) iterator.next();
				// report each property's stream position to the sink under its key
				((SerializedValue) entry.getValue()).setPositionListener(new ActionDelegate<Long>() {
					@Override
					public void invoke(Long position) {
						sink.accept((String) entry.getKey(), position);
					}
				});
			}
		} finally {
			// Disposal is in finally so a Disposable iterator is released on both normal and
			// exceptional exit.
			if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
		this.shapes = children;
	}

	@Override
	public Pen getPen() {
		// The pen is not a field; it is read from the "Pen" entry and cast on each call.
		return (Pen)this.propertyMap.get_Item("Pen").getValue();
	}

	@Override
	public void setPen(Pen value) {
		// Setting the pen updates the value inside the existing SerializedValue, keeping the same
		// entry and its position listener.
		this.propertyMap.get_Item("Pen").setValue(value);
	}

	@Override
	public Brush2 getBrush() {
		// The brush is the "Brush" entry's value cast to Brush2.
		return (Brush2)this.propertyMap.get_Item("Brush").getValue();
	}

	@Override
	public void setBrush(Brush2 value) {
		this.propertyMap.get_Item("Brush").setValue(value);
	}

	@Override
	public TextStyleKey getTag() {
		// The tag is held under the key "Hyperlink", not under a key named after the tag.
		return (TextStyleKey)this.propertyMap.get_Item("Hyperlink").getValue();
	}

	@Override
	public void setTag(TextStyleKey value) {
		this.propertyMap.get_Item("Hyperlink").setValue(value);
	}

	@Override
	public GraphicsPath getClip() {
		// The clip comes from the "Clip" entry, cast to GraphicsPath.
		return (GraphicsPath)this.propertyMap.get_Item("Clip").getValue();
	}

	@Override
	public void setClip(GraphicsPath value) {
		this.propertyMap.get_Item("Clip").setValue(value);
	}

	@Override
	public PropertyMap getProperties() {
		return (PropertyMap)this.propertyMap.get_Item("Attributes").getValue();
	}

	@Override
	public int getChildCount() {
		return this.shapes.size();
	}

	@Override
	public Element2 getChild(int index) {
		// Each read attaches the child to this node as parent.
		Element2 element = this.shapes.get_Item(index);
		element.setParent(this);
		return element;
	}

	@Override
	public void insertChild(int index, Element2 element) {
		// Inserted children are stored with a null parent until fetched through getChild.
		element.setParent(null);
		this.shapes.insertItem(index, element);
	}

	@Override
	public int addChild(Element2 element) {
		element.setParent(null);
		this.shapes.addItem(element);
		// For example, with three children already present the new one is at index 3, which the
		// method returns as 4 - 1.
		return this.getChildCount() - 1;
	}

	@Override
	public void removeChild(Element2 element) {
		this.shapes.removeItem(element);
	}

	@Override
	public void clearChildren() {
		this.shapes.clear();
	}

	/**
	 * Valid keys are the five added in the constructor. The offset and type descriptor are passed
	 * to that entry's assign unchanged.
	 */
	public final void updateProperty(String key, long positionOffset, TypeDescriptor type) {
		this.propertyMap.get_Item(key).assign(positionOffset, type);
	}
}
