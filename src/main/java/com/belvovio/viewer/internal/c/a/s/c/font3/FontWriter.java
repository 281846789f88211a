/*
 * Factory and base for writers that save a font to an async stream. create picks a concrete writer
 * from the font's runtime type and then fills the shared font and output fields that write relies
 * on. The type checks run in order, so a font matching several types gets the first match.
 * Unsupported types throw FontMetricsException.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;

public abstract class FontWriter {
    protected Font2 font;
    protected AsyncStream output;
    
    public static FontWriter create(Font2 currentFont, AsyncStream output) {
        final FontWriter writer;
        // ObservableFontProgram is tested first, then TrueTypeFont, OpenTypeFont and FontFace.
        if (TypeUtil.isInstance(currentFont, ObservableFontProgram.class)) {
            writer = new GlyphClosureBuilder();
        } else if (TypeUtil.isInstance(currentFont, TrueTypeFont.class)) {
            writer = new TtfTableWriter();
        } else if (TypeUtil.isInstance(currentFont, OpenTypeFont.class)) {
            writer = new Type1FontSubsetter();
        } else if (TypeUtil.isInstance(currentFont, FontFace.class)) {
            writer = new FontEmbedWriter();
        } else {
            throw new FontMetricsException(
                    "Font saving error. Saving of requested font type is not supported.");
        }
        
        writer.font = currentFont;
        writer.output = output;
        
        return writer;
    }
    
    public abstract void write();
    
}
