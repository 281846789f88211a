/*
 * Base for serializers that turn one kind of element into a named writer entry and read it back.
 * Subclasses supply the entry name, the test for which elements they handle, the type-specific
 * data and the object to create. The base writes and reads the shared Id and Attributes around
 * that data. Reader values come back through one-element arrays used as out parameters, paired
 * with a boolean saying whether the value was present.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics3;

import com.belvovio.viewer.internal.c.a.pd.internal.curves.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;

import java.util.Iterator;

public abstract class BaseBrushSerializer {
	protected abstract String getTypeName();

	public abstract boolean accepts(Element2 element);

	public void write(Element2 element, ObjectWriter2 writer) {
		// The order is the entry name, then Id, then the subclass data, with the attribute map
		// last.
		writer.getWriter().writeElementName(getTypeName());
		// An unnamed element writes no Id, and read likewise leaves the name unset when Id is
		// missing or empty.
		if (!StringHelper.isNullOrEmpty(element.getName())) {
			writer.getWriter().writeAttribute("Id", element.getName());
		}

		writeData(element, writer);
		writer.getWriter().writeAttributes(element.getAttributes());
	}

	protected abstract void writeData(Element2 element, ObjectWriter2 writer);

	public boolean matchesName(String name) {
		return StringHelper.equals(name, getTypeName());
	}

	protected abstract Element2 create(GraphicsStateReader reader);

	public Element2 read(GraphicsStateReader reader) {
		Element2 element = create(reader);
		// When create returns null, no Id or attributes are read and null is returned.
		if (element != null) {
			String[] str = { null };
			boolean contains = reader.tryReadString("Id", str) && !StringHelper.isNullOrEmpty(str[0]);

			String value = str[0];
			if (contains) {
				element.setName(value);
			}

			Dictionary3[] dictionary = { null };
			contains = reader.<String, String>readDictionary("Attributes", dictionary);

			Dictionary3 attributes = dictionary[0];
			if (contains) {
				Iterator<DictionaryEntry2<String, String>> iterator = attributes.iterator();

				try {
					while (iterator.hasNext()) {
						DictionaryEntry2 attribute = (DictionaryEntry2) iterator.next();
						// The read attributes are put into the element's own attribute map.
						element.getAttributes().put((String) attribute.getKey(), (String) attribute.getValue());
					}
				} finally {
					// Release the enumerator if it holds resources
					if (TypeHelper.isInstance(iterator, Disposable.class)) {
						((Disposable) iterator).dispose();
					}

				}
			}
		}

		return element;
	}
}
