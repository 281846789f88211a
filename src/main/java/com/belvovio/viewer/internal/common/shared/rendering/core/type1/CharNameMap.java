/*
 * Maps characters to glyph names for a Type 1 font through a StandardEncoding created fresh in the
 * constructor, and allows reading only.
 */
package com.belvovio.viewer.internal.common.shared.rendering.core.type1;

import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.render.model.GlyphCode;
import com.belvovio.viewer.internal.render.model.GlyphEncoding;
import com.belvovio.viewer.internal.common.shared.rendering.core.fontmodel.GraphicsState;
import com.belvovio.viewer.internal.render.model.NamedGlyphCode;
import com.belvovio.viewer.internal.rendering.formats.postscript.support.model.StandardEncoding;

public class CharNameMap implements GlyphEncoding {
    CharNameMap(Type1Font font) {
        charNames = new StandardEncoding();
        this.font = font;
    }

    private Type1Font font;
    private StandardEncoding charNames;
    private Object lock = new Object();

    final StandardEncoding getCharNames() {
        return this.charNames;
    }

    private GraphicsState encoding;
    private Object encodingLock = new Object();

    final void setEncoding(GraphicsState value) {
        this.encoding = value;
    }

    @Override
    public final GlyphCode lookup(char x) {
        // Each lookup builds a new NamedGlyphCode from whatever name the encoding holds for the
        // character.
        String name = getCharNames().getGlyphName(x);
        return new NamedGlyphCode(name);
    }

    @Override
    public final void mapCode(int code, char x) {
        // Adding mappings is refused, so callers can only read through this interface.
        throw new NotSupportedException2();
    }
}
