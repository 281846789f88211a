/*
 * Writes a 16-byte payload of eight shorts built from two fixed-point values and four int values.
 * Each fixed-point value contributes its integer and fraction parts, followed by two of the int
 * values: value1 and value3 follow the first point, value2 and value4 follow the second.
 */
package com.belvovio.viewer.internal.psd.records;

import com.belvovio.viewer.internal.components.imaging.psd.BinaryWriter;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;

public final class ResolutionInfoBlock extends ResourceBlock2 {

	private FixedPoint first;
	private FixedPoint second;
	private int value1;
	private int value2;
	private int value3;
	private int value4;

	public ResolutionInfoBlock() {
		this.setResourceId((short) 1005);
	}

	@Override
	public int getDataSize() {
		// Eight shorts of two bytes each.
		return 16;
	}

	public FixedPoint getFirst() {
		return this.first;
	}

	public void setFirst(final FixedPoint first) {
		this.first = first;
	}

	public FixedPoint getSecond() {
		return this.second;
	}

	public void setSecond(final FixedPoint second) {
		this.second = second;
	}

	public void setValue1(final int value1) {
		this.value1 = value1;
	}

	public void setValue2(final int value2) {
		this.value2 = value2;
	}

	public void setValue3(final int value3) {
		this.value3 = value3;
	}

	public void setValue4(final int value4) {
		this.value4 = value4;
	}

	@Override
	protected void writeData(final BinaryWriter bw) {
		// first point with value1 and value3, then second point with value2 and value4
		bw.write(ByteConverter2.getBytes((short) this.first.getInteger()));
		// Both first and second must be set before writing. Every field is narrowed to a short, so
		// an int above 32767 such as 40000 is written as -25536.
		bw.write(ByteConverter2.getBytes((short) this.first.getFraction()));
		bw.write(ByteConverter2.getBytes((short) this.value1));
		bw.write(ByteConverter2.getBytes((short) this.value3));
		bw.write(ByteConverter2.getBytes((short) this.second.getInteger()));
		bw.write(ByteConverter2.getBytes((short) this.second.getFraction()));
		bw.write(ByteConverter2.getBytes((short) this.value2));
		bw.write(ByteConverter2.getBytes((short) this.value4));
	}
}
