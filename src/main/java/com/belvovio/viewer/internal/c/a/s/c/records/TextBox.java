/*
 * Container record of type 61733 that fetches its two children, types 61736 and 61756, by type,
 * and whose order keys keep them in that order.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class TextBox extends EscherContainer {

    public TextBox() {
        super(61733);
    }

    /**
     * The int argument becomes the header instance through a short cast, so a value outside the
     * short range wraps, for example 65536 becomes 0.
     */
    public TextBox(int header) {
        super(61733);
        this.header.setInstance((short) header);
    }

    public final AnchorRecord getTextStyle() {
        return (AnchorRecord) findChildValue(61736);
    }

    public final StyleSheetRecord getTextBody() {
        return (StyleSheetRecord) findChildValue(61756);
    }

    private static final int[] childTypes = {61736, Integer.MAX_VALUE,
            61756, Integer.MAX_VALUE,
    };

    /**
     * Gets a list of keys that is used to order child elements.
     */
    @Override
    protected int[] getOrderKeys() {
        return childTypes;
    }
}
