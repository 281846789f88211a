/*
 * Holds a curve point tied to domain parameters; the stored point is whatever validatePoint
 * returns for the curve of those parameters.
 */
package com.belvovio.viewer.internal.crypto.internal;

public final class PublicPoint extends KeyAgreementBase 
{
    private CurvePoint point;
    
    public PublicPoint(CurvePoint point, DomainParams domainParams)
    {
        super(false, domainParams);
        this.point = DomainParams.validatePoint(domainParams.getCurve(), point);
    }
    
    public final CurvePoint getPoint()
    {
        return this.point;
    }
}
