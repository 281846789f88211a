/*
 * Holds view settings for a document and joins them to the node tree through an inner node whose
 * emptiness check asks this object. Eight of the int fields use Integer.MIN_VALUE as an unset
 * marker, while the other five int fields start at 0, the strings at "" and the data at null. Only
 * setPage does more than store its value: it also moves the first view of the enclosing document
 * to the matching page.
 */
package com.belvovio.viewer.internal.visio;

public class DocumentSettings {
	private NamedNode node;
	/**
	 * Integer.MIN_VALUE marks these eight fields as unset, so a real value of Integer.MIN_VALUE
	 * cannot be told apart from an unset one.
	 */
	private int page = Integer.MIN_VALUE;
	private int zoom = Integer.MIN_VALUE;
	private int rotation = Integer.MIN_VALUE;
	private int width = Integer.MIN_VALUE;
	private int height = Integer.MIN_VALUE;
	private int left = Integer.MIN_VALUE;
	private int top = Integer.MIN_VALUE;
	private int depth = Integer.MIN_VALUE;
	/**
	 * Built when the field is initialised and has no setter; getPoints hands out this same
	 * collection for callers to change in place.
	 */
	private FloatPointNumCollection points = new FloatPointNumCollection();
	/**
	 * These five counters start at 0 rather than at the unset marker.
	 */
	private int columns = 0;
	private int rows = 0;
	private int layer = 0;
	private int priority = 0;
	private int flags = 0;
	private String label = "";
	private String text = "";
	private byte[] data = null;

	class DocumentSettingsNode extends NamedNode {
		private DocumentSettings owner;

		DocumentSettingsNode(DocumentSettings owner, NamedNode parent) {
			super(owner.getTypeName(), parent);
			this.owner = owner;
		}

		@Override
		boolean isEmpty() {
			return this.owner.isEmpty();
		}
	}

	DocumentSettings(NamedNode parent) {
		this.node = new DocumentSettingsNode(this, parent);
	}

	NamedNode getNode() {
		return this.node;
	}

	String getTypeName() {
		return "DocumentSettings";
	}

	boolean isEmpty() {
		return this.page == Integer.MIN_VALUE && this.zoom == Integer.MIN_VALUE && this.rotation == Integer.MIN_VALUE && this.width == Integer.MIN_VALUE && this.height == Integer.MIN_VALUE && this.left == Integer.MIN_VALUE && this.top == Integer.MIN_VALUE && this.depth == Integer.MIN_VALUE && this.points == new FloatPointNumCollection() && this.columns == 0 && this.rows == 0 && this.layer == 0 && this.priority == 0 && this.flags == 0 && "".equals(this.label) && "".equals(this.text) && this.data == null;
	}

	/**
	 * Assumes the parent node is a VisioDocument.VisioDocumentNode; a parent of another type
	 * throws ClassCastException, and a null parent makes the getDocument call throw
	 * NullPointerException.
	 */
	private VisioDocument findSheet() {
		return ((VisioDocument.VisioDocumentNode) getNode().getParent()).getDocument();
	}

	public int getPage() {
		return this.page;
	}

	public void setPage(int value) {
		this.page = value;
		// The field is stored before the lookup, so it keeps the new value even if the document
		// has no views.
		VisioDocument doc = findSheet();
		// With no views only the field changes; otherwise only view 0 is moved. For example,
		// setPage(2) on a document with three views points view 0 at getPages().getPage(2) and
		// leaves the other two views alone.
		if (doc != null && doc.getViews().getCount() >= 1) {
			doc.getViews().get(0).setPage(doc.getPages().getPage(value));
		}
	}

	public int getZoom() {
		return this.zoom;
	}

	public void setZoom(int value) {
		this.zoom = value;
	}

	public int getRotation() {
		return this.rotation;
	}

	public void setRotation(int value) {
		this.rotation = value;
	}

	public int getWidth() {
		return this.width;
	}

	public void setWidth(int value) {
		this.width = value;
	}

	public int getHeight() {
		return this.height;
	}

	public void setHeight(int value) {
		this.height = value;
	}

	public int getLeft() {
		return this.left;
	}

	public void setLeft(int value) {
		this.left = value;
	}

	public int getTop() {
		return this.top;
	}

	public void setTop(int value) {
		this.top = value;
	}

	public int getDepth() {
		return this.depth;
	}

	public void setDepth(int value) {
		this.depth = value;
	}

	public FloatPointNumCollection getPoints() {
		return this.points;
	}

	public int getColumns() {
		return this.columns;
	}

	public void setColumns(int value) {
		this.columns = value;
	}

	public int getRows() {
		return this.rows;
	}

	public void setRows(int value) {
		this.rows = value;
	}

	public int getLayer() {
		return this.layer;
	}

	public void setLayer(int value) {
		this.layer = value;
	}

	public int getPriority() {
		return this.priority;
	}

	public void setPriority(int value) {
		this.priority = value;
	}

	public int getFlags() {
		return this.flags;
	}

	public void setFlags(int value) {
		this.flags = value;
	}

	public String getLabel() {
		return this.label;
	}

	public void setLabel(String value) {
		this.label = value;
	}

	public String getText() {
		return this.text;
	}

	public void setText(String value) {
		this.text = value;
	}

	public byte[] getData() {
		return this.data;
	}

	public void setData(byte[] value) {
		this.data = value;
	}
}
