/*
 * Holds an optional soft page break and a table row read from child elements, and writes them back
 * as text:soft-page-break followed by table:table-row inside this element. The reader constructor
 * fills each field from the matching child; when a name repeats, the later child replaces the
 * earlier one.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class SoftPageBreakElement extends XmlElementBase
{
	private EmptyCollection softBreak;
	private TableRow2 rowBreak;

	private static final StringIndexMap BREAK_NAMES;

	static {
		BREAK_NAMES = new StringIndexMap("soft-page-break", "table-row");
	}
	
	public SoftPageBreakElement(XmlReader reader)
	{
		parseChildren(reader, new ChildHandler() {
			@Override
			public boolean handleChild(XmlReader rdr) {
				// Index 0 in BREAK_NAMES builds the soft break and index 1 the row; any other
				// child returns false to parseChildren.
				switch (BREAK_NAMES.indexOf(reader.getName())) {
				case 0:
					softBreak = new EmptyCollection(reader);
					break;				
				case 1:
					rowBreak = new TableRow2(reader);
					break;
				default:
					return false;
				}
				return true;
			}
		});
	}

	public SoftPageBreakElement()
	{

		// Supplies an empty row because writeTo always writes rowBreak, while softBreak is written
		// only when present.
		this.rowBreak = new TableRow2();
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String ns)
	{
		writer.addRelationship(prefix, ns, null);
		if (this.softBreak != null)
			this.softBreak.writeTo("text", writer, "soft-page-break");
		// Always written after the optional soft break, so the output order is fixed whatever
		// order the children were read in.
		this.rowBreak.writeTo("table", writer, "table-row");
		writer.endElement();
	}
}
