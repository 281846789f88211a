/*
 * A PageSize2 node built with the result of copy() on FloatDimension.EMPTY and a caller-given
 * style id. Its attributes are held in one SerializedValue keyed "Attributes", read from the
 * supplied reader. Its children live in the caller's IndexedTermList. As each SerializedValue
 * reports a position, its listener forwards the entry's key and that position to the
 * AttributeSink. updateProperty assigns an offset and TypeDescriptor to an entry by key, and
 * fetching a child attaches it to this node as parent.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapes8;

import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2;
import com.belvovio.viewer.internal.c.a.cd.g.path.PropertyMap;
import com.belvovio.viewer.internal.geometry6.FloatDimension;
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

public class ClippedShapeList extends PageSize2 implements SerializableMarker {
	private final Dictionary2<String, SerializedValue> propertyMap;
	private final IndexedTermList<Element2> shapes;
	
	public ClippedShapeList(InputStreamReader2 reader, IndexedTermList<Element2> children, final DrawingSerializer.AttributeSink sink, int styleId) {
		// The superclass receives the value of EMPTY.copy() rather than the shared EMPTY object
		// itself, together with the style id.
		super(FloatDimension.EMPTY.copy(), styleId);
		Dictionary2<String, SerializedValue> properties = new Dictionary2<String, SerializedValue>();
		properties.addItem("Attributes", new SerializedValue(reader));
		this.propertyMap = properties;
		Iterator iterator = this.propertyMap.iterator();
		try {
			while (iterator.hasNext()) {
				// The final local gives each anonymous listener its own captured entry, so the key
				// passed to the sink belongs to that listener's value.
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
			// The finally block disposes the iterator whenever it implements Disposable, whether
			// or not the loop completed.
			if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
		// The list is kept by reference, not copied.
		this.shapes = children;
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
		// The parent is assigned on each read, so a child added with a null parent gains this node
		// as parent the first time it is fetched.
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
		// For example, after appending to a list of 4 the method returns 4, the new last index.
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
	 * The only key defined here is "Attributes"; offset and type are handed straight to that
	 * SerializedValue's assign.
	 */
	public final void updateProperty(String key, long positionOffset, TypeDescriptor type) {
		this.propertyMap.get_Item(key).assign(positionOffset, type);
	}
}
