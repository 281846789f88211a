/*
 * Font builder that forwards family name, name and glyph source to a delegate font, and collects
 * glyph ids into a numeric code set as glyph events are written. getDelegate() returns the
 * delegate only once initialized is true and otherwise throws NotImplementedException2. flush()
 * empties the collected codes and writeSlice() adds one, each between disable() and enable() calls
 * on the set.
 */
package com.belvovio.viewer.internal.font.opentype.closure;

import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.components.common.documents.graphics.model.ArcTo;
import com.belvovio.viewer.internal.components.common.documents.graphics.model.DateTime;
import com.belvovio.viewer.internal.components.common.documents.graphics.model.DiagonalPaintContext;
import com.belvovio.viewer.internal.render.model.FontBase;
import com.belvovio.viewer.internal.render.model.GlyphCodeEvent;
import com.belvovio.viewer.internal.render.model.GlyphCodeList;
import com.belvovio.viewer.internal.render.model.GlyphEncoding;
import com.belvovio.viewer.internal.render.model.NumericCodeSet;

public class LazyFontTable extends TtfFontBuilder implements DiagonalPaintContext, DateTime, ArcTo {

    private TtfFontBuilder delegate;

    private GlyphCodeList tables2;

    private NumericCodeSet lock2;

    private Object monitor = new Object();

    private boolean initialized;

    /**
     * Gets the name of the font.
     *
     * @return The name of the font.
     */
    @Override
    public String getFamilyName() {
        return this.delegate.getFamilyName();
    }

    /**
     * Gets the name of the font.
     *
     * @return The name of the font.
     */
    @Override
    public String getName() {
        return this.delegate.getName();
    }

    @Override
    public GlyphEncoding getGlyphSource() {
        return this.delegate.getGlyphSource();
    }

    public final GlyphCodeList getTables2() {
        return tables2;
    }

    public FontBase getDelegate() {
        return checkedDelegate();
    }

    /**
     * Double-checked test: the unsynchronized read skips locking once initialized is true, and the
     * repeat under monitor decides whether to throw.
     */
    private FontBase checkedDelegate() {
        if (!initialized) {
            synchronized (this.monitor) {
                if (!initialized) {
                    throw new NotImplementedException2();
                }
            }
        }

        return this.delegate;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void flush(Object writer) {
        // enable() sits in finally so the set is re-enabled even if clearing throws.
        try {
            this.lock2.disable();
            this.lock2.clearCodes();
        } finally {
            this.lock2.enable();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void writeSlice(Object writer, GlyphCodeEvent event) {
        // findGlyphId turns the event's glyph code into the id that is stored in the set.
        try {
            this.lock2.disable();
            this.lock2.addNumericCode(findGlyphId(event.glyphCode));
        } finally {
            this.lock2.enable();
        }
    }
}
