/*
 * Emits two output lines per source line. Each of the first componentId * 8 samples of a line is
 * blended 3:1 with the same column of the line above. The column sums are then blended 3:1 with
 * their horizontal neighbours into twice as many outputs, with weights out of 16. Source and
 * output share the stride componentId * 16, and the first source line stands in for its own line
 * above.
 */
package com.belvovio.viewer.internal.c.a.cd.g.jpeg3;

import com.belvovio.viewer.internal.c.a.cd.g.jpeg.FrameComponent;

class FancyUpsampleV2 implements ByteTransform {
	private final FrameComponent component;
	private final int rowCount;

	public FancyUpsampleV2(FrameComponent component, int rowCount) {
		this.component = component;
		this.rowCount = rowCount;
	}

	@Override
	public byte[] transform(byte[] data, int width, int height) {
		int component8 = component.componentId * 8 * 2;
		int outputHeight = data.length / component8;
		byte[] result = new byte[component8 * outputHeight];
		int sourceRowStart = 0;
		int destRowStart = 0;

		byte[][] resultRef = {result};
		fillRows(data, sourceRowStart, sourceRowStart, component8, resultRef, destRowStart);
		result = resultRef[0];

		sourceRowStart++;
		destRowStart += 2;

		while (destRowStart < outputHeight) {
			resultRef[0] = result;
			fillRows(data, sourceRowStart, sourceRowStart - 1, component8, resultRef, destRowStart);
			result = resultRef[0];
			destRowStart += 2;
			sourceRowStart++;
		}

		return result;
	}

	/**
	 * Writes two lines starting at resultRow, or one when only one is left in result. The
	 * one-element array only lets the callee write into the caller's buffer.
	 */
	private void fillRows(byte[] data, int sourceRow, int previousRow, int lineWidth, byte[][] result, int resultRow) {
		// Both passes use the same two source lines, so the pair written is identical.
		for (int row = 0; row < 2 && (resultRow + 1) * lineWidth <= result[0].length; row++) {
			int col = 0, sourceCol = 0;

			// Weighted value between the current and previous row (vertical interpolation)
			int v1 = 3 * (data[sourceRow * lineWidth + sourceCol] & 0xFF) + (data[previousRow * lineWidth + sourceCol] & 0xFF);
			int v2 = 3 * (data[sourceRow * lineWidth + sourceCol + 1] & 0xFF) + (data[previousRow * lineWidth + sourceCol + 1] & 0xFF);
			sourceCol += 2;

			// Interpolate horizontally
			result[0][lineWidth * resultRow + col] = (byte) ((v1 * 4 + 8) >> 4);
			col++;
			result[0][lineWidth * resultRow + col] = (byte) ((v1 * 3 + v2 + 7) >> 4);
			col++;

			int v3 = v1;
			int v4 = v2;

			for (int i = 1; i < component.componentId * 8 - 1; i++) {
				int v5 = 3 * (data[sourceRow * lineWidth + sourceCol] & 0xFF) + (data[previousRow * lineWidth + sourceCol] & 0xFF);
				sourceCol++;

				result[0][lineWidth * resultRow + col] = (byte) ((v4 * 3 + v3 + 8) >> 4);
				col++;
				result[0][lineWidth * resultRow + col] = (byte) ((v4 * 3 + v5 + 7) >> 4);
				col++;

				v3 = v4;
				v4 = v5;
			}

			result[0][lineWidth * resultRow + col] = (byte) ((v4 * 3 + v3 + 8) >> 4);
			col++;
			result[0][lineWidth * resultRow + col] = (byte) ((v4 * 4 + 7) >> 4);

			resultRow++;
		}
	}
}
