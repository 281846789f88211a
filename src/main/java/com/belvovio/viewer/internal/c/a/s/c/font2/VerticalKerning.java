/*
 * Kerning subclass tagged vkern; pair and amount accessors come from Kerning.
 */
package com.belvovio.viewer.internal.c.a.s.c.font2;

public class VerticalKerning extends Kerning
{
    public VerticalKerning() {
        this.tagName = "vkern";
    }
}
