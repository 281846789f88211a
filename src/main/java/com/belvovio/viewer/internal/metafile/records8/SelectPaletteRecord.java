/*
 * Wraps a single GlyphMetrics2 value as an IntFieldsRecord under a parent DocumentObject. Its
 * equality and hashing add this one field to the base class's own comparison.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.c.a.s.c.emfrecord.GlyphMetrics2;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

public class SelectPaletteRecord extends IntFieldsRecord
{
    private GlyphMetrics2 glyphMetrics;

    /**
     * Initializes new SelectPaletteRecord object with specified parent.
     */
    public SelectPaletteRecord(DocumentObject parent)
    {
        super(parent);
    }

    /**
     * Glyphs metrics.
     */
    public final GlyphMetrics2 getGlyphMetrics()
    {
        return this.glyphMetrics;
    }

    public final void setGlyphMetrics(GlyphMetrics2 value)
    {
        this.glyphMetrics = value;
    }

    /**
     * Returns a value indicating whether current instance and specified instance have the same field values.
     */
    protected final boolean equalsFields(SelectPaletteRecord other)
    {
        // The base part is checked first, and the glyph metrics are compared only if the base part
        // matches.
        return super.equalsBase(other) && ObjectUtils.equalsValue(this.glyphMetrics, other.glyphMetrics);
    }

    @Override
    public boolean equals(Object o)
    {
        if (ObjectUtils.referenceEquals(null, o)) return false;
        if (ObjectUtils.referenceEquals(this, o)) return true;
        if (ObjectUtils.getTypeHandle(o) != ObjectUtils.getTypeHandle(this)) return false;
        return equalsFields((SelectPaletteRecord) o);
    }

    @Override
    public int hashCode()
    {
        // Matches equalsFields field for field: the base hash times 397, xored with the metrics
        // hash, or with 0 when the metrics are null.
        return (super.hashCode() * 397) ^ (this.glyphMetrics != null ? this.glyphMetrics.hashCode() : 0);
    }
}
