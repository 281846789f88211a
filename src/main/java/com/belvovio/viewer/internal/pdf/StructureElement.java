package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.concurrent.LookupDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

import java.util.Iterator;

/**
 * Represents group of logically related components in structure tree.
 *
 */
public abstract class StructureElement {
	private StructureElement parent;
	/**
	 * Gets the children.
	 * 
	 * @return The children.
	 */
	public final StructureChildren getChildren() {
		// Built on first use and cached; later changes to K are not reflected.
		if (children == null) {
			children = new StructureChildren(this);
		}
		return children;
	}

	
	private StructureChildren children;

	/**
	 * Dictionary properties of strutures
	 */
	PdfDictionary2 dictionary;

	/**
	 * Reference to Structure Element in structure tree
	 */

	PdfReference dictionaryObject;

	/**
	 * Initializes a new instance of the <see cref="StructureElement"/> class.
	 * 
	 * @param elementDictionary
	 *            Element dictionary.
	 * @param parent
	 *            Parent element.
	 */
	StructureElement(PdfDictionary2 elementDictionary, StructureElement parent) {
		this.parent = parent;
		this.dictionary = elementDictionary;
	}

	/**
	 * Initializes a new instance of the <see cref="StructureElement"/> class.
	 * 
	 * @param elementDictionary
	 *            Element dictionary object.
	 */
	StructureElement(PdfReference elementDictionary, StructureElement parent) {
		this(elementDictionary.asDictionary(), parent);
		// Kept only on this path; with the dictionary constructor, dictionaryObject stays null.
		this.dictionaryObject = elementDictionary;
	}

	/**
	 * Sets the type of structure element.
	 * 
	 * @param value
	 *            Type to set.
	 */
	void setType(String value) {
		// Writes Type, the PDF object type, not S, so getType's result is unchanged.
		dictionary.set("Type", new PdfName(value));
	}

	/**
	 * Gets the type of the structure element from its <c>S</c> entry.
	 * 
	 * @return Type of the element.
	 */
	String getType() {
		// Uses the S entry, which holds the structure type name.
		return dictionary.containsKey("S") ? dictionary.get("S").toString() : "UnknownStructureElement";
	}

	private LookupDictionary<String, String> attributes;

	LookupDictionary<String, String> getAttributes() {
		// A cached map is reused; without an A entry this returns null and re-checks on the next
		// call.
		if (attributes != null)
			return attributes;
		if (dictionary.containsKey("A")) {
			attributes = new LookupDictionary<String, String>();

			// Only a single attribute dictionary is supported; arrays and streams are rejected.
			PdfObject attributesObject = dictionary.get("A");
			if (attributesObject.asArray() != null) {
				throw new NotSupportedException4();
			} else if (attributesObject.asDictionary() != null) {
				Iterator iterator = attributesObject.asDictionary().iterator();
				while(iterator.hasNext()) {
					DictionaryEntry2 e = (DictionaryEntry2)iterator.next();
					
					((LookupDictionary) attributes).addItem(e.getKey(), (Object) valueToString((PdfObject) e.getValue()));
				}
			} else if (attributesObject.asStream() != null) {
				throw new NotSupportedException4();
			}
		}

		return attributes;
	}

	private String valueToString(PdfObject value) {
		if (!value.isArray()) {
			// A non-array value is returned as its own toString.
			return value.toString();
		}

		// Array items are joined with commas and no spaces; for example, [1 2 3] gives "1,2,3" and
		// an empty array gives "".
		TextBuilder builder = new TextBuilder();

		PdfArray array = value.asArray();
		int i = 0;
		for (PdfObject obj : array) {
			builder.append(obj.toString());
			if (i < array.count() - 1)
				builder.append(",");
			i++;
		}
		return builder.toString();
	}
}
