/*
 * Converts between the java.security.spec elliptic-curve types and the bundled library's
 * ECCurveDomain and ECDomainParameters, in both directions. The static initializer builds a map
 * from each named curve to the curve of its registered domain parameters. For prime-field curves,
 * createDomain uses that map to swap an equal freshly built curve for the registered one.
 * fromParameterSpec runs createDomain and then toPoint on that same domain, so the generator lies
 * on the returned curve. toParameterSpec goes the other way through toEllipticCurve and toEcField.
 * Binary-field curves never use the map, and their middle terms are reordered by convertMidTerms.
 */
package com.belvovio.viewer.internal.ecspec;

import com.belvovio.viewer.internal.vendor.libs.security.bundled.provider.crypto.core.asn1.ObjectIdentifier;
import com.belvovio.viewer.internal.vendor.libs.security.bundled.provider.crypto.core.asn1.registry.CurveNames;
import com.belvovio.viewer.internal.vendor.libs.security.bundled.provider.crypto.core.lowlevel.params.ECDomainLookup;
import com.belvovio.viewer.internal.vendor.libs.security.bundled.provider.crypto.core.lowlevel.params.ECDomainParameters;
import com.belvovio.viewer.internal.vendor.libs.security.bundled.provider.crypto.core.math.ec.ECCurveDomain;
import com.belvovio.viewer.internal.vendor.libs.security.bundled.provider.crypto.core.math.ec.ECPointImpl;
import com.belvovio.viewer.internal.vendor.libs.security.bundled.provider.crypto.core.math.ec.FieldTypeChecks;
import com.belvovio.viewer.internal.vendor.libs.security.bundled.provider.crypto.core.math.field.ECFieldBase;
import com.belvovio.viewer.internal.vendor.libs.security.bundled.provider.crypto.core.math.field.F2mFieldDescriptor;
import com.belvovio.viewer.internal.vendor.libs.security.bundled.provider.crypto.core.math.field.F2mPolynomial;
import com.belvovio.viewer.internal.vendor.libs.security.bundled.provider.crypto.core.util.ArrayUtils;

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
import java.util.Map;
import java.util.Set;

class EcCurveConverter
{
    /**
     * Raw map keyed by curve, so lookups depend on ECCurveDomain's equals and hashCode. It is
     * written only in the static initializer and only read afterwards.
     */
    private static Map curveByParams = new HashMap();

    // maps each named curve to the curve of its registered domain parameters
    static
    {
        // Collected into a set so that several names resolving to an equal OID cause only one
        // parameter lookup.
        Set<ObjectIdentifier> curveOids = new HashSet<ObjectIdentifier>();

        for (Enumeration name = CurveNames.getNames(); name.hasMoreElements(); )
        {
            curveOids.add(CurveNames.getOid((String)name.nextElement()));
        }

        for (ObjectIdentifier oid : curveOids)
        {
            ECDomainParameters ecP = ECDomainLookup.getByOid(oid);

            curveByParams.put(CurveNames.getByOid(oid).getCurve(), ecP.getCurve());
        }
    }

    /**
     * The int cofactor is widened to BigInteger for the domain. Any field that is not ECFieldFp is
     * cast to ECFieldF2m, so any other ECField implementation ends in a ClassCastException.
     */
    static ECCurveDomain createDomain(EllipticCurve curve, BigInteger order, int cofactor)
    {
        ECField f = curve.getField();
        BigInteger a = curve.getA();
        BigInteger b = curve.getB();

        if (f instanceof ECFieldFp)
        {
            ECCurveDomain.ECCurveFp domain = new ECCurveDomain.ECCurveFp(((ECFieldFp)f).getP(), a, b, order, BigInteger.valueOf(cofactor));
            
            // On a match, the registered curve instance is returned instead of the new one, which
            // keeps prime-field curves equal to a named curve on a single shared object.
            if (curveByParams.containsKey(domain))
            {
                return (ECCurveDomain)curveByParams.get(domain);
            }
            
            return domain;
        }

        ECFieldF2m fieldF2m = (ECFieldF2m)f;
        int m = fieldF2m.getM();
        // For a trinomial only ks[0] is filled and ks[1] and ks[2] stay 0.
        int[] ks = convertMidTerms(fieldF2m.getMidTermsOfReductionPolynomial());
        return new ECCurveDomain.ECCurveF2m(m, ks[0], ks[1], ks[2], a, b, order, BigInteger.valueOf(cofactor));
    }

