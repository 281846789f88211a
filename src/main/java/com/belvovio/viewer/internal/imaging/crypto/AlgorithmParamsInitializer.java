/*
 * Initializes AlgorithmParameters from the encoded bytes in EncodedParameters. It tries the
 * explicit "ASN.1" format first and, if that throws any exception, retries with the default-format
 * init; an IOException from the retry reaches the caller.
 */
package com.belvovio.viewer.internal.imaging.crypto;

import com.belvovio.viewer.internal.lib.media.engine.imaging.asn1.EncodedParameters;

import java.io.IOException;
import java.security.AlgorithmParameters;

public class AlgorithmParamsInitializer {

    public static void initParameters(AlgorithmParameters algorithmParameters, EncodedParameters parameters) throws IOException {
        try {
            algorithmParameters.init(parameters.getParameters().getEncoded(), "ASN.1");
        } catch (Exception e) {
            algorithmParameters.init(parameters.getParameters().getEncoded());
        }
    }
}
