/*
 * Extends the Java ECParameterSpec while keeping the matching DomainParameters beside it. Each
 * public constructor derives the missing form through CurveUtil and hands both to the private
 * constructor, which passes curve, generator, order and cofactor to the superclass.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.security.spec.ECParameterSpec;

/// <summary>Java ECParameterSpec that also carries the internal DomainParameters.</summary>
public final class CurveParameterSpec extends ECParameterSpec {


    private DomainParameters curveParameters;

    public CurveParameterSpec(DomainParameters domainParameters)
    {
        this(domainParameters, CurveUtil.toSpec(domainParameters));
    }
    public CurveParameterSpec(ECParameterSpec ecParameterSpec)
    {
        this(CurveUtil.toDomainParameters(ecParameterSpec), ecParameterSpec);
    }

    /// <summary>Returns domain parameters.</summary>
    /// <returns>The domain parameters.</returns>
    public final DomainParameters getCurveParameters()
    {
        return curveParameters;
    }

    /**
     * Lets each public constructor compute both forms before the superclass call, which must come
     * first.
     */
    private CurveParameterSpec(DomainParameters curveParameters, ECParameterSpec ecparameterSpec){
        super(ecparameterSpec.getCurve(), ecparameterSpec.getGenerator(), ecparameterSpec.getOrder(), ecparameterSpec.getCofactor());

        this.curveParameters = curveParameters;
    }


    @java.lang.Override
    public final boolean equals(Object o)
    {
        if (!(o instanceof CurveParameterSpec))
        {
            return false;
        }

        CurveParameterSpec otherParameterSpec = (CurveParameterSpec)o;
        // Only the domain parameters are compared; the superclass fields play no part, which keeps
        // this in line with hashCode.
        return this.getCurveParameters().equals(otherParameterSpec.getCurveParameters());
    }

    @java.lang.Override
    public final int hashCode(){
        return this.curveParameters.hashCode();
    }

    @java.lang.Override
    public final String toString(){
        // A named curve prints as the identifier of its OID; other parameters use the
        // ECParameterSpec text.
        if (curveParameters instanceof NamedCurve)
        {
            NamedCurve namedCurve = (NamedCurve) curveParameters;
            return namedCurve.getOid().getId();
        }

        return super.toString();
    }
}
