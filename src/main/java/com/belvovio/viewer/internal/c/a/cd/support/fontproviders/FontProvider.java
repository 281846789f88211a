/*
 * Fetches font data from a FilterProvider and turns each returned ByteHolder into a
 * ByteArrayFontSource over that holder's bytes. toFunction returns a DeferredCall whose dispatcher
 * calls queryFonts, paired with the stored argument array.
 */
package com.belvovio.viewer.internal.c.a.cd.support.fontproviders;

import com.belvovio.viewer.internal.c.a.cd.g.data.ByteHolder;
import com.belvovio.viewer.internal.c.a.cd.core.dispatch.DeferredCall;
import com.belvovio.viewer.internal.c.a.cd.support.fontexceptions.FontException;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.FilterProvider;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Converter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.font.truetype.ByteArrayFontSource;

public class FontProvider
{
    private FilterProvider fontSource;
    private Object[] arguments;
    
    public final DeferredCall toFunction() {
        return new DeferredCall(new DeferredCall.Dispatcher() {
            @Override
            public ByteArrayFontSource[] invoke(final Object... args) {
                return FontProvider.this.queryFonts(args);
            }
        }, this.arguments);
    }
    
    /**
     * Returns null when no font source is set or when the source returns no filters; otherwise it
     * returns one font source for each filter.
     */
    final ByteArrayFontSource[] queryFonts(final Object... arguments) {
        if (this.fontSource != null) {
            try {
                final ByteHolder[] filters = this.fontSource.createFilters(this.arguments);
                if (filters == null) {
                    return null;
                }
                return ArrayUtils2.<ByteHolder, ByteArrayFontSource>convert(ByteArrayFontSource.class, filters, new Converter<ByteHolder, ByteArrayFontSource>() {
                    @Override
                    public ByteArrayFontSource convert(final ByteHolder byteHolder) {
                        return new ByteArrayFontSource(byteHolder.getData(), true);
                    }
                });
            }
            catch (RuntimeException ex) {
                throw new FontException(Strings.concat(new String[] { "Get Fonts error : ", ex.getMessage() }));
            }
        }
        return null;
    }
}
