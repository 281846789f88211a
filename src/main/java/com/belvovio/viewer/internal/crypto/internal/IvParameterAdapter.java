/*
 * Turns a JCA parameter spec into cipher parameters. An IvParameterSpec supplies the IV directly,
 * and encryption in a mode that expects an IV gets a random one. In every other case the stored
 * parameters are returned unchanged.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.security.InvalidAlgorithmParameterException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.spec.IvParameterSpec;

final class IvParameterAdapter<T extends IvCipherParameters> implements ParametersProvider
{
    private final IvCipherParameters parameters;

    IvParameterAdapter(IvCipherParameters parameters)
    {
        this.parameters = parameters;
    }

    @Override
    public final ResourceBase createParameters(boolean forEncryption, AlgorithmParameterSpec paramSpec, SecureRandom random) throws InvalidAlgorithmParameterException
    {
        if (paramSpec instanceof IvParameterSpec)
        {
            return parameters.withIv(((IvParameterSpec)paramSpec).getIV());
        }

        // Decryption without an IvParameterSpec, or encryption in a mode that needs no IV, falls
        // through to the stored parameters.
        if (forEncryption)
        {
            if (parameters.getMode().expectsIv())
            {
                return parameters.withRandomIv(random);
            }
        }

        return parameters;
    }
}
