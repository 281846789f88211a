/*
 * Defines the rendering-intent enumeration as int constants and registers the same name-value
 * pairs with EnumBase when the class loads. The registration and the constants are written out
 * separately, so a new intent needs both an addValue entry and a matching constant.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

@com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute
@com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute(name = "SVGRenderingIntent")
public final class SVGRenderingIntent extends EnumBase {

    static {
        // The builder records Integer as the underlying type, while the values are given as long
        // literals 0 to 5, one per constant below. For example, RENDERING_INTENT_PERCEPTUAL is
        // registered as 2 and declared as 2.
        EnumBase.register(new EnumBase.EnumBuilder(SVGRenderingIntent.class, Integer.class) {
            {
                this.addValue("RENDERING_INTENT_UNKNOWN", 0L);
                this.addValue("RENDERING_INTENT_AUTO", 1L);
                this.addValue("RENDERING_INTENT_PERCEPTUAL", 2L);
                this.addValue("RENDERING_INTENT_RELATIVE_COLORIMETRIC", 3L);
                this.addValue("RENDERING_INTENT_SATURATION", 4L);
                this.addValue("RENDERING_INTENT_ABSOLUTE_COLORIMETRIC", 5L);
            }
        });
    }

    /**
     * No instances are made; the class is used only through its static members.
     */
    private SVGRenderingIntent() {
    }

    @DOMNameAttribute(name = "RENDERING_INTENT_UNKNOWN")
    public static final int RENDERING_INTENT_UNKNOWN = 0;
    @DOMNameAttribute(name = "RENDERING_INTENT_AUTO")
    public static final int RENDERING_INTENT_AUTO = 1;
    @DOMNameAttribute(name = "RENDERING_INTENT_PERCEPTUAL")
    public static final int RENDERING_INTENT_PERCEPTUAL = 2;
    @DOMNameAttribute(name = "RENDERING_INTENT_RELATIVE_COLORIMETRIC")
    public static final int RENDERING_INTENT_RELATIVE_COLORIMETRIC = 3;
    @DOMNameAttribute(name = "RENDERING_INTENT_SATURATION")
    public static final int RENDERING_INTENT_SATURATION = 4;
    @DOMNameAttribute(name = "RENDERING_INTENT_ABSOLUTE_COLORIMETRIC")
    public static final int RENDERING_INTENT_ABSOLUTE_COLORIMETRIC = 5;
}
