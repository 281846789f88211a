/*
 * Reads and writes a transform record: a label, an integer id, four three-component vectors for
 * position, rotation, scale and pivot, then two floats, radius and length. transfer and write2
 * keep exactly this order. Each vector is copied on the way in and on the way out, so callers
 * cannot change the stored vectors through the references they pass or receive.
 */
package com.belvovio.viewer.internal.core.libs.threed.impl.records;

import com.belvovio.viewer.internal.codepages.Vector3F;
import com.belvovio.viewer.internal.arithmetic.ArithmeticDecoder;
import com.belvovio.viewer.internal.arithmetic.RangeEncoder;
import com.belvovio.viewer.internal.u3d.io.BlockContext;

public class TransformBlock extends Element2
{
	private long id;
	/**
	 * The four vectors start as new instances so the getters have something to copy before
	 * transfer or a setter has run.
	 */
	private Vector3F position = new Vector3F();
	private Vector3F rotation = new Vector3F();
	private Vector3F scale = new Vector3F();
	private Vector3F pivot = new Vector3F();
	private float radius;
	private float length;

	public TransformBlock(BlockContext file) {
		super(file);
		setOffset(4294967124L);
	}

	public final void setId(long value) {
		id = value;
	}

	public final Vector3F getPosition() {
		return position.copy();
	}

	public final void setPosition(Vector3F value) {
		position = value.copy();
	}

	public final Vector3F getRotation() {
		return rotation.copy();
	}

	public final void setRotation(Vector3F value) { rotation = value.copy(); }

	public final Vector3F getScale() {
		return scale.copy();
	}

	public final void setScale(Vector3F value) {
		scale = value.copy();
	}

	public final Vector3F getPivot() {
		return pivot.copy();
	}

	public final void setPivot(Vector3F value) {
		pivot = value.copy();
	}

	public final void setRadius(float value) {
		radius = value;
	}

	public final void setLength(float value) {
		length = value;
	}

	@Override
	protected void transfer(ArithmeticDecoder decoder)
	{
		String[] labelTmp = new String[] {label};
		decoder.readString(labelTmp);
		label = labelTmp[0];
		long[] name = new long[] {id};
		decoder.readInt(name);
		id = name[0];
		float x = 0.0F;
		float y = 0.0F;
		float z = 0.0F;
		// Three one-element arrays are reused for the X, Y and Z components of all four vectors;
		// each is seeded with the previous vector's component before the next read, and the
		// decoder's result replaces that seed.
		float[] tmp = new float[] {0.0F};
		decoder.readFloat(tmp);
		float x1 = tmp[0];
		float[] tmp1 = new float[] {0.0F};
		decoder.readFloat(tmp1);
		float y1 = tmp1[0];
		float[] tmp2 = new float[] {0.0F};
		decoder.readFloat(tmp2);
		float z1 = tmp2[0];
		// Position is built from the first three floats; setPosition stores a copy.
		setPosition(new Vector3F(x1, y1, z1));
		// Rotation comes next, then scale, then pivot, each from three more floats in X, Y, Z
		// order.
		tmp[0] = x1;
		decoder.readFloat(tmp);
		float x2 = tmp[0];
		tmp1[0] = y1;
		decoder.readFloat(tmp1);
		float y2 = tmp1[0];
		tmp2[0] = z1;
		decoder.readFloat(tmp2);
		float z2 = tmp2[0];
		setRotation(new Vector3F(x2, y2, z2));
		tmp[0] = x2;
		decoder.readFloat(tmp);
		float sx = tmp[0];
		tmp1[0] = y2;
		decoder.readFloat(tmp1);
		float sy = tmp1[0];
		tmp2[0] = z2;
		decoder.readFloat(tmp2);
		float sz = tmp2[0];
		setScale(new Vector3F(sx, sy, sz));
		tmp[0] = sx;
		decoder.readFloat(tmp);
		float px = tmp[0];
		tmp1[0] = sy;
		decoder.readFloat(tmp1);
		float py = tmp1[0];
		tmp2[0] = sz;
		decoder.readFloat(tmp2);
		float pz = tmp2[0];
		setPivot(new Vector3F(px, py, pz));
		// Radius and length close the record, each read through its own array seeded with the
		// field's current value.
		float[] tmpRadius = new float[] {radius};
		decoder.readFloat(tmpRadius);
		radius = tmpRadius[0];
		float[] tmpLength = new float[] {length};
		decoder.readFloat(tmpLength);
		length = tmpLength[0];
	}

	@Override
	protected void write2(RangeEncoder encoder)
	{
		// The writes follow the read order exactly, and each vector's third component is written
		// with getB after getX and getY; every getter call makes a fresh copy, so each vector is
		// copied three times per write.
		encoder.encodeString(label);
		encoder.encodeInt(id);
		encoder.encodeFloat(getPosition().getX());
		encoder.encodeFloat(getPosition().getY());
		encoder.encodeFloat(getPosition().getB());
		encoder.encodeFloat(getRotation().getX());
		encoder.encodeFloat(getRotation().getY());
		encoder.encodeFloat(getRotation().getB());
		encoder.encodeFloat(getScale().getX());
		encoder.encodeFloat(getScale().getY());
		encoder.encodeFloat(getScale().getB());
		encoder.encodeFloat(getPivot().getX());
		encoder.encodeFloat(getPivot().getY());
		encoder.encodeFloat(getPivot().getB());
		encoder.encodeFloat(radius);
		encoder.encodeFloat(length);
	}
}
