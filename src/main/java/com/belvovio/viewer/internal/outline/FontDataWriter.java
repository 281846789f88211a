/*
 * Writes one glyph shape record: a byte built from the 4-bit values 1 and 0, then the glyph
 * outline flattened through a PathWriter, or no geometry at all for an empty glyph. One PathWriter
 * is reused for every glyph an instance writes, and each record is finished by endShape.
 */
package com.belvovio.viewer.internal.outline;

import com.belvovio.viewer.internal.c.a.s.c.bezier.Path2;
import com.belvovio.viewer.internal.c.a.s.c.c.GlyphState;

public class FontDataWriter extends WriterBase {
    private PathWriter glyphWriter;

    public FontDataWriter(ExportContext context) {
        super(context);
        glyphWriter = new PathWriter(context);

    }

    public final void writeFont(GlyphState glyph) {
        getWriter().writeBits(1, 4, false);
        getWriter().writeBits(0, 4, false);

        glyphWriter.closePath();
        final Path2 path = Path2.fromGlyph(glyph);
        new CurveFlattener(glyphWriter).visit(path);
        glyphWriter.endShape();
    }

    public final void writeEmptyFont() {
        getWriter().writeBits(1, 4, false);
        getWriter().writeBits(0, 4, false);

        this.glyphWriter.closePath();
        glyphWriter.endShape();
    }
}
