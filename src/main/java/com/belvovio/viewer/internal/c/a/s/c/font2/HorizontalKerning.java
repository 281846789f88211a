/*
 * Kerning subclass tagged hkern; pair and amount accessors come from Kerning.
 */
package com.belvovio.viewer.internal.c.a.s.c.font2;

public class HorizontalKerning extends Kerning
{
    public HorizontalKerning() {
        this.tagName = "hkern";
    }
}
