/*
 * Holds an ordered list of layer elements, each parsed into a NonVisualDrawingProps from a layer
 * child. It writes them back under the draw prefix inside one container element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/** 
 Stores the Layers
*/
public class LayerList extends ElementBase {
	private ItemList<NonVisualDrawingProps> layers;

	private static final StringIndexMap LAYER_NAMES = new StringIndexMap("layer");

	/**
	 * The list is created before parsing so that the child handler can append to it; children not
	 * named layer are reported as unhandled.
	 */
	public LayerList(XmlReader reader) {
		this.initLayers();
		this.parseChildren(reader, new ChildHandler() {
			@Override
			public boolean handleChild(XmlReader element) {
				switch (LAYER_NAMES.indexOf(reader.getLocalName())) {
				case 0:
					NonVisualDrawingProps layer = new NonVisualDrawingProps(reader);
						layers.addItem(layer);
					return true;
				}
				return false;
			}
		});
	}

	public LayerList() {
		this.initLayers();
	}

	private void initLayers() {
		this.layers = new ItemList<NonVisualDrawingProps>();
	}

	@Override
	public void writeTo(String source, TransitionalUriWriter writer, String relationship) {
		writer.addRelationship(source, relationship, null);
		// In the finally block the iterator is disposed when it implements Disposable, so it is
		// released even if writing a layer throws.
		Iterator iterator = this.layers.createIterator();
		try {
			while (iterator.hasNext()) {
				((NonVisualDrawingProps) iterator.next()).writeTo("draw", writer, "layer");
			}
		} finally {
			if (TypeUtil.isInstance(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
		writer.writeEndElement();
	}

	/**
	 * Exposes the layers as an array in list order, converted from the item list on each call.
	 */
	public final NonVisualDrawingProps[] getLayers() {
		return this.layers.toArray(new NonVisualDrawingProps[0]);

	}
}
