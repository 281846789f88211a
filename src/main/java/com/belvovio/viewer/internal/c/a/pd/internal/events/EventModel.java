package com.belvovio.viewer.internal.c.a.pd.internal.events;

import com.belvovio.viewer.internal.c.a.pd.internal.sax.AttributeList;
import com.belvovio.viewer.internal.c.a.pd.internal.xml.XmlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.html.rendering.Enumerator;
import com.belvovio.viewer.internal.html.rendering.ListEnumerator;

import java.util.Iterator;

/**
 * Root of the event model. Holds producers keyed by name and writes them all inside an
 * "event-model" element.
 */
public class EventModel implements DefaultBlock {
	private Dictionary3<String, Producer> producers = new Dictionary3<String, Producer>();
	
	/**
	 * <summary>
	 * Adds a producer.
	 * </summary>
	 * <param name="producer">Producer.</param>
	 */
	public void addProducer(Producer producer) {
		// The key is taken from the producer's name at insertion. Renaming the producer later does
		// not change its key, so lookups keep using the old name.
		this.producers.addItem(producer.getName(), producer);
	}
	
	/**
	 * <summary>
	 * Gets the producers.
	 * </summary>
	 */
	public Enumerator<Producer> getProducers() {
		// Copies the values into a new list so callers iterate a snapshot, not the dictionary
		// itself.
		GenericList<Producer> list = new GenericList<Producer>();
		Iterator<Producer> enumerator = this.producers.getValues().iterator();
		try {
			while (enumerator.hasNext()) {
				list.addItem(TypeHelper.cast(enumerator.next(), Producer.class));
			}
		}
		finally {
			// Disposes the iterator only when it supports disposal, even if the copy fails.
			if (TypeHelper.isInstance(enumerator, Disposable.class)) {
				((Disposable)enumerator).dispose();
			}
		}
		return new ListEnumerator<Producer>(list);
	}
	
	/**
	 * <summary>
	 * Gets a <see cref="Producer"/> by qualified name.
	 * </summary>
	 * <param name="fullName">Qualified name.</param>
	 * <returns>Found <see cref="Producer"/> or <b>null</b>.</returns>
	 */
	public Producer getProducer(String fullName) {
		return producers.get_Item(fullName);
	}
	
	/**
	 * <summary>
	 * Gets a <see cref="Producer"/> by type.
	 * </summary>
	 * <param name="type">Producer type.</param>
	 * <returns>Found <see cref="Producer"/> or <b>null</b>.</returns>
	 */
	public Producer getProducer(RuntimeType type) {
		// Matches only producers whose registered name equals the type's full name.
		return this.getProducer(type.getFullName());
	}
	
	/**
	 * <summary>
	 * Subelements writing to Xml.
	 * </summary>
	 */
	@Override
	public void write(XmlWriter writer) {
		AttributeList attributeList = new AttributeList();
		String tag = "event-model";
		writer.writeStartElement(StringHelper.NAMESPACE, tag, tag, attributeList);
		Enumerator<Producer> producers = this.getProducers();
		while (producers.hasNext()) {
			producers.next().write(writer);
		}
		writer.writeEndElement(StringHelper.NAMESPACE, tag, tag);
	}
	
}
