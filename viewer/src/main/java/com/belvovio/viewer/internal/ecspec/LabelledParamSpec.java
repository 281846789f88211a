/*
 * Parameter spec that exposes a single String label through getLabel, returned exactly as stored.
 */
package com.belvovio.viewer.internal.ecspec;

import java.security.spec.AlgorithmParameterSpec;

/**
 * Parameter spec carrying a label.
 */
public class LabelledParamSpec
    implements AlgorithmParameterSpec
{
    private String label;

    public String getLabel()
    {
        return label;
    }
}
