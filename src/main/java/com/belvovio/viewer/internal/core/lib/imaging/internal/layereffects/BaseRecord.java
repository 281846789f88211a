/*
 * Holds a pair of double values that round-trip through a fixed 16-byte payload. The byte-array
 * constructor reads x from offset 0 and y from offset 8. writeData emits the shared header through
 * writeDefault, then x, then y, which is why getSize reports exactly 16.
 */
package com.belvovio.viewer.internal.core.lib.imaging.internal.layereffects;

import com.belvovio.viewer.internal.c.a.i.internal.jpegheader.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.layers.PsdBlock;

public class BaseRecord extends PsdBlock {
	public static final int TYPE_ID = 1719169648;
	private double x;
	private double y;

	public BaseRecord(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public BaseRecord() {
		this(0.0D, 0.0D);
	}

	public BaseRecord(byte[] data) {
		// Any length other than 16 is rejected before reading, so both 8-byte reads at offsets 0
		// and 8 stay in bounds.
		if (data.length != 16) {
			throw new InvalidOperationException2("Invalid Fxrp Resource value");
		}

		this.x = ByteConverter2.readDouble(data, 0);
		this.y = ByteConverter2.readDouble(data, 8);
	}

	public final double getX() {
		return this.x;
	}

	public final void setX(double value) {
		this.x = value;
	}

	public final double getY() {
		return this.y;
	}

	public final void setY(double value) {
		this.y = value;
	}

	@Override
	public int getSignature() {
		return 943868237;
	}

	@Override
	public int getTypeId() {
		return 1719169648;
	}

	@Override
	public int getSize() {
		return 16;
	}

	@Override
	public int getPaddingSize() {
		return 5;
	}

	@Override
	public void writeData(OffsetStream stream, int options) {
		// The header goes first, and x must precede y so the output matches the offsets the
		// byte-array constructor reads back.
		this.writeDefault(stream);
		byte[] xBuf = ByteConverter2.doubleToBytes(this.x);
		byte[] yBuf = ByteConverter2.doubleToBytes(this.y);
		stream.write(xBuf);
		stream.write(yBuf);
	}
}
