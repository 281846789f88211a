/*
 * Holds a pivot data-field summary name that is numbered automatically. The constructor picks kind
 * 0 for header or footer fields and 1 otherwise, then compares sibling captions case-insensitively
 * against "<label> of <name>". An exact match counts as 1 and a purely numeric suffix counts as
 * its value. With siblings titled "L of Sales" and "L of Sales3", the highest is 3, so the name
 * becomes "Sales4". If nothing matches, the name is kept unchanged. setName turns numbering off,
 * so displayName then returns the bare name.
 */
package com.belvovio.viewer.internal.c.a.c;

import com.belvovio.viewer.internal.c.a.c.b.a.ValueConverter;
import java.util.ArrayList;

class RecordSource2 {
	int kind;
	int first;
	int last;
	int count;
	short flags;
	String text;
	String name;
	PivotField element;
	boolean numbered;

	RecordSource2() {
	}

	RecordSource2(PivotField element) {
		this.element = element;
		this.numbered = true;
		if (this.element.isHeader()) {
			this.kind = 0;
		} else if (this.element.isFooter()) {
			this.kind = 0;
		} else {
			this.kind = 1;
		}
		this.name = this.element.getName();
		String prefix = (IconNameResolver.nameFor(this.kind) + " of " + this.name).toLowerCase();
		int prefixLength = prefix.length();
		// Highest numeric suffix already used by a sibling with the same generated title
		int maxSuffix = 0;
		for (PivotField sibling : (ArrayList<PivotField>) this.element.siblings.items) {
			if (sibling.caption.title() == null) {
				continue;
			}
			String title = sibling.caption.title().toLowerCase();
			if (title.length() < prefixLength || !title.startsWith(prefix)) {
				continue;
			}
			if (title.length() == prefixLength) {
				maxSuffix = 1;
				continue;
			}
			boolean isNumeric = true;
			char[] chars = title.toCharArray();
			for (int i = prefixLength; i < chars.length; ++i) {
				if (chars[i] < '0' || chars[i] > '9') {
					isNumeric = false;
					break;
				}
			}
			if (!isNumeric) {
				continue;
			}
			int suffix = ValueConverter.parseSuffix(title.substring(prefixLength));
			if (suffix > maxSuffix) {
				maxSuffix = suffix;
			}
		}
		if (maxSuffix != 0) {
			this.name += maxSuffix + 1;
		}
	}

	/**
	 * Copies every field except element, so the copy keeps its own field reference.
	 */
	void copyFrom(RecordSource2 other) {
		this.kind = other.kind;
		this.first = other.first;
		this.last = other.last;
		this.count = other.count;
		this.flags = other.flags;
		this.text = other.getText();
		this.name = other.name;
		this.numbered = other.numbered;
	}

	String getText() {
		return this.text;
	}

	String displayName() {
		if (this.numbered) {
			return IconNameResolver.nameFor(this.kind) + " of " + this.name;
		}
		return this.name;
	}

	void setName(String name) {
		this.name = name;
		this.numbered = false;
	}
}
