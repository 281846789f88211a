/*
 * Models a sheet that has a name, a universal name, three optional style sheets, a unique ID and a
 * set of child collections and objects. The children are all built in the constructor, through
 * initChildren, with this sheet's node as their parent. An inner node hands emptiness questions
 * back to the sheet, which counts as empty only when the strings are "", the ID equals
 * EncodedStringSource.EMPTY, no style is set and every child reports empty. The children have
 * getters but no setters, so they are changed in place and never replaced.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.formats.diagram.visio.system.lang.EncodedStringSource;

public class DocumentSheet {
	private NamedNode node;
	private String name = "";
	private String nameU = "";
	/**
	 * The style references start as null; isEmpty treats any non-null style as content, and
	 * passing null to a setter clears it.
	 */
	private StyleSheet lineStyle;
	private StyleSheet fillStyle;
	private StyleSheet textStyle;
	/**
	 * Compared with EncodedStringSource.areEqual, not by reference, when isEmpty checks for the
	 * unset ID.
	 */
	private EncodedStringSource uniqueID = EncodedStringSource.EMPTY;
	private VisioSettings sheetData;
	private ScratchCollection scratchs;
	private ConnectionCollection connections;
	private ConnectionABCDCollection connectionABCDs;
	private UserCollection users;
	private ShapePropertyList props;
	private HyperlinkCollection hyperlinks;
	private ReviewerCollection geometry;
	private ShapeIndexCollection textBlock;
	private Foreign foreign;
	private ForeignData foreignData;

	class DocumentSheetNode extends NamedNode {
		private DocumentSheet owner;

		DocumentSheetNode(DocumentSheet owner, NamedNode parent) {
			super(owner.getTypeName(), parent);
			this.owner = owner;
		}

		@Override
		boolean isEmpty() {
			return this.owner.isEmpty();
		}
	}

	DocumentSheet(NamedNode parent) {
		this.node = new DocumentSheetNode(this, parent);
		// Must come after the node is assigned, because every child is built with getNode();
		// isEmpty also reads each child, so it relies on this call having run.
		initChildren();
	}

	NamedNode getNode() {
		return this.node;
	}

	String getTypeName() {
		return "DocumentSheet";
	}

	boolean isEmpty() {
		// A null name or nameU makes this false, because "".equals(null) is false.
		return "".equals(this.name) && "".equals(this.nameU) && EncodedStringSource.areEqual(this.uniqueID, EncodedStringSource.EMPTY) && this.lineStyle == null && this.fillStyle == null && this.textStyle == null && this.sheetData.isEmpty() && this.scratchs.isEmpty() && this.connections.isEmpty() && this.connectionABCDs.isEmpty() && this.users.isEmpty() && this.props.isEmpty() && this.hyperlinks.isEmpty() && this.geometry.isEmpty() && this.textBlock.isEmpty() && this.foreign.isEmpty() && this.foreignData.isEmpty();
	}

	public String getName() {
		return this.name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getNameU() {
		return this.nameU;
	}

	public void setNameU(String value) {
		this.nameU = value;
	}

	public StyleSheet getLineStyle() {
		return this.lineStyle;
	}

	public void setLineStyle(StyleSheet styleSheet) {
		this.lineStyle = styleSheet;
	}

	public StyleSheet getFillStyle() {
		return this.fillStyle;
	}

	public void setFillStyle(StyleSheet styleSheet) {
		this.fillStyle = styleSheet;
	}

	public StyleSheet getTextStyle() {
		return this.textStyle;
	}

	public void setTextStyle(StyleSheet styleSheet) {
		this.textStyle = styleSheet;
	}

	public EncodedStringSource getUniqueID() {
		return this.uniqueID;
	}

	public void setUniqueID(EncodedStringSource value) {
		this.uniqueID = value;
	}

	/**
	 * Each child object is created once in initChildren; callers change it through the reference
	 * returned here.
	 */
	public VisioSettings getSheetData() {
		return this.sheetData;
	}

	public ScratchCollection getScratchs() {
		return this.scratchs;
	}

	public ConnectionCollection getConnections() {
		return this.connections;
	}

	public ConnectionABCDCollection getConnectionABCDs() {
		return this.connectionABCDs;
	}

	public UserCollection getUsers() {
		return this.users;
	}

	public ShapePropertyList getProps() {
		return this.props;
	}

	public HyperlinkCollection getHyperlinks() {
		return this.hyperlinks;
	}

	public ReviewerCollection getGeometry() {
		return this.geometry;
	}

	public ShapeIndexCollection getTextBlock() {
		return this.textBlock;
	}

	public ForeignData getForeignData() {
		return this.foreignData;
	}

	public Foreign getForeign() {
		return this.foreign;
	}

	/**
	 * Each child receives this sheet's node as its parent argument, which ties all of them to the
	 * same owner in the tree.
	 */
	private void initChildren() {
		this.sheetData = new VisioSettings(getNode());
		this.scratchs = new ScratchCollection(getNode());
		this.connections = new ConnectionCollection(getNode());
		this.connectionABCDs = new ConnectionABCDCollection(getNode());
		this.users = new UserCollection(getNode());
		this.props = new ShapePropertyList(getNode());
		this.hyperlinks = new HyperlinkCollection(getNode());
		this.geometry = new ReviewerCollection(getNode());
		this.textBlock = new ShapeIndexCollection(getNode());
		this.foreign = new Foreign(getNode());
		this.foreignData = new ForeignData(getNode());
	}
}
