/*
 * Pairs a tag table record, copied on construction, with its parsed element, which stays null
 * until set after loading.
 */
package com.belvovio.viewer.internal.c.a.t.b.icc;

class TagEntry {

	private TagInfo record = new TagInfo();
	private TagElement element;

	public TagEntry(TagInfo value) {
		value.copyTo(record);
		this.element = null;
	}

	public TagInfo getRecord() {
		return record;
	}

	public TagElement getElement() {
		return element;
	}

	public void setElement(TagElement value) {
		element = value;
	}
}
