/*
 * Exposes digest, spec and curve factories plus a chain provider from one object.
 */
package com.belvovio.viewer.internal.crypto.internal;

public interface ParametersProvider {
    DigestFactory getDigestFactory();
    
    SpecFactory getSpecFactory();
    
    CurveFactory getCurveFactory();
    
    ChainProvider getChainProvider();
}
