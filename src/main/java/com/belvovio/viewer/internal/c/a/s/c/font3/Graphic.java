/*
 * Bundles a CountOffsetPair buffer, a RunDecoder, six Options tables, a GlyphTables and a
 * CmapTables into one holder. There are no setters, so each reference stays fixed for the life of
 * the object, and callers work by changing the contents of what the getters return.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

class Graphic {
    private CountOffsetPair buffer = new CountOffsetPair();

    public final CountOffsetPair getBuffer() {
        return buffer;
    }

    private RunDecoder writer;

    public final RunDecoder getWriter() {
        return writer;
    }

    private Options tableOne;

    public final Options getTableOne() {
        return tableOne;
    }

    private Options tableTwo;

    public final Options getTableTwo() {
        return tableTwo;
    }

    private Options tableThree;

    public final Options getTableThree() {
        return tableThree;
    }

    private Options tableFour;

    public final Options getTableFour() {
        return tableFour;
    }

    private Options tableFive;

    public final Options getTableFive() {
        return tableFive;
    }

    private Options tableSix;

    public final Options getTableSix() {
        return tableSix;
    }

    private GlyphTables tableSeven;

    public final GlyphTables getTableSeven() {
        return tableSeven;
    }

    private CmapTables tableEight;

    public final CmapTables getTableEight() {
        return tableEight;
    }

    /**
     * Creates every member up front, with the buffer set by its field initializer, so none of the
     * getters returns null.
     */
    public Graphic() {
        writer = new RunDecoder();
        tableOne = new Options();
        tableTwo = new Options();
        tableThree = new Options();
        tableFour = new Options();
        tableFive = new Options();
        tableSix = new Options();
        tableSeven = new GlyphTables();
        tableEight = new CmapTables();
    }
}
