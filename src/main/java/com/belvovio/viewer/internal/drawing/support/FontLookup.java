/*
 * Loads fonts on demand from font records and finds loaded families by name. findFont first
 * registers the record's source with the FontLoader, loading from a file name for a
 * NamedFontSource or from raw bytes for a RawFontTable, and then scans every family the loader
 * holds. The loader belongs to this instance and is disposed with it, so lookups must happen
 * before dispose.
 */
package com.belvovio.viewer.internal.drawing.support;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Memory;
import com.belvovio.viewer.internal.drawing10.FontFamily2;
import com.belvovio.viewer.internal.core.lib.system.engine.helpers.ByteEncoder;
import com.belvovio.viewer.internal.core.engine.graphics.runtime.fonts.FontRecord;
import com.belvovio.viewer.internal.font.table2.FontSource2;
import com.belvovio.viewer.internal.core.engine.graphics.runtime.fonts.NamedFontSource;
import com.belvovio.viewer.internal.font.table2.RawFontTable;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.HashMap;
import java.util.Map;

public class FontLookup implements CloseableIterator {

    private boolean isDisposed = false;
    private FontLoader fontSources = new FontLoader();

    private final Map<FontSource2, FontSource2> resolvedFamilies = new HashMap<FontSource2, FontSource2>();

    @Override
    public void dispose() {
        disposeInternal(true);
        Memory.consume(this);
    }

    /**
     * Guarded by isDisposed, so the loader is disposed at most once however often dispose is
     * called.
     */
    protected void disposeInternal(boolean disposing) {
        if (!isDisposed) {
            if (fontSources != null) {
                fontSources.dispose();
                fontSources = null;
            }
            isDisposed = true;
        }
    }

    public FontFamily2 findFont(FontRecord font) {
        registerSource(font.getSource());
        return findFontInList(font.getFamilyName());
    }

    private void registerSource(FontSource2 source) {
        if (resolvedFamilies.containsKey(source))
            return;

        // Sources that are neither NamedFontSource nor RawFontTable load nothing, so the name
        // search only sees fonts loaded by earlier calls.
        NamedFontSource namedSource = TypeHelper.coerce(source, NamedFontSource.class);

        if (namedSource != null) {
            fontSources.loadFromFile(namedSource.getName());
        } else {
            final RawFontTable dataFont = TypeHelper.coerce(source, RawFontTable.class);
            if (dataFont != null) {
                addFontSource(dataFont);
            }
        }

    }

    private void addFontSource(RawFontTable font) {
        fontSources.loadFromBytes(font.getData());
    }

    /**
     * Returns the first family in loader order whose name matches by ByteEncoder.equalsText, or
     * null when none matches.
     */
    private FontFamily2 findFontInList(String familyName) {
        for (FontFamily2 family : fontSources.getFonts()) {
            if (ByteEncoder.equalsText(family.getName(), familyName)) {
                return family;
            }
        }

        return null;
    }

}
