/*
 * Writes one menu item row from an Act item. The name becomes the N attribute and every other
 * field becomes a value, in a fixed order. Menu comes from the macro, Action from the X value and
 * SortKey from the extra field. Checked, ReadOnly, Invisible and BeginGroup come from boolean
 * flags 1, 3, 4 and 5, and Disabled has its own getter.
 */
package com.belvovio.viewer.internal.visio;

class MenuItemWriter {
	private Act item;
	private XmlWriter writer;

	MenuItemWriter(Act item, XmlWriter writer) {
		this.item = item;
		this.writer = writer;
	}

	/**
	 * The calls run in a fixed sequence, so the cells come out in the same order for every row.
	 */
	void write() throws Exception {
		writer.startElement("Row");
		// The name is the only attribute; every cell after it is written through writeValue.
		writer.writeAttribute("N", item.getName());
		writeMenu();
		writeAction();
		writeChecked();
		writeDisabled();
		writeReadOnly();
		writeInvisible();
		writeBeginGroup();
		writeTagName();
		writeButtonFace();
		writeSortKey();
		writer.endElement();
	}

	void writeMenu() throws Exception {
		writer.writeValue("Menu", item.getMacro());
	}

	void writeAction() throws Exception {
		writer.writeValue("Action", item.getXValue());
	}

	void writeChecked() throws Exception {
		// The flags are numbered, so the mapping to cell names is set here alone.
		// FlyoutChildSection reads flag 6 of the same item type.
		writer.writeValue("Checked", item.getBoolFlag1());
	}

	void writeDisabled() throws Exception {
		writer.writeValue("Disabled", item.getDisabled());
	}

	void writeReadOnly() throws Exception {
		writer.writeValue("ReadOnly", item.getBoolFlag3());
	}

	void writeInvisible() throws Exception {
		writer.writeValue("Invisible", item.getBoolFlag4());
	}

	void writeBeginGroup() throws Exception {
		writer.writeValue("BeginGroup", item.getBoolFlag5());
	}

	void writeTagName() throws Exception {
		writer.writeValue("TagName", item.getTagName());
	}

	void writeButtonFace() throws Exception {
		writer.writeValue("ButtonFace", item.getButtonFace());
	}

	void writeSortKey() throws Exception {
		writer.writeValue("SortKey", item.getExtra());
	}
}
