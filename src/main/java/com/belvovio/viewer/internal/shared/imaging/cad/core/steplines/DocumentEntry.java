/*
 * Holds one line of text split up by IfcStepParser. The constructor keeps the raw line and stores
 * its parsed line id as position, its entity type name as label and its argument list as entries.
 * Each part can be replaced later through its setter, and the raw line has a setter but no getter
 * here.
 */
package com.belvovio.viewer.internal.shared.imaging.cad.core.steplines;

import com.belvovio.viewer.internal.c.a.cd.g.attributes.ParsedAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.stepparser.IfcStepParser;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class DocumentEntry {
	private String path;
	private int position;
	private String label;
	private ItemList<ParsedAttribute> entries;

	public final int getPosition() {
		return position;
	}

	public final void setPosition(int value) {
		position = value;
	}

	public final String getLabel() {
		return label;
	}

	public final void setLabel(String value) {
		label = value;
	}

	public final void setPath(String value) {
		path = value;
	}

	public final ItemList<ParsedAttribute> getEntries() {
		return entries;
	}

	public final void setEntries(ItemList<ParsedAttribute> value) {
		entries = value;
	}

	public DocumentEntry(String val) {
		setPath(val);
		// All three parser calls get the same raw string, so each parses the line separately from
		// the others.
		setPosition(IfcStepParser.parseLineId(val));
		setLabel(IfcStepParser.getEntityTypeName(val));
		setEntries(IfcStepParser.parseArguments(val));
	}
}
