/*
 * Page-level category data built on CachedPage. Both constructors create the start, end and pivot
 * TimeIntervals, mark the page visible and then call initialize, which configures those intervals
 * and presizes the children and segment lists. The left-node, right-node and pending lists and the
 * header are created on first access instead.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.drawing10.ArgbColor;

public class ChartCategoryData extends CachedPage implements RenderContext8 {
	private ArgbColor matrix = new ArgbColor();
	private boolean visible8;

	/**
	 * initialize must come after the three interval setters, because it calls setFormat and
	 * setUnit on getStart, getEnd and getPivot.
	 */
	public ChartCategoryData() {
		super();
		this.setPivot(new TimeInterval());
		this.setEnd(new TimeInterval());
		this.setStart(new TimeInterval());
		this.setVisible10(true);
		this.initialize();
	}

	/**
	 * rot goes to the CachedPage constructor. The setters only assign fields, so their order here
	 * differs harmlessly from the public constructor.
	 */
	ChartCategoryData(int rot) {
		super(rot);
		this.setEnd(new TimeInterval());
		this.setStart(new TimeInterval());
		this.setPivot(new TimeInterval());
		this.setVisible10(true);
		this.initialize();
	}

	private ItemCollection header;

	/**
	 * Lazily creates the item collection for the owning document.
	 */
	public final ItemCollection getHeader() {
		ItemCollection tempVar = this.header;
		// The document is read on the first call only; the collection built then is reused even if
		// the document changes later.
		return (this.header = (tempVar != null) ? tempVar : new ItemCollection(this.getDocument()));
	}

	public final void setVisible10(boolean value) {
		visible8 = value;
	}

	private int level;

	public final void setLevel(int value) {
		this.level = value;
	}

	private VersionedList<ParagraphStyle> leftNodes;

	final void setLeftNodes(VersionedList<ParagraphStyle> value) {
		this.leftNodes = value;
	}

	VersionedList<ParagraphStyle> getLeftNodes() {
		VersionedList<ParagraphStyle> tempVar = this.leftNodes;
		// Setting the list to null makes the next get create a fresh empty list.
		return (this.leftNodes = (tempVar != null) ? tempVar : new VersionedList<ParagraphStyle>());
	}

	private TimeInterval primaryFormat;

	@Override
	public final TimeInterval getStart() {
		return this.primaryFormat;
	}

	@Override
	public final void setStart(TimeInterval value) {
		this.primaryFormat = value;
	}

	private VersionedList<ParagraphStyle> rightNodes;

	/**
	 * Writes the same field that getRightNodes reads.
	 */
	final void setThumbnails(VersionedList<ParagraphStyle> value) {
		this.rightNodes = value;
	}

	VersionedList<ParagraphStyle> getRightNodes() {
		VersionedList<ParagraphStyle> tempVar = this.rightNodes;
		return (this.rightNodes = (tempVar != null) ? tempVar : new VersionedList<ParagraphStyle>());
	}

	private VersionedList<CellStyle> children;

	VersionedList<CellStyle> getChildren() {
		// Not lazy: non-null after initialize (capacity 16) unless set to null later.
		return this.children;
	}

	void setChildren(VersionedList<CellStyle> value) {
		this.children = value;
	}

	private boolean enabled;

	public final void setEnabled(boolean value) {
		enabled = value;
	}

	private TimeInterval secondaryFormat;

	@Override
	public final TimeInterval getEnd() {
		return this.secondaryFormat;
	}

	@Override
	public final void setEnd(TimeInterval value) {
		this.secondaryFormat = value;
	}

	void setMatrix(ArgbColor value) {
		this.matrix = value.duplicate();
	}

	private RenderContext3 parent;

	public final RenderContext3 getParent() {
		return this.parent;
	}

	public final void setParent(RenderContext3 value) {
		this.parent = value;
	}

	private boolean locked;

	public final void setLocked(boolean value) {
		this.locked = value;
	}

	private boolean hidden;

	public final void setHidden(boolean value) {
		this.hidden = value;
	}

	private boolean readOnly;

	public final void setReadOnly(boolean value) {
		this.readOnly = value;
	}

	private VersionedList<Marker> pending;

	VersionedList<Marker> getPending() {
		VersionedList<Marker> tempVar = this.pending;
		return (this.pending = (tempVar != null) ? tempVar : new VersionedList<Marker>());
	}

	private VersionedList<PageInfo> segments;

	VersionedList<PageInfo> getSegments() {
		// Not lazy: initialize sets a list with capacity 20.
		return this.segments;
	}

	void setSegments(VersionedList<PageInfo> value) {
		this.segments = value;
	}

	private int depth;

	/**
	 * Backed by the depth field.
	 */
	@Override
	public final int getCount() {
		return this.depth;
	}

	@Override
	public final void setCount(int value) {
		this.depth = value;
	}

	private TimeInterval tertiaryFormat;

	@Override
	public final TimeInterval getPivot() {
		return this.tertiaryFormat;
	}

	@Override
	public final void setPivot(TimeInterval value) {
		this.tertiaryFormat = value;
	}

	/**
	 * Start gets format 20 and unit 2, end gets format 13 and unit 3, and pivot gets unit -1 with
	 * its format left at the TimeInterval default. The index is set to 1 and the title to
	 * ResourceKeys.KeyOne.
	 */
	private void initialize() {
		this.setIndex(1);
		this.setChildren(new VersionedList<CellStyle>(16));
		this.setSegments(new VersionedList<PageInfo>(20));
		getStart().setFormat(20);
		getStart().setUnit(2);
		getEnd().setFormat(13);
		getEnd().setUnit(3);
		getPivot().setUnit(-1);

		this.setTitle(ResourceKeys.KeyOne);
	}
}
