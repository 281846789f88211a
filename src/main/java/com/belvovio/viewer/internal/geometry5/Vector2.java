/*
 * Mutable pair of floats with value equality, hashing and copying for the TypedBase clone
 * protocol.
 */
package com.belvovio.viewer.internal.geometry5;

import com.belvovio.viewer.internal.ifc.types.TypedBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@MarkerAttribute
public class Vector2 extends TypedBase implements Cloneable {
	public float x;
	public float y;

	public Vector2() {
	}

	public Vector2(float x, float y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public int hashCode() {
		int hash = 17;
		hash = hash * 23 + FloatUtils.toIntBits(this.x);
		hash = hash * 23 + FloatUtils.toIntBits(this.y);
		return hash;
	}

	public static float dot(Vector2 v1, Vector2 v2) {
		return v1.x * v2.x + v1.y * v2.y;
	}

	public static Vector2 subtract(Vector2 v1, Vector2 v2) {
		return new Vector2(v1.x - v2.x, v1.y - v2.y);
	}

	public void copyTo(Vector2 o) {
		o.x = this.x;
		o.y = this.y;
	}

	public Vector2 copy() {
		Vector2 result = new Vector2();
		this.copyTo(result);
		return result;
	}

	@Override
	public Object clone() {
		return this.copy();
	}

	private boolean sameAs(Vector2 o) {
		// Uses == on each component, so a vector holding NaN equals another only through the
		// same-reference check in equals; 0 and -0 compare equal.
		return o.x == this.x && o.y == this.y;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		} else if (!(o instanceof Vector2)) {
			return false;
		} else {
			Vector2 vector2 = (Vector2)o;
			return this.sameAs(vector2);
		}
	}

	@Override
	public Object Clone() {
		return this.copy();
	}

	@Override
	public void CloneTo(Object o) {
		this.copyTo((Vector2)o);
	}
}
