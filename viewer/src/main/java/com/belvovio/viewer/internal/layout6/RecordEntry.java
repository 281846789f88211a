/*
 * Holds the fields EntryParser decodes for one entry-list record. Only position, label, flag and
 * source have getters: TableLoader uses flag and source to pick a data block, and ItemBuilder uses
 * position as the start of the compressed data and label as the column title. The other fields
 * have setters only.
 */
package com.belvovio.viewer.internal.layout6;

class RecordEntry {
	private String firstText;
	private String secondText;
	private int count;
	private int position;
	private String label;
	private String value;
	private boolean flagged;
	private String kind;
	private String source;

	final void setFirstText(String value) {
		this.firstText = value;
	}

	final void setSecondText(String value) {
		this.secondText = value;
	}

	final void setCount(int value) {
		this.count = value;
	}

	final int getPosition() {
		return position;
	}

	final void setPosition(int value) {
		this.position = value;
	}

	final String getLabel() {
		return label;
	}

	final void setLabel(String value) {
		this.label = value;
	}

	final void setValue(String value) {
		this.value = value;
	}

	final boolean isFlagged() {
		return flagged;
	}

	final void setFlagged(boolean value) {
		this.flagged = value;
	}

	final void setKind(String value) {
		this.kind = value;
	}

	final String getSource() {
		return source;
	}

	final void setSource(String value) {
		this.source = value;
	}
}
