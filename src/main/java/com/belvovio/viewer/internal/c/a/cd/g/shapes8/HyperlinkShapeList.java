/*
 * A CanvasGroup node whose attributes, clip and hyperlink tag are stored as three SerializedValue
 * entries keyed "Attributes", "Clip" and "Hyperlink", each built from the same reader. Children
 * are kept in the caller's IndexedTermList. The constructor gives every entry a position listener
 * that reports the entry's key and position to the AttributeSink. The tag and clip getters and
 * setters read and write the "Hyperlink" and "Clip" values directly, so the map is the single
 * place these properties live. updateProperty assigns an offset and type to any of the three
 * entries by key.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapes8;

import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.PropertyMap;
import com.belvovio.viewer.internal.c.a.cd.g.path.TextStyleKey;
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

public class HyperlinkShapeList extends CanvasGroup implements SerializableMarker {
	private final Dictionary2<String, SerializedValue> propertyMap;
	private final IndexedTermList<Element2> shapes;
	
	/**
	 * Three SerializedValue objects are created from one reader in the order "Attributes", "Clip",
	 * "Hyperlink".
	 */
	public HyperlinkShapeList(InputStreamReader2 reader, IndexedTermList<Element2> children, final DrawingSerializer.AttributeSink sink) {
		Dictionary2<String, SerializedValue> properties = new Dictionary2<String, SerializedValue>();
		properties.addItem("Attributes", new SerializedValue(reader));
		properties.addItem("Clip", new SerializedValue(reader));
		properties.addItem("Hyperlink", new SerializedValue(reader));
		this.propertyMap = properties;
		Iterator iterator = this.propertyMap.iterator();
		try {
			while (iterator.hasNext()) {
				// The loop visits all three entries. Each listener captures its own final entry,
				// so the sink receives the matching key.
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
			// The iterator is disposed in finally, so cleanup runs even when listener setup fails
			// partway.
			if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
		this.shapes = children;
	}

	@Override
	public TextStyleKey getTag() {
		// The tag is the value stored under "Hyperlink", cast to TextStyleKey on each read.
		return (TextStyleKey)this.propertyMap.get_Item("Hyperlink").getValue();
	}

	@Override
	public void setTag(TextStyleKey value) {
		// The new tag goes into the existing SerializedValue through setValue; the map entry
		// itself is not replaced.
		this.propertyMap.get_Item("Hyperlink").setValue(value);
	}

	@Override
	public GraphicsPath getClip() {
		// The clip is the "Clip" entry's value cast to GraphicsPath.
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
		// Fetching a child sets its parent to this node, overriding the null parent that
		// insertChild and addChild assign.
		Element2 element = this.shapes.get_Item(index);
		element.setParent(this);
		return element;
	}

	@Override
	public void insertChild(int index, Element2 element) {
		element.setParent(null);
		this.shapes.insertItem(index, element);
	}

	@Override
	public int addChild(Element2 element) {
		element.setParent(null);
		this.shapes.addItem(element);
		// The result is the new child's index. For example, appending to an empty list returns 1 -
		// 1 = 0.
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
	 * Valid keys are "Attributes", "Clip" and "Hyperlink", the three added in the constructor.
	 */
	public final void updateProperty(String key, long positionOffset, TypeDescriptor type) {
		this.propertyMap.get_Item(key).assign(positionOffset, type);
	}
}
