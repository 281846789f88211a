/*
 * Factory that picks a saver subclass by the runtime type of a FontBase, then hands it the font
 * and output options used by save.
 */
package com.belvovio.viewer.internal.render.model;

import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.c.a.cd.g.handlers.CffGlyphSource;
import com.belvovio.viewer.internal.c.a.cd.g.handlers.ContentLoader;
import com.belvovio.viewer.internal.c.a.cd.support.diagnostics.ReaderException;
import com.belvovio.viewer.internal.font.opentype.closure.GlyphClosureSubstitution;
import com.belvovio.viewer.internal.font.opentype.closure.LazyFontTable;
import com.belvovio.viewer.internal.font.opentype.closure.TtfFontBuilder;
import com.belvovio.viewer.internal.font.opentype.closure.TtfTableWriter;
import com.belvovio.viewer.internal.font.opentype.closure.Type1Subsetter;
import com.belvovio.viewer.internal.common.shared.rendering.core.type1.Type1Font;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public abstract class FontSaver {
    protected FontBase font;
    protected OutputSink options;

    public static FontSaver create(FontBase font, OutputSink options) {
        FontSaver result = null;
        // Checks run in this order and the first match wins, so a font that is an instance of
        // several of these types gets the earliest saver; any other type throws ReaderException,
        // so result is non-null after this chain.
        if (TypeHelper.is(font, LazyFontTable.class)) result = new GlyphClosureSubstitution();
        else if (TypeHelper.is(font, TtfFontBuilder.class)) result = new TtfTableWriter();
        else if (TypeHelper.is(font, Type1Font.class)) result = new Type1Subsetter();
        else if (TypeHelper.is(font, CffGlyphSource.class)) result = new ContentLoader();
        else throw new ReaderException("Font saving error. Saving of requested font type is not supported.");

        // Fields are assigned after construction, so subclass constructors still see null font and
        // options.
        result.font = font;
        result.options = options;
        return result;
    }

    public abstract void save();
}
