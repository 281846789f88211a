/*
 * A Type1Font that forwards its name and character map to a wrapped Type1Font and limits glyph
 * lookups to codes in a char filter. onCleared and onAdded keep the transaction's name set in step
 * with that filter, converting each added glyph code to a name through getGlyphName. getFont
 * returns the wrapped font only after initialization and throws before it.
 */
package com.belvovio.viewer.internal.common.shared.rendering.core.type1;

import com.belvovio.viewer.internal.core.common.graphics.support.content.Record;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.common.shared.rendering.core.fontmodel.ArcTo;
import com.belvovio.viewer.internal.common.shared.rendering.core.fontmodel.DateTime;
import com.belvovio.viewer.internal.common.shared.rendering.core.fontmodel.DiagonalPaintContext;
import com.belvovio.viewer.internal.render.model.FontBase;
import com.belvovio.viewer.internal.render.model.FontBoundsCalculator;
import com.belvovio.viewer.internal.render.model.FontSize;
import com.belvovio.viewer.internal.render.model.GlyphCode;
import com.belvovio.viewer.internal.render.model.GlyphCodeEvent;
import com.belvovio.viewer.internal.render.model.GlyphCodeList;
import com.belvovio.viewer.internal.render.model.GlyphEncoding;
import com.belvovio.viewer.internal.render.model.NameCodeSet;
import com.belvovio.viewer.internal.render.model.NamedGlyphCode;
import com.belvovio.viewer.internal.render.model.NumericGlyphCode;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class DelegatingFont extends Type1Font implements DiagonalPaintContext, DateTime, ArcTo {
    private Type1Font font;

    DelegatingFont(Record source) {
        super(source);
    }

    @Override
    public String getName() {
        return font.getName();
    }

    @Override
    public GlyphEncoding getCharMap() {
        return font.getCharMap();
    }

    private GlyphCodeList charFilter;

    public final GlyphCodeList getCharFilter() {
        return charFilter;
    }

    private NameCodeSet transaction;

    public final NameCodeSet getTransaction() {
        return transaction;
    }

    public FontBase getFont() {
        return requireFont();
    }

    private Object lock = new Object();
    private boolean initialized;

    @Override
    public FontBoundsCalculator glyphById(GlyphCode glyphCode, FontSize fontSize) {
        // Codes outside the filter give null rather than an exception; codes inside go through
        // Type1Font's name or index lookup.
        if (getCharFilter().contains(glyphCode))
            return super.glyphById(glyphCode, fontSize);
        else
            return null;
    }

    /**
     * Double-checked on the initialized flag; while it is false the call throws
     * NotImplementedException2 instead of returning a font.
     */
    private FontBase requireFont() {
        if (!initialized) {
            synchronized (lock) {
                if (!initialized)
                    throw new NotImplementedException2();
            }
        }
        return font;
    }

    @Override
    public final void onCleared(Object sender) {
        try {
            // The name set is disabled during the change and re-enabled in finally, so it ends up
            // enabled even if the change throws.
            transaction.disable();
            transaction.clearNames();
        } finally {
            transaction.enable();
        }
    }

    @Override
    public final void onAdded(Object sender, GlyphCodeEvent e) {
        try {
            transaction.disable();
            transaction.addName(getGlyphName(e.glyphCode));
        } finally {
            transaction.enable();
        }
    }

    final String getGlyphName(GlyphCode code) {
        NumericGlyphCode ngc = TypeHelper.asType(code, NumericGlyphCode.class);
        if (ngc != null) {
            // Numeric codes go through the character map: code 65 becomes char 'A' and its encoded
            // name is returned. The cast keeps only the low 16 bits, and a lookup result that is
            // not named gives null.
            NamedGlyphCode ggc = TypeHelper.asType(this.getCharMap().lookup((char) ngc.getCode()),
                    NamedGlyphCode.class);
            return ggc != null ? ggc.getName() : null;
        }
        NamedGlyphCode ggc2 = TypeHelper.asType(code, NamedGlyphCode.class);
        if (ggc2 != null)
            return ggc2.getName();
        // Codes of neither kind map to the notdef glyph's name.
        return NamedGlyphCode.NOTDEF.getName();
    }
}
