/*
 * Forwards layout events to a WordDocument, writing sections, background images, page layouts,
 * page breaks, tables, rows, cells and list styles. setParentDocument stores the flow document
 * that visitSection later passes along with each section. The two previous-page sizes start at
 * DefaultPageSize when the WordDocument constructor is used. The lI overloads expose those sizes,
 * the word document and the parent document as named properties, and hand out lI wrappers bound to
 * this visitor for a fixed set of method names. The two size keys are spelled "previosPageHeight"
 * and "previosPageWidth", and callers must use that spelling.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html2;

import com.belvovio.viewer.internal.c.a.pd.internal.flow2.DefaultPageSize;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.FlowDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.Layout;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.Page;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.SectionInfo;

public class LayoutVisitor extends com.belvovio.viewer.internal.c.a.pd.internal.html2.DefaultVisitor {
	/**
	 Resulting document
	 */
	public com.belvovio.viewer.internal.c.a.pd.internal.word.WordDocument wordDocument;

	/** 
	 Parent document
	*/
	public FlowDocument parentDocument;
	
	/** 
	 Width of the previous page
	*/
	public double previousPageWidth;

	/** 
	 Height of the previous page
	*/
	public double previousPageHeight;
	
	/**
	 Constructor
	 
	 @param options
	 */
	public LayoutVisitor(com.belvovio.viewer.internal.c.a.pd.internal.l98h.lj options) {
		// The options argument is ignored and init is not called, so wordDocument stays null and
		// both previous sizes stay 0.0.
		super(com.belvovio.viewer.internal.c.a.pd.internal.l98h.lj.EMPTY);
	}

	/**
	 Constructor
	 
	 @param doc
	 */
	public LayoutVisitor(com.belvovio.viewer.internal.c.a.pd.internal.word.WordDocument doc) {
		super(com.belvovio.viewer.internal.c.a.pd.internal.l98h.lj.EMPTY);
		init(this, doc);
	}

	protected static void init(LayoutVisitor visitor, com.belvovio.viewer.internal.c.a.pd.internal.word.WordDocument doc) {
		// The sizes are seeded before the base initialization, and wordDocument is assigned after
		// it.
		visitor.previousPageHeight = DefaultPageSize.HEIGHT;
		visitor.previousPageWidth = DefaultPageSize.WIDTH;
		init(visitor);
		visitor.wordDocument = doc;
	}

	@Override
	public void setParentDocument(FlowDocument document, boolean wasBuilded) {
		// Only the document is kept; the wasBuilded flag plays no part.
		this.parentDocument = document;
	}

	@Override
	public void visitSection(SectionInfo section) {
		// Passes whatever parentDocument holds, which is null until setParentDocument or the named
		// setter assigns it.
		wordDocument.writeSection(section, parentDocument);
	}

	@Override
	public void visitImage(com.belvovio.viewer.internal.c.a.pd.internal.images.ImageItem image) {
		// Only background images reach the word document; all other images are dropped here.
		if (image.isBackground) {
			wordDocument.writeImage(image);
		}
	}

	@Override
	public void visitLayout(Layout layout) {
		// A layout whose page has no pageSize writes nothing.
		if (layout.getPage().pageSize != null) {
			wordDocument.writeLayout(layout.getPage());
		}
	}

	@Override
	public void visitPage(Page page) {
		// 12 * 1.5 is 18, so a content bottom of 792 with a top margin of 72 gives ceil(720 / 18)
		// = 40.
		int linesOnPage = (int)Math.ceil((page.contentArea.bottom - page.getTopMargin()) / (12 * 1.5));

		// No break is written after the last page, and one is written after any other page only
		// when addPageBreak is set.
		if (!page.isLast()) {
			if (page.addPageBreak) {
				wordDocument.writePageBreak(page);
			}
		}
	}

	@Override
	public void visitCellStyle(com.belvovio.viewer.internal.c.a.pd.internal.flow2.TableCell cellStyle, Object currentNode,
			boolean textDto) {
		// Writes the cell on its own; row start and end come only from the separate row visit
		// methods.
		wordDocument.writeCell(cellStyle);
	}

	@Override
	public void visitCell(com.belvovio.viewer.internal.c.a.pd.internal.flow2.TableCell cellStyle, Object currentNode) {
		// Null cells are skipped.
		if (cellStyle != null) {
			wordDocument.writeCellStyle(cellStyle);
		}
	}

	@Override
	public void visitTableStart(com.belvovio.viewer.internal.c.a.pd.internal.tables.Table table) {
		wordDocument.writeTableStart(table);
	}

	@Override
	public void visitTableEnd(com.belvovio.viewer.internal.c.a.pd.internal.tables.Table table) {
		wordDocument.writeTableEnd(table);
	}

	@Override
	public void visitTableRowStart(com.belvovio.viewer.internal.c.a.pd.internal.table2.TableRow row) {
		// Row start and end ignore the row argument and only mark the boundary in the word
		// document.
		wordDocument.writeRowStart();
	}

	@Override
	public void visitTableRowEnd(com.belvovio.viewer.internal.c.a.pd.internal.table2.TableRow row) {
		wordDocument.writeRowEnd();
	}

	@Override
	public void addListStyle(com.belvovio.viewer.internal.c.a.pd.internal.l98n.lI<com.belvovio.viewer.internal.c.a.pd.internal.lists.ListStyle> list) {
		// The whole list is handed to the document's listStyles in a single lI call.
		wordDocument.listStyles.lI(list);
	}

	@Override
	public Object lI(String name, boolean extraValue, boolean creating, boolean nonExisting) {
		// Values for the two size keys come back boxed; a null or any unlisted name goes to the
		// base class.
		if (name != null) {
			switch (name) {
				case "previosPageHeight":
					return this.previousPageHeight;

				case "previosPageWidth":
					return this.previousPageWidth;

				case "wordDocument":
					return this.wordDocument;

				case "parentDocument":
					return this.parentDocument;

				case "startDocument":
					return new com.belvovio.viewer.internal.c.a.pd.internal.l98h.lI(this, "startDocument");

				case "endSection":
					return new com.belvovio.viewer.internal.c.a.pd.internal.l98h.lI(this, "endSection");

				case "visitTableStart":
					return new com.belvovio.viewer.internal.c.a.pd.internal.l98h.lI(this, "visitTableStart");

				case "visitTableEnd":
					return new com.belvovio.viewer.internal.c.a.pd.internal.l98h.lI(this, "visitTableEnd");

				case "visitTableRowStart":
					return new com.belvovio.viewer.internal.c.a.pd.internal.l98h.lI(this, "visitTableRowStart");

				case "visitTableRowEnd":
					return new com.belvovio.viewer.internal.c.a.pd.internal.l98h.lI(this, "visitTableRowEnd");

				case "visitRegionStart":
					return new com.belvovio.viewer.internal.c.a.pd.internal.l98h.lI(this, "visitRegionStart");

				case "visitPageStart":
					return new com.belvovio.viewer.internal.c.a.pd.internal.l98h.lI(this, "visitPageStart");

				case "visitTableCellStart":
					return new com.belvovio.viewer.internal.c.a.pd.internal.l98h.lI(this, "visitTableCellStart");

				case "visitImage":
					return new com.belvovio.viewer.internal.c.a.pd.internal.l98h.lI(this, "visitImage");

				case "visitPageEnd":
					return new com.belvovio.viewer.internal.c.a.pd.internal.l98h.lI(this, "visitPageEnd");

				case "addListStyle":
					return new com.belvovio.viewer.internal.c.a.pd.internal.l98h.lI(this, "addListStyle");

			}
		}

		return super.lI(name, extraValue, creating, nonExisting);
	}

	@Override
	public Object lI(String name, Object value, boolean extraValue) {
		if (name != null) {
			switch (name) {
				case "previosPageHeight":
					// The value is converted to a double through lv.lI, while the original object
					// is what gets returned.
					this.previousPageHeight = com.belvovio.viewer.internal.c.a.pd.internal.l98h.lv.lI(value);
					return value;

				case "previosPageWidth":
					this.previousPageWidth = com.belvovio.viewer.internal.c.a.pd.internal.l98h.lv.lI(value);
					return value;

				case "wordDocument":
					// A value of the wrong type fails this cast with a ClassCastException.
					this.wordDocument = (com.belvovio.viewer.internal.c.a.pd.internal.word.WordDocument) value;
					return value;

				case "parentDocument":
					this.parentDocument = (FlowDocument) value;
					return value;

			}
		}

		return super.lI(name, value, extraValue);
	}

	@Override
	public double lI(String name, boolean extraValue, boolean creating) {
		// Primitive double access covers only the two size keys; other names go to the base class.
		if (name != null) {
			switch (name) {
				case "previosPageHeight":
					return this.previousPageHeight;

				case "previosPageWidth":
					return this.previousPageWidth;

			}
		}

		return super.lI(name, extraValue, creating);
	}

	@Override
	public double lI(String name, double value, boolean extraValue) {
		if (name != null) {
			switch (name) {
				case "previosPageHeight":
					this.previousPageHeight = value;
					return value;

				case "previosPageWidth":
					this.previousPageWidth = value;
					return value;

			}
		}

		return super.lI(name, value, extraValue);
	}

	@Override
	public void lj(com.belvovio.viewer.internal.c.a.pd.internal.l98n.lI<String> names) {
		// Four property names are registered ahead of the base class's names.
		names.lI("previosPageHeight");

		names.lI("previosPageWidth");

		names.lI("parentDocument");

		names.lI("wordDocument");
		super.lj(names);
	}

}
