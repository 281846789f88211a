package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;

class ChildSelector extends ColorTransform {

	final ColorItem evaluate(ResourceTable resolver) {
		ColorItem item = ColorItem.fromColor2(computeColor(resolver));
		copyTransformsTo(item);
		return item;
	}

	@Override
	protected final DrColor2 computeColor(ResourceTable resolver) {
		// With no resolver the colour is EMPTY rather than a lookup.
		if (resolver == null) {
			return DrColor2.EMPTY;
		}

		// The colour comes from the style at startIndex, applied with no second argument.
		ColorTransform transform = resolver.getStyle(startIndex);

		return transform.applyTo(resolver, null);
	}

	@Override
	public final ColorTransform copy() {
		// The copy keeps startIndex and the transforms.
		ChildSelector f = new ChildSelector();
		f.startIndex = startIndex;
		copyTransformsTo(f);
		return f;
	}

	@Override
	public boolean equals(Object obj) {
		if (!super.equals(obj)) {
			return false;
		}

		ChildSelector other = (ChildSelector) obj;

		return ArchiveUtil.areEqual(other.startIndex, startIndex);
	}

	@Override
	public int hashCode() {
		// startIndex is mixed into the hash, matching its part in equals.
		return super.hashCode() ^ startIndex;
	}

	@Override
	public final int getKind() {
		return 5;
	}

	final int getStartIndex() {
		return startIndex;
	}

	final void setStartIndex(int value) {
		startIndex = value;
	}

	private int startIndex;
}
