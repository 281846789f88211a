/*
 * Serializes one ArcTo geometry row between the XML element and the arcTo model. readAttributes
 * and writeAttributes move the IX and Del attributes. The X, Y and A cells are handled one child
 * at a time in afterRead, and in a fixed order in afterWrite. initialize registers a load and a
 * save handler name for each of the three cells.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.core.office.diagram.platform.collections.generic.NameIndex;

class ArcToSection extends StyleValueSerializer {
	private ArcTo arcTo;
	/**
	 * The key order must match the switch cases in afterRead: X is case 0, Y is 1 and A is 2.
	 * Reordering the keys would send cells to the wrong field.
	 */
	private static final NameIndex xyaKeys = new NameIndex("X", "Y", "A");

	public ArcToSection(ArcTo arcTo, WriteContext context) throws Exception {
		super(arcTo.getNode(), context);
		this.arcTo = arcTo;
	}

	@Override
	protected void initialize() throws Exception {
		// Each cell name gets a pair of handler names, load first and save second.
		getAttributes().register("X", new ElementHandler[] { new ElementHandler(this, "LoadX"), new ElementHandler(this, "SaveX") });
		getAttributes().register("Y", new ElementHandler[] { new ElementHandler(this, "LoadY"), new ElementHandler(this, "SaveY") });
		getAttributes().register("A", new ElementHandler[] { new ElementHandler(this, "LoadA"), new ElementHandler(this, "SaveA") });
	}

	@Override
	protected void afterRead() throws Exception {
		ValueHolder4 value = new ValueHolder4();
		// Each pass puts the name of the next child of the ArcTo element into value. The loop ends
		// when no child is left.
		while (getElement().next(value, "ArcTo")) {
			switch (xyaKeys.indexOf(value.getValue())) {
			case 0:
				this.writeX();
				continue;
			case 1:
				this.writeY();
				continue;
			case 2:
				this.writeA();
			default:
				continue;
			}
		}
	}

	@Override
	protected void afterWrite() throws Exception {
		// The cells are always written as X, Y, then A, whatever order they were read in.
		writeXRow("X");
		writeYRow("Y");
		writeARow("A");
	}

	@Override
	protected void readAttributes() {
		// The current model values serve as defaults, so a missing IX or Del attribute leaves that
		// field unchanged.
		arcTo.setIX(getElement().readInt("IX", arcTo.getIX()));
		arcTo.setDel(getElement().readBool("Del", arcTo.getDel()));
	}

	@Override
	protected void writeAttributes() throws Exception {
		getWriter().writeInt("IX", arcTo.getIX());
		getWriter().writeBool("Del", arcTo.getDel());
	}

	public void writeX() throws Exception {
		writeShapeSheet(arcTo.getX());
	}

	public void writeY() throws Exception {
		writeShapeSheet(arcTo.getY());
	}

	public void writeA() throws Exception {
		writeShapeSheet(arcTo.getA());
	}

	public void writeXRow(String name) throws Exception {
		writeRow(name, arcTo.getX());
	}

	public void writeYRow(String name) throws Exception {
		writeRow(name, arcTo.getY());
	}

	public void writeARow(String name) throws Exception {
		writeRow(name, arcTo.getA());
	}
}
