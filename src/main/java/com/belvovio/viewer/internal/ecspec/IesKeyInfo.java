/*
 * Read-only key spec holding an IesParamsBase, a key algorithm name and a key size, each returned
 * as stored.
 */
package com.belvovio.viewer.internal.ecspec;

import java.security.spec.KeySpec;

public class IesKeyInfo
    implements KeySpec
{
    private IesParamsBase ieParams;
    private String algorithmName;
    private int keySize;

    public IesParamsBase getParams()
    {
        return ieParams;
    }

    public String getAlgorithmName()
    {
        return algorithmName;
    }

    public int getKeySize()
    {
        return keySize;
    }
}
