/*
 * Holds the state of one keyed element: an integer key and offset, a label, several flags and
 * numeric settings, an owning Context and an AttributeList it creates for itself. Keys are meant
 * to be set by ElementCollection, which replaces a negative key with a fresh one and stamps its
 * owner through the package-private setters. equals compares only the keys through
 * IntFormatter.equalsValue, while hashCode is derived from the offset.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class Element2 {
	private int key;
	private int offset;
	private String label;
	private boolean hidden;
	private boolean locked;
	private boolean enabled;
	private boolean flagged;
	private int weight;
	private int priority;
	private int depth;
	private Context owner;
	private AttributeList attributes;

	/**
	 * Key -1 marks the element as unassigned; ElementCollection.addElement then gives it a key one
	 * above the largest key already stored.
	 */
	public Element2(){
		this(-1, 0);
	}

	/**
	 * Every element starts enabled and gets its own AttributeList, which keeps this element as its
	 * owner.
	 */
	Element2(int key, int offset) {
		this.key = key;
		this.offset = offset;
		setEnabled(true);
		setAttributes(new AttributeList(this));
	}

	@Override
	public boolean equals(Object item) {
		Element2 other;
		boolean result;
		// When coerce yields null, the key comparison is skipped and the result is false.
		other = TypeHelper.coerce(item, Element2.class);
		result = (other != null && IntFormatter.equalsValue(other.key, key));
		return result;
	}

	public final void setLocked(boolean locked) {
		this.locked = locked;
	}

	public final void setWeight(int value) {
		weight = value;
	}

	public final int getOffset() {
		int value;
		value = offset;
		return value;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public final String getLabel() {
		String value;
		value = label;
		return value;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	@Deprecated
	final void setOwner(Context owner) {
		this.owner = owner;
	}

	public final void setPriority(int priority) {
		this.priority = priority;
	}

	public final void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}

	public final void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public final AttributeList getAttributes() {
		AttributeList value;
		value = attributes;
		return value;
	}

	private void setAttributes(AttributeList value) {
		attributes = value;
	}

	public final int getDepth() {
		int value;
		value = depth;
		return value;
	}

	final void setDepth(int depth) {
		this.depth = depth;
	}

	public final int getKey() {
		int value;
		value = key;
		return value;
	}

	final void setKey(int key) {
		this.key = key;
	}

	@Override
	public int hashCode() {
		int value;
		// The constant part is 17 * 31 = 527, so an offset of 3 gives 530.
		value = 17 * 31 + getOffset();
		return value;
	}
}
