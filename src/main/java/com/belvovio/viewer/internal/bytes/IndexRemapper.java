package com.belvovio.viewer.internal.bytes;

import com.belvovio.viewer.internal.core.lib.imaging.internal.processing.ImageDataSink;

/**
 * Rewrites the index array in place before passing it on, so the caller's array is changed too.
 */
public class IndexRemapper implements ImageDataSink {
	private final int target;
	private final int replacement;
	private final ImageDataSink next;

	public IndexRemapper(int index, int newIndex, ImageDataSink next) {
		this.target = index;
		this.replacement = newIndex;
		this.next = next;
	}

	@Override
	public void apply(Rectangle2 bounds, int[] indexes, Point2 start, Point2 end) {
		for (int i = 0; i < indexes.length; i++) {
			// Index 0 is replaced as well as the target index.
			if (indexes[i] == this.target || indexes[i] == 0) {
				indexes[i] = this.replacement;
			}
		}

		// Geometry is passed as copies; the index array is shared.
		this.next.apply(bounds.copy(), indexes, start.copy(), end.copy());
	}
}
