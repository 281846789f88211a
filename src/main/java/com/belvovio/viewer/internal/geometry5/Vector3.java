/*
 * Mutable three-float vector used for positions, directions and per-vertex values. Static
 * operations build new vectors and leave their arguments untouched. Because the fields are public
 * and writable, callers copy the vectors they keep. The Interpolable methods at the end let the
 * rasterizer blend vertex values by delegating to barycentric, lerp and scaled.
 */
package com.belvovio.viewer.internal.geometry5;

import com.belvovio.viewer.internal.c.a.cd.g.rasterizer.FloatMath;
import com.belvovio.viewer.internal.c.a.cd.g.rasterizer.Interpolable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.ifc.types.TypedBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

@MarkerAttribute
public class Vector3 extends TypedBase implements Interpolable, Cloneable {
	public float x;
	public float y;
	public float z;

	public Vector3() {
	}

	public Vector3(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Vector3(float value) {
		this(value, value, value);
	}

	public final float length() {
		return (float)MathOps.sqrt(this.lengthSquared());
	}

	public final float lengthSquared() {
		return this.x * this.x + this.y * this.y + this.z * this.z;
	}

	public final float component(int index) {
		switch(index) {
			case 0: return this.x;
			case 1: return this.y;
			case 2: return this.z;
			default: throw new ArgumentOutOfRangeException2();
		}
	}

	/**
	 * For a zero vector 1 / 0 is infinite and 0 * infinity is NaN, so every component becomes NaN;
	 * safeNormalized handles that case.
	 */
	public final Vector3 normalized() {
		return multiply(this, (float)1 / this.length());
	}

	/**
	 * Returns this same instance, not a copy, when length is at most Float.MIN_VALUE, so callers
	 * that modify the result copy it first.
	 */
	public final Vector3 safeNormalized() {
		float length = this.length();
		return length > Float.MIN_VALUE ? multiply(this, (float)1 / length) : this;
	}

	public final Color2 toVector4(float w) {
		return new Color2(this.x, this.y, this.z, w);
	}

	public final Vector3 scaled(float t) {
		return new Vector3(FloatMath.multiply(this.x, t), FloatMath.multiply(this.y, t), FloatMath.multiply(this.z, t));
	}

	public final Vector3 lerp(Vector3 v2, float t) {
		return new Vector3(FloatMath.lerp(this.x, v2.x, t), (FloatMath.lerp(this.y, v2.y, t)), (FloatMath.lerp(this.z, v2.z, t)));
	}

	public final Vector3 barycentric(Vector3 v2, Vector3 v3, Vector3 f) {
		return new Vector3(FloatMath.barycentric(this.x, v2.x, v3.x, f.copy()), (FloatMath.barycentric(this.y, v2.y, v3.y, f.copy())), (FloatMath.barycentric(this.z, v2.z, v3.z, f.copy())));
	}

	@Override
	public int hashCode() {
		int hash = 17;
		hash = hash * 23 + FloatUtils.toIntBits(this.x);
		hash = hash * 23 + FloatUtils.toIntBits(this.y);
		hash = hash * 23 + FloatUtils.toIntBits(this.z);
		return hash;
	}

	public static Vector3 zero() {
		return new Vector3(0, 0, 0);
	}

	public static Vector3 up() {
		return new Vector3(0, 1, 0);
	}

	public static Vector3 forward() {
		return new Vector3(0, 0, 1);
	}

	public static Vector3 negate(Vector3 v) {
		return new Vector3(-v.x, -v.y, -v.z);
	}

	public static Vector3 subtract(Vector3 v1, Vector3 v2) {
		return new Vector3(v1.x - v2.x, v1.y - v2.y, v1.z - v2.z);
	}

	public static Vector3 add(Vector3 v1, Vector3 v2) {
		return new Vector3(v1.x + v2.x, v1.y + v2.y, v1.z + v2.z);
	}

	public static Vector3 multiply(float s, Vector3 v) {
		return multiply(v, s);
	}

	public static Vector3 multiply(Vector3 v, float s) {
		return new Vector3(v.x * s, v.y * s, v.z * s);
	}

	public static Vector3 multiplyComponents(Vector3 v1, Vector3 v2) {
		return new Vector3(v1.x * v2.x, v1.y * v2.y, v1.z * v2.z);
	}

	public static float dot(Vector3 v1, Vector3 v2) {
		return v1.x * v2.x + v1.y * v2.y + v1.z * v2.z;
	}

	public static Vector3 cross(Vector3 v1, Vector3 v2) {
		return new Vector3(v1.y * v2.z - v1.z * v2.y, v1.z * v2.x - v1.x * v2.z, v1.x * v2.y - v1.y * v2.x);
	}

	/**
	 * Treats v as a point with w = 1 and divides by the resulting w; with a last row of 0, 0, 0, 1
	 * the divisor is 1 and the result is a plain affine transform, while a zero divisor gives
	 * infinite or NaN components.
	 */
	public static Vector3 transform(Matrix4 m, Vector3 v) {
		float x = m.m00 * v.x + m.m01 * v.y + m.m02 * v.z + m.m03;
		float y = m.m10 * v.x + m.m11 * v.y + m.m12 * v.z + m.m13;
		float z = m.m20 * v.x + m.m21 * v.y + m.m22 * v.z + m.m23;
		float invw = 1 / (m.m30 * v.x + m.m31 * v.y + m.m32 * v.z + m.m33);
		return new Vector3(x * invw, y * invw, z * invw);
	}

	/**
	 * Sums over each polygon edge, wrapping from the last index back to the first through the
	 * modulo (Newell's method), then normalizes. For (0,0,0), (1,0,0), (0,1,0), only the edge from
	 * (1,0,0) to (0,1,0) adds to z: (1 - 0) * (0 + 1) = 1, giving (0, 0, 1). The vertex order sets
	 * the sign, and a degenerate polygon leaves zero, which normalized turns into NaN.
	 */
	public static Vector3 computeNormal(ItemList<Vector3> vertices, ItemList<Integer> points) {
		Vector3 normal = Vector3.zero().copy();
		for (int i = 0; i < points.size(); i++) {
			Vector3 current = vertices.get_Item(points.get_Item(i)).copy();
			Vector3 next = vertices.get_Item(points.get_Item((i + 1) % points.size())).copy();
			normal.x += (current.y - next.y) * (current.z + next.z);
			normal.y += (current.z - next.z) * (current.x + next.x);
			normal.z += (current.x - next.x) * (current.y + next.y);
		}
		return normal.normalized();
	}

	/**
	 * Returns 2(v2·v1)v2 - v1, the mirror of v1 across the line of v2 when v2 has unit length: v1
	 * = (1, 1, 0) and v2 = (0, 1, 0) give (0, 2, 0) - (1, 1, 0) = (-1, 1, 0).
	 */
	public static Vector3 reflect(Vector3 v1, Vector3 v2) {
		return Vector3.subtract(Vector3.multiply(2 * Vector3.dot(v2.copy(), v1.copy()), v2), v1);
	}

	public void copyTo(Vector3 o) {
		o.x = this.x;
		o.y = this.y;
		o.z = this.z;
	}

	public Vector3 copy() {
		Vector3 result = new Vector3();
		this.copyTo(result);
		return result;
	}

	@Override
	public Object clone() {
		return this.copy();
	}

	private boolean sameAs(Vector3 o) {
		// Exact == comparison, so 0 and -0 match while NaN components never do.
		return o.x == this.x && o.y == this.y && o.z == this.z;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Vector3)) {
			return false;
		} else {
			Vector3 vector3 = (Vector3)o;
			return this.sameAs(vector3);
		}
	}

	@Override
	public Object Clone() {
		return this.copy();
	}

	@Override
	public void CloneTo(Object o) {
		this.copyTo((Vector3)o);
	}

	@Override
	public Object interpolate(Object v2, Object v3, Vector3 f) {
		return (Object)this.barycentric((Vector3)v2, (Vector3)v3, f);
	}

	@Override
	public Object lerp(Object v2, float t) {
		return (Object)this.lerp((Vector3)v2, t);
	}

	@Override
	public Object scale(float t) {
		return (Object)this.scaled(t);
	}
}
