/*
 * Reads and writes a material record: a label, an integer id, a flags byte, an RGBA color and five
 * float parameters, in that same order in both transfer and write2. The color is held as a private
 * copy, so setColor and getColor do not share the vector with callers.
 */
package com.belvovio.viewer.internal.core.libs.threed.impl.records;

import com.belvovio.viewer.internal.codepages.Vector4F;
import com.belvovio.viewer.internal.arithmetic.ArithmeticDecoder;
import com.belvovio.viewer.internal.arithmetic.RangeEncoder;
import com.belvovio.viewer.internal.u3d.io.BlockContext;

public class MaterialBlock extends Element2
{
	private long id;
	private byte flags;
	/**
	 * Initialized so getColor has a vector to copy before transfer or setColor has run.
	 */
	private Vector4F color = new Vector4F();
	private float param1;
	private float param2;
	private float param3;
	private float param4;
	private float param5;

	public MaterialBlock(BlockContext file) {
		super(file);
		setOffset(4294967121L);
	}

	public final void setId(long value) {
		id = value;
	}

	// Stores the byte value in the flags.
	public final void setFlags(byte value) {
		flags = value;
	}

	public final Vector4F getColor() {
		return color.copy();
	}

	public final void setColor(Vector4F value) {
		color = value.copy();
	}

	public final void setParam1(float value) {
		param1 = value;
	}

	public final void setParam2(float value) {
		param2 = value;
	}

	public final void setParam3(float value) {
		param3 = value;
	}

	public final void setParam4(float value) {
		param4 = value;
	}

	public final void setParam5(float value) {
		param5 = value;
	}

	@Override
	protected void transfer(ArithmeticDecoder decoder)
	{
		String[] tmpString1 = new String[] {label};
		decoder.readString(tmpString1);
		label = tmpString1[0];
		// Each field seeds a one-element array that the decoder fills, and the decoded value is
		// copied back into the field.
		long[] tmpId = new long[] {id};
		decoder.readInt(tmpId);
		id = tmpId[0];
		byte[] tmpFlag = new byte[] {flags};
		decoder.readByte(tmpFlag);
		flags = tmpFlag[0];
		// The four color floats are read in r, g, b, a order into locals and combined into one
		// vector, which setColor copies.
		float[] tmp3 = new float[] {0};
		decoder.readFloat(tmp3);
		float r = tmp3[0];
		tmp3[0] = 0;
		decoder.readFloat(tmp3);
		float g = tmp3[0];
		tmp3[0] = 0;
		decoder.readFloat(tmp3);
		float b = tmp3[0];
		tmp3[0] = 0;
		decoder.readFloat(tmp3);
		float a = tmp3[0];
		setColor(new Vector4F(r, g, b, a));
		float[] tmpP1 = new float[] {param1};
		decoder.readFloat(tmpP1);
		param1 = tmpP1[0];
		float[] tmpP2 = new float[] {param2};
		decoder.readFloat(tmpP2);
		param2 = tmpP2[0];
		float[] tmpP3 = new float[] {param3};
		decoder.readFloat(tmpP3);
		param3 = tmpP3[0];
		float[] tmpP4 = new float[] {param4};
		decoder.readFloat(tmpP4);
		param4 = tmpP4[0];
		float[] tmpP5 = new float[] {param5};
		decoder.readFloat(tmpP5);
		param5 = tmpP5[0];
	}

	@Override
	protected void write2(RangeEncoder encoder)
	{
		encoder.encodeString(label);
		encoder.encodeInt(id);
		encoder.encodeByte(flags);
		// The color goes out as its X, Y, Z and A components, matching the r, g, b, a read order;
		// each getColor call returns a fresh copy.
		encoder.encodeFloat(getColor().getX());
		encoder.encodeFloat(getColor().getY());
		encoder.encodeFloat(getColor().getZ());
		encoder.encodeFloat(getColor().getA());
		encoder.encodeFloat(param1);
		encoder.encodeFloat(param2);
		encoder.encodeFloat(param3);
		encoder.encodeFloat(param4);
		encoder.encodeFloat(param5);
	}
}
