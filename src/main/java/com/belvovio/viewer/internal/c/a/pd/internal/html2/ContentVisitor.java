/*
 * Writes the content of a visited layout through the ContentWriter held in the public content
 * field. Every visit method dereferences that field, so it must be set first, either by the
 * ContentWriter constructor or by the named "content" setter. A layout turns into one line per
 * page, and a page only closes the writer's current page. A cell is written between its row's
 * start and end calls as a style block of text fragments. The lI overloads expose "content" as a
 * named property and hand out lI wrappers bound to this visitor for a fixed set of method names,
 * and lj registers "content" among the property names.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html2;

import com.belvovio.viewer.internal.c.a.pd.internal.flow2.TextFragment;

/**
 Visitor that writes the visited content into a content writer.
 */
public class ContentVisitor extends com.belvovio.viewer.internal.c.a.pd.internal.html2.DefaultVisitor {
	/** 
	 Writer for content
	*/
	public com.belvovio.viewer.internal.c.a.pd.internal.odf.ContentWriter content;
	
	/** 
	 Constructor
	 
	 @param options 
	*/
	public ContentVisitor(com.belvovio.viewer.internal.c.a.pd.internal.l98h.lj options) {
		// The options argument is ignored and init is not called, so content stays null until it
		// is assigned.
		super(com.belvovio.viewer.internal.c.a.pd.internal.l98h.lj.EMPTY);
	}
	
	public ContentVisitor(com.belvovio.viewer.internal.c.a.pd.internal.odf.ContentWriter doc) {
		super(com.belvovio.viewer.internal.c.a.pd.internal.l98h.lj.EMPTY);
		init(this, doc);
	}

	/**
	 * The base initialization runs before content is assigned.
	 */
	protected static void init(com.belvovio.viewer.internal.c.a.pd.internal.html2.ContentVisitor visitor, com.belvovio.viewer.internal.c.a.pd.internal.odf.ContentWriter doc) {
		init(visitor);
		visitor.content = doc;
	}

	@Override
	public void writeValue(Object value,
			com.belvovio.viewer.internal.c.a.pd.internal.l98n.lI<com.belvovio.viewer.internal.c.a.pd.internal.tables.Tag> tags) {
		content.write(value);
	}
	
	@Override
	public void visitLayout(com.belvovio.viewer.internal.c.a.pd.internal.flow2.Layout layout) {
		if (layout.pages.lj > 0) {
			for (int ix = 0, to = layout.pages.lj; ix < to; ix++) {
				// Each page adds one line holding its defaultDpiY rounded up, so 95.2 is written
				// as 96.
				content.writeLine((int)Math.ceil(layout.pages.lj(ix).defaultDpiY));
			}
		}
	}
	
	@Override
	public void visitPage(com.belvovio.viewer.internal.c.a.pd.internal.flow2.Page page) {
		// Only closes the current page on the writer; the page's own contents are not written
		// here.
		content.finishPage();
	}
	
	@Override
	public void visitCellStyle(com.belvovio.viewer.internal.c.a.pd.internal.flow2.TableCell cellStyle, Object currentNode,
			boolean textDto) {
		// A cell with no owner row is skipped and writes nothing, not even row start or end.
		if (cellStyle.ownerRow != null) {
			visitTableRowStart(cellStyle.getRow());
			
			if (textDto) {
				// the first cell of the row is visited before this one
				visitCell((com.belvovio.viewer.internal.c.a.pd.internal.flow2.TableCell) cellStyle.getRow().getCells().lj(0), currentNode);
			}
			
			// The cell always falls between the row start and the row end, and any first-cell
			// output comes before it.
			visitCell(cellStyle, currentNode);
			
			// Resolves to the override below, which writes the row's end text.
			visitTableRowEnd(cellStyle.getRow());
		}
	}
	
	@Override
	public void visitCell(com.belvovio.viewer.internal.c.a.pd.internal.flow2.TableCell cellStyle, Object currentNode) {
		// Opens a style block with the cell's font style and left indent; finishStyle below closes
		// it even when the cell has no text, so opens and closes stay paired.
		content.writeStyle(cellStyle.fontStyle, cellStyle.getLeftIndent());
		
		if (cellStyle.textContent != null) {
			com.belvovio.viewer.internal.c.a.pd.internal.l98n.lI paragraphs = cellStyle.paragraphs;
			for (int ix = 0; ix < paragraphs.lj; ix++) {
				com.belvovio.viewer.internal.c.a.pd.internal.flow2.Paragraph paragraph = (com.belvovio.viewer.internal.c.a.pd.internal.flow2.Paragraph) paragraphs.lj(ix);
				com.belvovio.viewer.internal.c.a.pd.internal.l98n.lI textLines = paragraph.textLines;
				for (int jx = 0; jx < textLines.lj; jx++) {
					TextFragment textFragment = (TextFragment) textLines.lj(jx);
					// Every text line of every paragraph is written as its fragment group, using
					// the cell's right indent and the current node.
					content.writeFragment(textFragment.fragmentGroup, cellStyle.getRightIndent(), currentNode);
				}
			}
		}
		
		content.finishStyle();
	}
	
	@Override
	public void visitTableRowEnd(com.belvovio.viewer.internal.c.a.pd.internal.table2.TableRow row) {
		content.write(row.getEndText());
	}
	
	@Override
	public Object lI(String name, Object value, boolean handled) {
		// Setting "content" casts the value to ContentWriter and returns the value unchanged; a
		// null or any other name goes to the base class.
		if (name != null) {
			switch (name) {
				case "content":
					content = (com.belvovio.viewer.internal.c.a.pd.internal.odf.ContentWriter)value;
					return value;
			}
		}
		
		return super.lI(name, value, handled);
	}
	
	@Override
	public Object lI(String name, boolean handled, boolean gotLabel, boolean orderedLabel) {
		// Reading "content" returns the writer; the other listed names return an lI bound to this
		// visitor and that name.
		if (name != null) {
			switch (name) {
				case "content":
					return content;

				case "visitRegionStart":
					return new com.belvovio.viewer.internal.c.a.pd.internal.l98h.lI(this, "visitRegionStart");

				case "visitPageStart":
					return new com.belvovio.viewer.internal.c.a.pd.internal.l98h.lI(this, "visitPageStart");

				case "visitTableRowEnd":
					return new com.belvovio.viewer.internal.c.a.pd.internal.l98h.lI(this, "visitTableRowEnd");

				case "visitTableCellStart":
					return new com.belvovio.viewer.internal.c.a.pd.internal.l98h.lI(this, "visitTableCellStart");

				case "visitPageEnd":
					return new com.belvovio.viewer.internal.c.a.pd.internal.l98h.lI(this, "visitPageEnd");

				case "addCellStyle":
					return new com.belvovio.viewer.internal.c.a.pd.internal.l98h.lI(this, "addCellStyle");

			}
		}
		
		return super.lI(name, handled, gotLabel, orderedLabel);
	}
	
	@Override
	public void lj(com.belvovio.viewer.internal.c.a.pd.internal.l98n.lI<java.lang.String> labels) {
		// "content" is added before the base class adds its own names.
		labels.lI("content");
		super.lj(labels);
	}
	
}
