package com.belvovio.viewer.internal.c.a.s.c.css;

/**
 * Provides factory for node creation.
 */
public class CssNodeFactory {
    /**
     * Creates a new factory instance.
     *
     * @return New factory instance.
     */
    public static CssNodeFactory create() {
        // The factory holds no state, so each call returns an independent instance.
        return new CssNodeFactory();
    }

    /**
     * Creates then node element for specified node category.
     *
     * @param category The node category.
     * @param context  The style sheet context this element belongs to.
     * @param parent   The parent element.
     * @return The new node element instance, or null for an unknown category.
     */
    public final com.belvovio.viewer.internal.c.a.s.c.svgstyle.Element2 createNode(short category,
                                                                                    StyleContext context,
                                                                                    com.belvovio.viewer.internal.c.a.s.c.svgstyle.Element2 parent) {
        // Categories 7 to 10, and any value not listed, yield null. Callers must handle the null
        // result.
        switch (category) {
            case 0:
                return new Verbatim(context, parent);
            case 1:
                return new StyleRule(context, parent);
            case 2:
                return new CharsetRule(context, parent);
            case 3:
                return new ImportRule(context, parent);
            case 4:
                return new MediaRule2(context, parent);
            case 5:
                return new FontFaceRule(context, parent);
            case 6:
                return new PageRule(context, parent);
            case 11:
                return new CounterStyleRule(context, parent);
            default:
                return null;
        }
    }
}
