/*
 * Holds a private copy of one tag-table entry and the tag parsed from it, which stays null until
 * IccProfileParser.loadTag stores it.
 */
package com.belvovio.viewer.internal.colorprofile.clut;

class TagEntry {

	private TagInfo tagInfo = new TagInfo();

	private IccTag tag;

	public TagEntry(TagInfo tagInfo) {
		tagInfo.copyInto(this.tagInfo);
		tag = null;
	}

	public TagInfo getInfo() {
		return tagInfo;
	}

	public IccTag getTag() {
		return tag;
	}

	public void setTag(IccTag value) {
		tag = value;
	}

}
