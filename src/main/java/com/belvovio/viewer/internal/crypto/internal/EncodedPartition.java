/*
 * A partition that keeps a width and a height and turns them, together with the base class's
 * xOffset and yOffset, into exactly one BoundsEncodedImage.
 */
package com.belvovio.viewer.internal.crypto.internal;

final class EncodedPartition extends PartitionBase {
	private int width;
	private int height;
	
	public EncodedPartition(IntegerList<Integer> list, int start, int width, int height) {
		super(list, start);
		this.width = width;
		this.height = height;
	}

	@Override
	protected final EncodedImage[] createImages() {
		return new EncodedImage[] {new BoundsEncodedImage(width, height, xOffset, yOffset)};
	}

	@Override
	public final boolean isRgbLayout() {
		// Only the exact pair width 3 and height 0 counts as RGB layout.
		if (width == 3 && height == 0)
			return true;

		return false;
	}	
}
