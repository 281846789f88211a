/*
 * Defines the secp256k1 prime-field curve and builds its points and a lookup table for precomputed
 * points. Every point stores its coordinates as eight 32-bit words, which createLookupTable packs
 * and reads back.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.math.BigInteger;

public final class Secp256k1Curve extends DomainFactory.PrimeFieldCurve {
	public final static BigInteger modulus;
	/**
	 * Shared point at infinity with null coordinates, returned by every getInfinity call.
	 */
	private Secp256k1Point infinity = new Secp256k1Point(this, null, null);
	static {
		// Field prime, parsed as an unsigned big-endian value; getFieldSize reports its bit
		// length.
		modulus = new BigInteger(1, HexEncoder.decode("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFFC2F"));
	}

	public Secp256k1Curve() {
		super(modulus);
		// With a = 0 and b = 7 the curve equation is y^2 = x^3 + 7 over the prime field; the
		// cofactor is 1.
		this.curveA = fromBigInteger(BigIntOne.ZERO);
		this.curveB = fromBigInteger(BigInteger.valueOf(7L));
		this.order = new BigInteger(1, HexEncoder.decode("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEBAAEDCE6AF48A03BBFD25E8CD0364141"));
		this.cofactor = BigInteger.valueOf(1L);
		// Matches supportsCoordinateSystem, which accepts only this system number.
		this.coordinateSystem = 2;
	}

	@Override
	protected final DomainFactory cloneCurve() {
		return new Secp256k1Curve();
	}

	@Override
	public final boolean supportsCoordinateSystem(int coordinateSystem) {
		return coordinateSystem == 2;
	}

	@Override
	public final int getFieldSize() {
		return modulus.bitLength();
	}

	@Override
	public final FieldElement fromBigInteger(BigInteger x) {
		return new Secp256k1FieldElement(x);
	}

	@Override
	protected final CurvePoint createRawPoint(FieldElement x, FieldElement y) {
		return new Secp256k1Point(this, x, y);
	}

	@Override
	protected final CurvePoint createRawPoint(FieldElement x, FieldElement y, FieldElement[] zs) {
		return new Secp256k1Point(this, x, y, zs);
	}

	@Override
	public final CurvePoint getInfinity() {
		return infinity;
	}

	@Override
	public final SizedSequence createLookupTable(CurvePoint[] points, int off, int len) {
		// Sixteen ints per point, x words then y words. For len = 3 the array holds 48 ints and
		// point j starts at 16 * j.
		final int[] table = new int[(len << 3) << 1];
		int i = 0;
		for (int j = 0; j < len; ++j) {
			CurvePoint p = points[off + j];
			IntArrays.copy(((Secp256k1FieldElement) p.getRawX()).words, 0, table, i); i += 8;
			IntArrays.copy(((Secp256k1FieldElement) p.getRawY()).words, 0, table, i); i += 8;
		}
		return new SizedSequence() {
			public int getSize() {
				return len;
			}
			// constant-time lookup: every entry is read and masked
			public CurvePoint getElement(int index) {
				int[] x = new int[8], y = new int[8];
				int pos = 0;
				for (int i = 0; i < len; ++i) {
					// For i equal to index, (i ^ index) - 1 is -1, and the arithmetic shift gives
					// an all-ones mask. For any other i in range the difference is non-negative
					// and the mask is 0. For example, index 2 and i 1 give 3 - 1 = 2, so the mask
					// is 0.
					int MASK = (((i ^ index) - 1) >> 31);
					for (int j = 0; j < 8; ++j) {
						x[j] ^= table[pos + j] & MASK;
						y[j] ^= table[pos + 8 + j] & MASK;
					}
					pos += 16;
				}
				// An index outside 0..len-1 matches no entry, so both coordinates come out as
				// all-zero words.
				return Secp256k1Curve.this.createRawPoint(new Secp256k1FieldElement(x), new Secp256k1FieldElement(y));
			}
		};
	}
}
