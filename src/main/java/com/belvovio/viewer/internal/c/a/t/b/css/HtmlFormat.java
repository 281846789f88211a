/*
 * Registers the output document types with EnumBase, Xhtml as 0 and Html5 as 1, the codes
 * RendererFactory switches on.
 */
package com.belvovio.viewer.internal.c.a.t.b.css;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;

public final class HtmlFormat extends EnumBase {
    static {
        EnumBase.register(new EnumBase.PlainEnumInfo(HtmlFormat.class, Integer.class) {
            {
                defineValue("Xhtml", 0L);
                defineValue("Html5", 1L);
            }
        });
    }

    private HtmlFormat() {
    }
}
