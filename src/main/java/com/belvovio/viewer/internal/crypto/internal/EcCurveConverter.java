/*
 * Converts elliptic-curve domain parameters in both directions between java.security.spec types
 * and the CurveParameters and DomainFactory types. A static table is filled once at class load
 * from every named curve ArchiveUtil lists. It lets a prime-field curve rebuilt from a Java spec
 * be swapped for the stored instance of an equal curve. Binary-field curves skip that table, and
 * their reduction exponents are reordered: ascending when built from Java, descending when handed
 * to Java.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.math.BigInteger;
import java.security.spec.ECField;
import java.security.spec.ECFieldF2m;
import java.security.spec.ECFieldFp;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.EllipticCurve;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

final class EcCurveConverter {

    /**
     * Maps the curve key taken from each named curve's OID to the curve from that OID's
     * parameters; only fromJavaCurve reads it.
     */
    private static Map CURVE_MAP = new HashMap();

    static {
        // OIDs are gathered into a set first, so names that resolve to equal OIDs are processed
        // once.
        Set curves = new HashSet();
        Enumeration e = ArchiveUtil.curveNames();
        while (e.hasMoreElements()) {
            String name = (String) e.nextElement();

            AlgorithmIdentifier oid = ArchiveUtil.getCurveOid(name);
            curves.add(oid);
        }

        Iterator it = curves.iterator();
        while (it.hasNext()) {
            AlgorithmIdentifier oid = (AlgorithmIdentifier) it.next();

            // A curve whose parameters throw UnsupportedOperationException is left out of the map,
            // and loading carries on with the rest.
            try {
                CurveParameters p = CurveParams.getParams(oid);
                CURVE_MAP.put(ArchiveUtil.requireNonNull(oid).getCurve(), p.getCurve());
            } catch (UnsupportedOperationException t) {
                // ignore
            }
        }
    }

    private static DomainFactory fromJavaCurve(EllipticCurve curve, BigInteger order, int coFactor) {
        DomainFactory res;
        ECField field = curve.getField();
        BigInteger a = curve.getA();
        BigInteger b = curve.getB();

        if (field instanceof ECFieldFp) {
            res = new DomainFactory.Fp(((ECFieldFp) field).getP(), a, b, order, BigInteger.valueOf(coFactor));
            // The lookup hits only when the new Fp instance equals a stored key, so it relies on
            // that type's equals and hashCode; on a miss the freshly built curve is returned.
            if (CURVE_MAP.containsKey(res)) {
                res = (DomainFactory) CURVE_MAP.get(res);
            }
        } else {
            ECFieldF2m f2mField = (ECFieldF2m) field;
            int m = f2mField.getM();
            // Java's mid-term array may come in any order. sortExponents puts it in ascending
            // order and leaves k[1] and k[2] as 0 for a trinomial's single exponent.
            int[] k = sortExponents(f2mField.getMidTermsOfReductionPolynomial());
            res = new DomainFactory.F2m(m, k[0], k[1], k[2], a, b, order, BigInteger.valueOf(coFactor));
        }
        return res;
    }

    private static EllipticCurve toJavaCurve(DomainFactory curve) {
        ECField field = toJavaField(curve.getField());
        BigInteger a = curve.getA().toBigInteger();
        BigInteger b = curve.getB().toBigInteger();

        // No seed is passed, so the Java curve built here carries none; fromParameterSpec does
        // copy the seed across in the other direction.
        return new EllipticCurve(field, a, b, (byte[]) null);
    }

    private static ECField toJavaField(FieldType finiteField) {
        if (FieldTypes.isPrime(finiteField)) {
            return new ECFieldFp(finiteField.getPrime());
        } else {
            F2mType finiteGalois = (F2mType) finiteField;
            ReductionPolynomial poly = finiteGalois.getPolynomial();

            int[] exponents = poly.getTerms();
            // Drops the first entry of getTerms and passes the rest, in descending order, as the
            // field's reduction exponents.
            int[] ks = ByteUtils.toIntArray(ByteUtils.slice(exponents, 1, exponents.length - 1));
            // Reverses ks in place by swapping from both ends inward, e.g. {2, 5, 7} becomes {7,
            // 5, 2}.
            for (int i = 0, j = ks.length - 1; i < j; i++, j--) {
                int t = ks[i];
                ks[i] = ks[j];
                ks[j] = t;
            }

            return new ECFieldF2m(poly.getM(), ks);
        }
    }

    public static ECParameterSpec toParameterSpec(CurveParameters bcParam) {
        // The cofactor is narrowed with intValue because ECParameterSpec takes an int.
        return new ECParameterSpec(toJavaCurve(bcParam.getCurve()), new ECPoint(bcParam.getG().getX().toBigInteger(), bcParam.getG().getY().toBigInteger()), bcParam.getOrder(), bcParam.getCofactor().intValue());
    }

    public static CurveParameters fromParameterSpec(ECParameterSpec spec) {
        DomainFactory curve = fromJavaCurve(spec.getCurve(), spec.getOrder(), spec.getCofactor());
        return new CurveParameters(curve, toCurvePoint(curve, spec.getGenerator()), spec.getOrder(), BigInteger.valueOf(spec.getCofactor()), spec.getCurve().getSeed());
    }

    private static CurvePoint toCurvePoint(DomainFactory curve, ECPoint point) {
        return curve.createPoint(point.getAffineX(), point.getAffineY());
    }

    /**
     * returns the trinomial exponents in increasing order
     */
    private static int[] sortExponents(int[] k) {
        int[] res = new int[3];
        // Worked case with three exponents {7, 2, 5}: k[0] is not the smallest and k[1] < k[2]
        // holds, so res[0] = 2. Then 7 < 5 fails, so res becomes {2, 5, 7}. Any other length,
        // including 0, 2 or 4, is rejected.
        if (k.length == 1) {
            res[0] = k[0];
        } else if (k.length == 3) {
            if (k[0] < k[1] && k[0] < k[2]) {
                res[0] = k[0];
                if (k[1] < k[2]) {
                    res[1] = k[1];
                    res[2] = k[2];
                } else {
                    res[1] = k[2];
                    res[2] = k[1];
                }
            } else if (k[1] < k[2]) {
                res[0] = k[1];
                if (k[0] < k[2]) {
                    res[1] = k[0];
                    res[2] = k[2];
                } else {
                    res[1] = k[2];
                    res[2] = k[0];
                }
            } else {
                res[0] = k[2];
                if (k[0] < k[1]) {
                    res[1] = k[0];
                    res[2] = k[1];
                } else {
                    res[1] = k[1];
                    res[2] = k[0];
                }
            }
        } else {
            throw new IllegalArgumentException("Only Trinomials and pentanomials supported");
        }

        return res;
    }
}
