package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;

/**
 * Represents a list of children of a structure element
 *
 */
public class StructureChildren implements Enumerable<StructureElement> {
	private final StructureElement owner;

	/**
	 * Gets the number of children.
	 * 
	 * @return The count.
	 */
	public final int getCount() {
		return items.size();
	}

	private final GenericList<StructureElement> items;

	/**
	 * Initializes a new instance of the <see cref="StructureChildren"/> class.
	 * 
	 * @param owner
	 *            The owner.
	 */
	StructureChildren(StructureElement owner) {
		this.owner = owner;
		items = new GenericList<StructureElement>();
		// Children are read once here, so getCount stays fixed for the life of this list.
		populate();
	}

	@Override
	public final Enumerator<StructureElement> iterator() {
		return items.iterator();
	}

	/**
	 * Fills the list from the owner's K entry.
	 */
	private void populate() {
		PdfDictionary2 parent = this.owner.dictionary;
		if (!parent.containsKey("K")) {
			return;
		}

		// If the entry is an array, it has multiple children.
		// Only referenced structure elements are added.
		if (parent.get("K").asArray() != null) {
			PdfArray array = parent.get("K").asArray();
			for (int i = 0; i < array.count(); i++) {
				// Array items that are not references, such as marked-content integers or inline
				// dictionaries, are skipped.
				if (array.get(i).asReference() != null) {
					items.addItem(StructureElementFactory.createElement(array.get(i).asReference(), this.owner));
				}
			}
		} else {
			// If the entry is a dictionary and
			// has a Type entry whose value is MCR, the entry is a marked-content reference.
			// Otherwise, the entry represents a single child structure element.
			PdfDictionary2 kDict = parent.get("K").asDictionary();
			// A non-array K that is not a dictionary, such as a single integer, adds no children.
			boolean isElementDict = kDict != null;
			// Note that we do not support MCR case right now 
			boolean isMcr = isElementDict && kDict.containsKey("Type")
					&& "MCR".equals(kDict.getOrDefault("Type").toString());

			// A marked-content reference (Type MCR) yields no child.
			if (isElementDict && !isMcr) {
				items.addItem(StructureElementFactory.createElement(kDict, this.owner));
			}
		}
	}
}
