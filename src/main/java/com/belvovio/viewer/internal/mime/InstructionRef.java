/*
 * Addresses one entry of a CodeBuilder's stack by owner and index, reads its kind and element, and
 * feeds attribute values into the owner's pendingLabels. The binding methods never use the index,
 * so their values go to whichever entry the owner flushes next.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.CloneableBase;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;

/**
 * Reference to an instruction entry with kind and target accessors.
 */
class InstructionRef extends CloneableBase {
	private CodeBuilder owner;
	private int index;
	/**
	 * none has a null owner and index -1; isNull checks only the owner, and kindOf returns 0 for
	 * it.
	 */
	static InstructionRef none = new InstructionRef();

	static {
		none = new InstructionRef(null, -1);
	}

	public InstructionRef() {
	}

	InstructionRef(CodeBuilder _owner, int _index) {
		this.owner = _owner;
		this.index = _index;
	}

	final boolean isNull() {
		return this.owner == null;
	}

	final byte kindOf() {
		if (!this.isNull()) return this.owner.entries[this.index].kind;
		return 0;
	}

	/**
	 * Builds a node from the entry's target; for kinds 0 and 31 that target is 0.
	 */
	final ElementNode toRef() {
		return new ElementNode(this.owner.pool, this.owner.entries[this.index].target);
	}

	final void bindValue(byte key, int depth, Operand value) {
		// Label (kind 3) and segment (kind 4) values are retained before being queued;
		// CodeBuilder.clearSlot releases such values when it drops an entry's refs.
		if (value.isKind3()) this.owner.lookupLabel(value.copy()).retain();
		else if (value.isKind4()) this.owner.lookupSegment(value.copy()).retain();
		this.owner.pendingLabels.addEntry(key, depth, value.copy());
	}

	final void bindString(byte key, int slot, String value) {
		Label lbl = this.owner.lookupNameText(false, value).copy();
		this.owner.pendingLabels.addEntry(key, slot, lbl.toKey().copy());
	}

	final void bindName(byte key, int depth, TextBuffer value) {
		Label lbl = this.owner.lookupName(false, value.copy()).copy();
		this.owner.pendingLabels.addEntry(key, depth, lbl.toKey().copy());
	}

	/**
	 * Hands the code and value to pendingLabels.loadFromResource, the same path appendWithBlock
	 * uses for a block handle.
	 */
	final void setParam(int encoded, int value) {
		this.owner.pendingLabels.loadFromResource(encoded, value);
	}

	public void copyInto(InstructionRef dst) {
		dst.owner = this.owner;
		dst.index = this.index;
	}

	public InstructionRef copy() {
		InstructionRef dst = new InstructionRef();
		this.copyInto(dst);
		return dst;
	}

	private boolean sameAs(InstructionRef other) {
		// Equal when the owners compare equal through ObjectHelper.areEqual and the indexes match.
		return ObjectHelper.areEqual(other.owner, this.owner) && other.index == this.index;
	}

	@Override
	public int hashCode() {
		int prime = 31;
		int result = 1;
		result = prime * result + (this.owner == null ? 0 : this.owner.hashCode());
		result = prime * result + this.index;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		assert obj != null;
		if (ObjectHelper.referenceEquals(null, obj)) {
			return false;
		}
		if (ObjectHelper.referenceEquals(this, obj)) {
			return true;
		}
		if (!(obj instanceof InstructionRef)) {
			return false;
		}
		return this.sameAs((InstructionRef) obj);
	}

	@Override
	public Object clone() {
		return this.copy();
	}

	@Override
	public Object Clone() {
		return this.copy();
	}

	@Override
	public void CloneTo(Object dest) {
		this.copyInto((InstructionRef) dest);
	}

}
