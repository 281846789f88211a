package com.belvovio.viewer.internal.c.a.s.c.css;

/**
 * Represents a not parsed CSS declaration.
 */
public class Verbatim
        extends AtRule
        implements com.belvovio.viewer.internal.c.a.s.c.svgstyle.LineStyle {
    /**
     * Holds the raw text unchanged. It is null until setLabel is called.
     */
    private String text;

    /**
     * Initializes new instance of the class.
     *
     * @param context The style sheet context this text belong to.
     * @param parent  The parent element.
     */
    public Verbatim(StyleContext context, com.belvovio.viewer.internal.c.a.s.c.svgstyle.Element2 parent) {
        // getLabel returns exactly what setLabel stored, with no parsing or formatting.
        super(context, parent, (short) 2);
    }

    /**
     * Gets or sets current data bind ted to the at-rule node.
     * The format should fit the style type and type of node.
     *
     * @return String reference to the local data bind ted to the at-rule.
     */
    @Override
    public String getLabel() {
        return text;
    }

    /**
     * Gets or sets current data bind ted to the at-rule node.
     * The format should fit the style type and type of node.
     *
     * @param value String reference to the local data bind ted to the at-rule.
     */
    @Override
    public void setLabel(String value) {
        text = value;
    }
}
