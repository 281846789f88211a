/*
 * Keeps SVG font data in two string-keyed tables: fonts by name, which findFont reads and hands
 * back as copies, and lists of TextLine objects by font family, which register fills. register
 * builds one TextLine from a font element's children and then files it under its family. Both
 * getters return the live dictionaries, so entries a caller adds are seen by the other methods.
 */
package com.belvovio.viewer.internal.fetch;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.s.c.font.TextLine;
import com.belvovio.viewer.internal.c.a.s.c.font2.Font2;
import com.belvovio.viewer.internal.c.a.s.c.font2.FontFace;
import com.belvovio.viewer.internal.core.shared.svg.dom.font2.Glyph;
import com.belvovio.viewer.internal.c.a.s.c.font2.Kerning;
import com.belvovio.viewer.internal.c.a.s.c.font2.MissingGlyph;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.svg.style.SvgStyleProcessor;
import com.belvovio.viewer.internal.svg.style2.SvgElement;

import java.util.Iterator;

public class FontRegistry {

    /**
     * A tag's position in this list is the case number register switches on, 0 for font-face
     * through 4 for vkern, so reordering the list changes which branch handles a tag.
     */
    private static final StringIndexMap elementNames = new StringIndexMap("font-face", "missing-glyph", "glyph", "hkern", "vkern");
    private final Dictionary2<String, ItemList<TextLine>> stylesByKey = new Dictionary2<String, ItemList<TextLine>>();
    private final Dictionary2<String, SvgElement> fontsByName = new Dictionary2<String, SvgElement>();

    public final Dictionary2<String, ItemList<TextLine>> getStylesByKey() {
        return stylesByKey;
    }

    public final Dictionary2<String, SvgElement> getFontsByName() {
        return fontsByName;
    }

    public final SvgElement getFont(String key) {
        return findFont(key, true);
    }

    /**
     * Only the key returned by SvgStyleUtil.extractUrlTarget is looked up, and a miss gives null.
     * A hit returns deepCopy of the stored element, not the element itself. Styles are resolved on
     * that copy only when resolveStyles is true and isInClipPath reports true.
     */
    public final SvgElement findFont(String key, boolean resolveStyles) {
        key = SvgStyleUtil.extractUrlTarget(key);
        if (getFontsByName().containsKey(key)) {
            SvgElement svge = (getFontsByName().get_Item(key)).deepCopy();
            if (resolveStyles && svge != null && svge.isInClipPath()) {
                SvgStyleProcessor.resolveStylesRecursive(svge, true);
            }

            return svge;
        }
        return null;
    }

    /**
     * Children are the values of the key/value pairs in the font's child collection and are
     * applied in iteration order. Glyphs are appended to segments, hkern to leftLinks and vkern to
     * rightLinks. A tag whose index falls outside 0 to 4 matches no case and is skipped.
     */
    public final void register(Font2 e) {
        TextLine tl = new TextLine();
        tl.init(e);
        Iterator iterator = e.getChildren().iterator();
        try {
            while (iterator.hasNext()) {
                SvgElement se = (SvgElement) ((KeyValuePair2) iterator.next()).getValue();
                switch (elementNames.indexOf(se.tagName)) {
                    case 0: //"font-face":
                        tl.init((FontFace) se);
                        break;
                    case 1: //"missing-glyph":
                        tl.init((MissingGlyph) se);
                        break;
                    case 2: //"glyph":
                        tl.segments.addItem((Glyph) se);
                        break;
                    case 3: //"hkern":
                        tl.leftLinks.addItem((Kerning) se);
                        break;
                    case 4: //"vkern":
                        tl.rightLinks.addItem((Kerning) se);
                        break;
                }
            }
        } finally {
            // release the iterator if it holds resources
            if (TypeUtil.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // The family is read only after every child has been applied. Its list is created on first
        // use, so fonts that share a family collect in one list in registration order.
        String font = tl.getLineSpacing().getFontFamily();
        if (!stylesByKey.containsKey(font)) {
            stylesByKey.addItem(font, new ItemList<TextLine>());
        }

        stylesByKey.get_Item(font).addItem(tl);
    }
}
