/*
 * Holds a page's layout settings. The two resource slots and the text style can be replaced
 * through setters. Margins, fills and effects are final objects created with the layout and
 * changed only through the objects their getters return.
 */
package com.belvovio.viewer.internal.layout6;

///
/// Layout settings of a page: page styles, default text style, margins, fills and effects.
///
public class PageLayout {
    private ResourceSlots firstStyle;
    private ResourceSlots secondStyle;
    private TextStyle2 textStyle;
    private final Margins2 margins = new Margins2();
    private String name;
    private final Options fills = new Options();
    private final RenderState effects = new RenderState();

    /**
     * Each new layout starts with fresh resource slots and text style and all four margins at
     * 1.270, so those getters return non-null until a setter passes null.
     */
    public PageLayout() {
        setSecondStyle(new ResourceSlots());
        setFirstStyle(new ResourceSlots());
        setTextStyle(new TextStyle2());
        margins.setRight(1.270);
        margins.setBottom(1.270);
        margins.setTop(1.270);
        margins.setLeft(1.270);
    }

    public final ResourceSlots getFirstStyle() {
        return firstStyle;
    }

    public final void setFirstStyle(ResourceSlots value) {
        firstStyle = value;
    }

    public final ResourceSlots getSecondStyle() {
        return secondStyle;
    }

    public final void setSecondStyle(ResourceSlots value) {
        secondStyle = value;
    }

    /// <summary>
    /// The default text style
    /// </summary>
    public final TextStyle2 getTextStyle() {
        return textStyle;
    }

    public final void setTextStyle(TextStyle2 value) {
        textStyle = value;
    }

    /// <summary>
    /// Layout Margins
    /// </summary>
    public final Margins2 getMargins() {
        return margins;
    }

    /**
     * Package-level and write-only here; no getter exposes the name.
     */
    final void setName(String value) {
        name = value;
    }

    public final Options getFills() {
        return fills;
    }

    public final RenderState getEffects() {
        return effects;
    }
}
