/*
 * Holds page reference strings in insertion order and writes them as one bracketed array, each
 * entry followed by a space.
 */
package com.belvovio.viewer.internal.c.a.n.internal.rendering2;

import java.util.LinkedList;

public class KidList extends LinkedList<String> {
	public void writeTo(PdfWriter writer) {
		writer.writeString("[");
		for (int i = 0; i < this.size(); i++) {
			writer.writeString(this.get(i));
			writer.writeString(" ");
		}

		writer.writeString("]");
	}
}
