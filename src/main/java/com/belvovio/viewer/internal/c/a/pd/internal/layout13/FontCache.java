/*
 * Memoizes fonts per StyleProperties value. The first request for a style asks the ShapeContext to
 * create a font from the paragraph name, the line-height size and the style flags. Later requests
 * for a style that is equal under the map's equals and hashCode return that same object. Entries
 * are never removed.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout13;

import com.belvovio.viewer.internal.c.a.pd.internal.drawingtree.ShapeContext;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.textformat.StyleProperties;

import java.util.HashMap;
import java.util.Map;

public class FontCache implements FontSource {
    private final ShapeContext lineFactory;
    private Map<StyleProperties, DrRectangle> cache = new HashMap<StyleProperties, DrRectangle>();

    public FontCache(ShapeContext lineFactory) {
        this.lineFactory = lineFactory;
    }

    public DrRectangle getFont(StyleProperties style) {
        DrRectangle font = cache.get(style);
        if (font == null) {
            String fontName = style.getParagraph().getName();
            double lineHeight = style.getLineHeight().getSize();
            int fontStyle = style.getFlags();
            font = lineFactory.createFont(fontName, (float) lineHeight, fontStyle);
            cache.put(style, font);
        }
        return (font);
    }
}
