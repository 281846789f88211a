/*
 * Holds one Encoding2 given at construction; getTarget returns that reference, and nothing in this
 * class replaces it.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

public final class PdfObjectHolder
{
    private Encoding2 target;

    public PdfObjectHolder(Encoding2 target)
    {
        this.target = target;
    }

    public Encoding2 getTarget()
    {
        return target;
    }
}
