/*
 * Holds the eight RSA key parts as public byte arrays. copy, clone and Clone each produce a new
 * holder that shares the same arrays. equals and hashCode cover all eight fields.
 */
package com.belvovio.viewer.internal.c.a.n.internal.bytestream;

import com.belvovio.viewer.internal.flags.CloneBase;

import java.util.Arrays;

public class RsaParameters extends CloneBase {
	public byte[] p;
	public byte[] q;
	public byte[] d;
	public byte[] dp;
	public byte[] dq;
	public byte[] inverseQ;
	public byte[] modulus;
	public byte[] exponent;

	public void copyTo(RsaParameters p) {
		// Only references are assigned, so a later write into an array shows through both objects;
		// this is how clearing a copy zeroes the source's arrays.
		p.p = this.p;
		p.q = this.q;
		p.d = this.d;
		p.dp = this.dp;
		p.dq = this.dq;
		p.inverseQ = this.inverseQ;
		p.modulus = this.modulus;
		p.exponent = this.exponent;
	}

	public RsaParameters copy() {
		RsaParameters p = new RsaParameters();
		this.copyTo(p);
		return p;
	}

	@Override
	public Object clone() {
		return this.copy();
	}

	private boolean fieldsEqual(RsaParameters obj) {
		return com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils.equals(obj.p, this.p)
				&& com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils.equals(obj.q, this.q)
				&& com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils.equals(obj.d, this.d)
				&& com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils.equals(obj.dp, this.dp)
				&& com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils.equals(obj.dq, this.dq)
				&& com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils.equals(obj.inverseQ, this.inverseQ)
				&& com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils.equals(obj.modulus, this.modulus)
				&& com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils.equals(obj.exponent, this.exponent);
	}

	@Override
	public boolean equals(Object obj) {
		assert obj != null;

		// With assertions disabled, a null argument reaches this check and yields false; with
		// assertions enabled, the assert above throws AssertionError.
		if (com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils.referenceEquals(null, obj)) {
			return false;
		}
		if (com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils.referenceEquals(this, obj)) {
			return true;
		}
		// Instances of subclasses pass this test, and comparison then goes field by field through
		// fieldsEqual.
		if (!(obj instanceof RsaParameters)) {
			return false;
		}
		return this.fieldsEqual((RsaParameters) obj);
	}

	@Override
	public int hashCode() {
		// Folds each array's content hash in with multiplier 31, counting null as 0 and wrapping
		// on int overflow; if only p is set, with hash h, the result is h times 31 to the seventh
		// power, because seven more multiplications follow.
		int result = 0;
		result = 31 * result + (this.p != null ? Arrays.hashCode(this.p) : 0);
		result = 31 * result + (this.q != null ? Arrays.hashCode(this.q) : 0);
		result = 31 * result + (this.d != null ? Arrays.hashCode(this.d) : 0);
		result = 31 * result + (this.dp != null ? Arrays.hashCode(this.dp) : 0);
		result = 31 * result + (this.dq != null ? Arrays.hashCode(this.dq) : 0);
		result = 31 * result + (this.inverseQ != null ? Arrays.hashCode(this.inverseQ) : 0);
		result = 31 * result + (this.modulus != null ? Arrays.hashCode(this.modulus) : 0);
		result = 31 * result + (this.exponent != null ? Arrays.hashCode(this.exponent) : 0);
		return result;
	}

	@Override
	public Object Clone() {
		return this.copy();
	}
}
