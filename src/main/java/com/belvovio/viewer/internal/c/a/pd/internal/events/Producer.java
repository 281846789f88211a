/*
 * Models one event producer as a name plus its methods, keyed by method name, and writes itself
 * out as a producer element whose children are the method elements. Methods come in through
 * addMethod, getMethods takes a snapshot of them, and write walks that snapshot, so the output
 * holds every method added so far.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.events;

import com.belvovio.viewer.internal.c.a.pd.internal.sax.AttributeList;
import com.belvovio.viewer.internal.c.a.pd.internal.xml.XmlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.html.rendering.Enumerator;
import com.belvovio.viewer.internal.html.rendering.ListEnumerator;

import java.util.Iterator;

/**
 * <summary>
 * This class represents a model of some class - producer of events.
 * </summary>
 */
public class Producer implements DefaultBlock {
	private String name;
	/**
	 * The key is the method's name as read when addMethod runs, so renaming a Method2 later leaves
	 * its old key in place.
	 */
	private Dictionary3<String, Method2> methods = new Dictionary3<String, Method2>();
	
	/**
	 * <summary>
	 * Constructor.
	 * </summary>
	 * <param name="name">Producer name.</param>
	 */
	public Producer(String name) {
		this.name = name;
	}
	
	/**
	 * <summary>
	 * Gets a producer name.
	 * </summary>
	 */
	public String getName() {
		return this.name;
	}
	
	/**
	 * <summary>
	 * Sets a producer name.
	 * </summary>
	 */
	public void setName(String value)
	{
		this.name = value;
	}

	
	public void addMethod(Method2 eventSource) {
		methods.addItem(eventSource.getName(), eventSource);
	}
	
	/**
	 * <summary>
	 * Gets all producer methods.
	 * </summary>
	 */
	public Enumerator<Method2> getMethods() {
		GenericList<Method2> list = new GenericList<Method2>();
		// Copies the dictionary's values into a new list, so callers iterate a snapshot in
		// whatever order the dictionary yields them. The finally block disposes the iterator when
		// it implements Disposable, even if a cast fails.
		Iterator<Method2> enumerator = methods.getValues().iterator();
		try {
			while (enumerator.hasNext()) {
				list.addItem(TypeHelper.cast(enumerator.next(), Method2.class));
			}
		}
		finally {
			if (TypeHelper.isInstance(enumerator, Disposable.class)) {
				((Disposable)enumerator).dispose();
			}
		}
		return new ListEnumerator<Method2>(list);
	}
	
	/**
	 * <summary>
	 * Subelements writing to Xml.
	 * </summary>
	 */
	@Override
	public void write(XmlWriter writer) {
		AttributeList attributeList = new AttributeList();
		attributeList.add(StringHelper.NAMESPACE, "name", "name", "CDATA", this.getName());
		String tag = "producer";
		writer.writeStartElement(StringHelper.NAMESPACE, tag, tag, attributeList);
		// Each method writes its own nested element between this start tag and the end tag, so the
		// end element has to come after the loop.
		Enumerator<Method2> methods = this.getMethods();
		while (methods.hasNext()) {
			methods.next().write(writer);
		}
		writer.writeEndElement(StringHelper.NAMESPACE, tag, tag);
	}
	
}
