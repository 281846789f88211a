/*
 * Holds a base style, the style owners taken from index 0 of a style set, and a lazily created
 * per-level cache. buildCombinedStyle records the declarations of every item in every index-0
 * binding, with their style sheet, into one recorder and builds the result.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.IntMap;

import java.util.ArrayList;

final class StyleRegistry
{
    /**
     * Shared instance built from the default declarations and a new StyleSet2; the field is static
     * but not final.
     */
    static StyleRegistry defaultInstance = new StyleRegistry(StyleDeclarations.DEFAULT,
            new StyleSet2());

    StyleRegistry(StyleDeclarations declarations, StyleSet2 styleSource)
    {
        baseStyle = declarations;
        fontFaces = styleSource.getOwners(0);
        this.styleSource = styleSource;
    }

    private StyleSet2 styleSource;
    private StyleDeclarations baseStyle;
    private IntMap<StyleDeclarations> styleCache;
    private ArrayList<StyleOwner> fontFaces;

    final StyleDeclarations getBaseStyle()
    {
        return baseStyle;
    }

    final ArrayList<StyleOwner> getFontFaces()
    {
        return fontFaces;
    }

    final StyleDeclarations buildCombinedStyle()
    {
        StyleBuilder builder = new StyleBuilder();
        StyleRecorder recorder = new StyleRecorder();

        for (StyleBinding binding : styleSource.getBindings(0))
        {
            for (StyleOwner item : binding.getItems())
            {
                recorder.record(binding.getStyleSheet(), 0, item.getDeclarations());
            }
        }

        recorder.writeTo(builder);
        return builder.build();
    }

    final StyleDeclarations getStyleForLevel(int level)
    {
        StyleDeclarations declarations;

        // Level 0 never reads the cache, so storing declarations for level 0 does not change what
        // it returns.
        if (level == 0)
        {
            declarations = baseStyle;
        }
        else if (styleCache == null || (declarations = styleCache.get(level)) == null)
        {
            // Levels that were never set, including all of them before the first set, resolve to
            // the default declarations.
            declarations = StyleDeclarations.DEFAULT;
        }

        return declarations;
    }

    final void setStyleForLevel(int level, StyleDeclarations declarations)
    {
        StyleDeclarations existing;

        if (styleCache == null)
        {
            styleCache = new IntMap<StyleDeclarations>();
        }

        // First write wins: later calls for the same level leave the stored declarations
        // unchanged.
        if ((existing = styleCache.get(level)) == null)
        {
            styleCache.set(level, declarations);
        }
    }
}
