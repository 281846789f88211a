/*
 * Limits the alpha taken from the inherited sampler to the ExtendedRecord's edge rectangle. Inside
 * that rectangle, the inherited alpha is ANDed with a byte of mask3. Outside it, or past the end
 * of mask3, a fixed alpha taken from the record's bit depth is returned.
 */
package com.belvovio.viewer.internal.c.a.cd.g.filters;

class AlphaMaskFilter extends MaskedAlphaSampler {
	private byte[] mask3;
	private int offsetX;
	private int offsetY;
	private int width3;
	private int height3;
	private int alphaBase;

	AlphaMaskFilter(byte[] alphaBytes, byte[] maskBytes, byte[] mask3, RecordBase recordBase) {
		super(alphaBytes, maskBytes, recordBase);
		this.mask3 = mask3;
		this.offsetX = ((ExtendedRecord) recordBase).getLeftEdge();
		this.width3 = ((ExtendedRecord) recordBase).getRightEdge() - this.offsetX;
		this.offsetY = ((ExtendedRecord) recordBase).getTopEdge();
		this.height3 = ((ExtendedRecord) recordBase).getBottomEdge() - this.offsetY;
		// Moves the low byte of the bit depth into the top byte, e.g. 255 gives 0xFF000000.
		this.alphaBase = (((ExtendedRecord) recordBase).getBitDepth() & 255) << 24;
	}

	@Override
	public int getPixel(int x, int y, int channel) {
		int alpha = super.getPixel(x, y, channel) >> 24;
		int dx = x - this.offsetX;
		int dy = y - this.offsetY;
		if (dx >= 0 && dy >= 0 && dx < this.width3 && dy < this.height3) {
			// Row-major index: with width3 4, dx 1 and dy 2, offset is 9.
			int offset = (dy * this.width3) + dx;
			if (offset >= this.mask3.length) return this.alphaBase;
			return ((alpha & (this.mask3[offset] & 255)) & 255) << 24;
		}
		return this.alphaBase;
	}
}
