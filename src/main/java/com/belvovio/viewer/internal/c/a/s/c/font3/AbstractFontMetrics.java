/*
 * Stores per-glyph advance widths and pair kerning values for a font and answers measurement
 * queries from them. Widths are kept in values, keyed by glyph. Kerning goes through indexOf,
 * which subclasses supply to turn a glyph into an integer index, so addKernPair and
 * computeDistance depend on the same mapping. transform converts font units with scale and length.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.connector.collections.GenericDictionary;

public abstract class AbstractFontMetrics implements TextMeasurer2 {
    public GenericDictionary<FontObject, BigNumber> values = new GenericDictionary<>();
    public IndexedEntryMap kernPairs = new IndexedEntryMap();
    private boolean flag;
    private Rectangle2 owner;

    public double getScale() {
        return this.scale;
    }

    private double scale;

    public final void setFlag(boolean value) {
        this.flag = value;
    }

    public Rectangle2 getOwner() {
        return this.owner;
    }

    public void setOwner(Rectangle2 value) {
        this.owner = value;
    }

    private AffineMatrix format;

    @Override
    public AffineMatrix getFontData() {
        return this.format;
    }

    private long length;

    @Override
    public long getLength() {
        return this.length;
    }

    public abstract int indexOf(FontObject glyphId);

    /**
     * Looks up the left glyph's index in kernPairs, then the right glyph's index in the table
     * found there. A missing left entry or a missing right key gives 0, meaning no kerning for the
     * pair.
     */
    @Override
    public double computeDistance(FontObject left, FontObject right) {
        GenericDictionary[] found = new GenericDictionary[]{null};
        this.kernPairs.tryGetValue(this.indexOf(left), found);
        GenericDictionary pairs = found[0];
        if (pairs != null) {
            int rightIndex = this.indexOf(right);
            if (pairs.containsKey(rightIndex)) {
                return ((Metrics) pairs.get_Item(rightIndex)).ratio;
            }
        }
        return 0.0D;
    }

    @Override
    public double transform(double value) {
        // Divides scale by length read as an unsigned 32-bit value, then multiplies: scale 12,
        // length 1000 and value 500 give 6. A length of 0 gives an infinite or NaN result.
        return this.getScale() / (double) (this.getLength() & 4294967295L) * value;
    }

    public void addValue(FontObject glyphId, double width, Rectangle2 bbox) {
        BigNumber obj = new BigNumber();
        obj.width = width;
        obj.owner = bbox;
        this.values.set_Item(glyphId, obj);
    }

    /**
     * A glyph never passed to addValue measures 0.
     */
    @Override
    public double measure(FontObject glyphId) {
        return this.values.containsKey(glyphId) ? this.values.get_Item(glyphId).width : 0.0D;
    }

    public void addKernPair(FontObject left, FontObject right, double value) {
        Metrics obj = new Metrics();
        obj.count = this.indexOf(right);
        obj.ratio = value;
        this.kernPairs.addEntry(this.indexOf(left), obj);
    }
}
