package com.belvovio.viewer.internal.pdf.objects3;

/**
 * Item of document bookmarks.
 * 
 * 
 */
public class OutlineItem extends PdfObject {
	/** Title of bookmark. */
	public final String title;

	/** Nested level of bookmark. */
	public final int level;

	/** Bookmark destination. */
	public final Destination dest;

	private OutlineItem parent;
	private OutlineItem prev;
	private OutlineItem next;
	private OutlineItem first;
	private OutlineItem last;

	/**
	 * Initializes a new instance of the {@link OutlineItem} class.
	 * 
	 * @param renderContext
	 *            Render context.
	 * @param title
	 *            Title of bookmark.
	 * @param level
	 *            Nested level of bookmark.
	 * @param dest
	 *            Bookmark destination.
	 */
	public OutlineItem(RenderContext2 renderContext, String title, int level,
			Destination dest) {
		super(renderContext);
		this.title = title;
		this.level = level;
		this.dest = dest;
	}

	/**
	 * Writes the document object.
	 * 
	 * @param writer
	 *            The PDF writer.
	 * @throws Exception
	 */
	@Override
	public void writeTo(PdfWriter writer) throws Exception {
		// Each item writes itself completely and then its children in sibling order, so a parent
		// always precedes its descendants in the output.
		writer.writeHeader(getHeader());
		writer.beginObject(this);
		writer.beginDictionary();
		writer.writeString("/Title", this.title);
		// The parent must be set before writing. A null parent makes this line throw
		// NullPointerException.
		writer.writeValue("/Parent", getParent().getReference());
		if (this.prev != null) {
			writer.writeValue("/Prev", this.prev.getReference());
		}
		if (getNext() != null) {
			writer.writeValue("/Next", getNext().getReference());
		}
		if (getFirst() != null) {
			writer.writeValue("/First", getFirst().getReference());
		}
		if (getLast() != null) {
			writer.writeValue("/Last", getLast().getReference());
		}
		if (getFirst() != null) {
			// /Count is written only for items that have children. It counts direct children only,
			// so three children give 3, or -3 when collapsed.
			int count = countChildren();
			// items at or below the expanded depth are written collapsed
			if (this.level >= this.context.getDocument().getExpandedLevels()) {
				count = -count;
			}
			writer.writeInteger("/Count", count);
		}
		writer.writeKey("/Dest");
		// dest must be non-null, because this line calls write on it directly.
		this.dest.write(writer);
		writer.endDictionary();
		writer.endObject();
		// Children are written only after this object is closed. Recursion depth therefore equals
		// the nesting depth of the outline.
		for (OutlineItem curOutline = getFirst(); curOutline != null; curOutline = curOutline
				.getNext()) {
			curOutline.writeTo(writer);
		}
	}

	/**
	 * Counts children of this outline.
	 * 
	 * @return Count of children.
	 */
	private int countChildren() {
		// Walks the next chain starting from first, so grandchildren are not counted.
		int result = 0;
		for (OutlineItem curOutline = getFirst(); curOutline != null; curOutline = curOutline
				.getNext()) {
			result++;
		}
		return result;
	}

	/**
	 * Gets the parent field.
	 * 
	 * @return The parent field.
	 */
	public OutlineItem getParent() {
		return this.parent;
	}

	/**
	 * Gets the next field.
	 * 
	 * @return The next field.
	 */
	public OutlineItem getNext() {
		return this.next;
	}

	/**
	 * Gets the first field.
	 * 
	 * @return The first field.
	 */
	public OutlineItem getFirst() {
		return this.first;
	}

	/**
	 * Gets the last field.
	 * 
	 * @return The last field.
	 */
	public OutlineItem getLast() {
		return this.last;
	}

}