    /**
     * A and B field elements become BigIntegers, and the resulting curve is built without a seed.
     */
    public static EllipticCurve toEllipticCurve(ECCurveDomain ecCurve, byte[] seed)
    {
        ECField f = toEcField(ecCurve.getField());
        BigInteger a = ecCurve.getA().toBigInteger();
        BigInteger b = ecCurve.getB().toBigInteger();

        return new EllipticCurve(f, a, b, (byte[])null);
    }

    public static ECField toEcField(ECFieldBase fields)
    {
        if (FieldTypeChecks.isFpField(fields))
        {
            return new ECFieldFp(fields.getCharacteristic());
        }
        else
        {
            F2mPolynomial poly = ((F2mFieldDescriptor)fields).getPolynomial();
            int[] exponentsPresent = poly.getExponentsPresent();
            // Drops the first and last exponent and reverses the rest, because ECFieldF2m takes
            // its middle terms in descending order. For example, exponents {0, 1, 2, 7, 163} leave
            // {1, 2, 7}, which becomes {7, 2, 1}.
            int[] ks = ArrayUtils.reverse(ArrayUtils.copyOfRange(exponentsPresent, 1, exponentsPresent.length - 1));

            return new ECFieldF2m(poly.getDegree(), ks);
        }
    }

    public static ECParameterSpec toParameterSpec(ECDomainParameters ecParameters)
    {
        // The generator's affine coordinates are converted to BigIntegers, and the cofactor H is
        // narrowed to int with intValue.
        return new ECParameterSpec(toEllipticCurve(ecParameters.getCurve(), null), new ECPoint(ecParameters.getGenerator().getXCoord().toBigInteger(), ecParameters.getGenerator().getYCoord().toBigInteger()), ecParameters.getN(), ecParameters.getH().intValue());
    }

    public static ECDomainParameters fromParameterSpec(ECParameterSpec ecSpec)
    {
        ECCurveDomain domain = createDomain(ecSpec.getCurve(), ecSpec.getOrder(), ecSpec.getCofactor());
        // The seed is taken from the JCA curve, while order and cofactor come from the spec.
        return new ECDomainParameters(domain, toPoint(domain, ecSpec.getGenerator()), ecSpec.getOrder(), BigInteger.valueOf(ecSpec.getCofactor()), ecSpec.getCurve().getSeed());
    }

    public static ECPointImpl toPoint(ECCurveDomain curve, ECPoint point)
    {
        return curve.createPoint(point.getAffineX(), point.getAffineY());
    }

    // orders the middle terms of the reduction polynomial ascending
    private static int[] convertMidTerms(int[] k)
    {
        int[] res = new int[3];
        if (k.length == 1)
        {
            res[0] = k[0];
        }
        else
        {
            // Lengths 0, 2 and anything above 3 are rejected here.
            if (k.length != 3)
            {
                throw new IllegalArgumentException("Only Trinomials and pentanomials supported");
            }
            // Worked case: for k = {10, 2, 5}, the first test fails, 2 < 5 holds, so res[0] = 2.
            // Then 10 < 5 fails, giving res[1] = 5, res[2] = 10, so the result is {2, 5, 10}.
            if (k[0] < k[1] && k[0] < k[2])
            {
                res[0] = k[0];
                if (k[1] < k[2])
                {
                    res[1] = k[1];
                    res[2] = k[2];
                }
                else
                {
                    res[1] = k[2];
                    res[2] = k[1];
                }
            }
            else if (k[1] < k[2])
            {
                res[0] = k[1];
                if (k[0] < k[2])
                {
                    res[1] = k[0];
                    res[2] = k[2];
                }
                else
                {
                    res[1] = k[2];
                    res[2] = k[0];
                }
            }
            else
            {
                res[0] = k[2];
                if (k[0] < k[1])
                {
                    res[1] = k[0];
                    res[2] = k[1];
                }
                else
                {
                    res[1] = k[1];
                    res[2] = k[0];
                }
            }
        }
        return res;
    }
}
