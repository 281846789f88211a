/*
 * Holds the threshold and method settings for binarization, defaulting to 128 and 0. setMethod
 * rejects a value that EnumValidator.validateDefined does not accept, while setThreshold stores
 * any int unchecked.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.records2.EnumValidator;

public class BinarizationOptions
{
    private int threshold;

    private int method;

    public BinarizationOptions()
    {
        this.setThreshold(128);
        this.setMethod(0);
    }

    public final int getThreshold()
    {
        return this.threshold;
    }

    public final void setThreshold(int value)
    {
        this.threshold = value;
    }

    public final int getMethod()
    {
        return this.method;
    }

    public final void setMethod(int value)
    {
        EnumValidator.validateDefined(CellType.class, value, "BinarizationMethod");
        this.method = value;
    }
}
