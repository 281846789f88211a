/*
 * Resolves font requests to font families, loading fonts from each request's source as requests
 * arrive. A FontNameRecord source adds a FontManager built from the directory of that name to
 * familyFonts, keyed by the name; a RawTable source adds its bytes to the single embeddedFonts
 * manager. Lookups match family names with PdfStrings.namesEqual, either within one named manager
 * or across all managers and then the embedded fonts. dispose releases every manager and clears
 * both dictionaries.
 */
package com.belvovio.viewer.internal.c.a.s.c.render;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.Placeholder;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.core.engine.shared.errors.ResourceNotFoundException;
import com.belvovio.viewer.internal.c.a.s.c.c.FontNameRecord;
import com.belvovio.viewer.internal.c.a.s.c.c.FontProgram;
import com.belvovio.viewer.internal.c.a.s.c.c.RawTable;
import com.belvovio.viewer.internal.core.engine.shared.common.color.FontRequest;
import com.belvovio.viewer.internal.core.imaging.shared.engine.fonts.FontManager;
import com.belvovio.viewer.internal.c.a.s.c.objectcache.Handle;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.FontFamily2;
import com.belvovio.viewer.internal.units.PdfStrings;

import java.util.Iterator;

public class FontCache implements Disposable {
    private final Dictionary2<String, FontManager> familyFonts = new Dictionary2<>();
    private final FontManager embeddedFonts = new FontManager();
    private final Dictionary2<FontProgram, Integer> registeredSources = new Dictionary2<>();
    private boolean disposed = false;

    @Override
    public final void dispose() {
        disposeResources(true);
        Placeholder.release(this);
    }

    protected void disposeResources(boolean disposing) {
        if (disposed) {
            return;
        }

        // Each per-name manager is disposed; the iterator itself is disposed in finally if it
        // happens to implement Disposable.
        Iterator iterator = familyFonts.getValues().iterator();
        try {
            while (iterator.hasNext()) {
                ((FontManager) iterator.next()).dispose();
            }
        } finally {
            if (TypeUtil.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        familyFonts.clear();
        registeredSources.clear();
        embeddedFonts.dispose();
        disposed = true;
    }

    public final FontFamily2 resolveFont(FontRequest request) {
        // Registration runs before the lookup so that fonts from this request's own source are
        // available to it.
        registerSource(request.getFontInfo().getSource());
        return findFont(request.getFontName(), request.getFontInfo().getSourceName());
    }

    private void registerSource(FontProgram source) {
        if (registeredSources.containsKey(source)) {
            return;
        }

        FontNameRecord fontNameRecord = TypeUtil.cast(source, FontNameRecord.class);
        if (fontNameRecord != null) {
            // Only one manager is kept per name, and it is stored only after addFontDirectory
            // succeeds, so a failing name leaves no entry and a later request with that name tries
            // again.
            if (!familyFonts.containsKey(fontNameRecord.getName())) {
                FontManager manager = new FontManager();
                try {
                    manager.addFontDirectory(fontNameRecord.getName());
                    familyFonts.addItem(fontNameRecord.getName(), manager);
                } catch (ResourceNotFoundException ignored) {
                    // fonts that cannot be loaded are skipped
                }
            }

            return;
        }

        RawTable rawTable = TypeUtil.cast(source, RawTable.class);
        if (rawTable != null) {
            loadEmbeddedFont(rawTable);
        }
    }

    private void loadEmbeddedFont(RawTable table) {
        byte[] data = table.getData();
        // The font bytes are pinned through a Handle while addFont receives a reader over them,
        // then released.
        Handle pin = Handle.of(data);
        embeddedFonts.addFont(pin.openReader(), data.length);
        pin.release();
    }

    private FontFamily2 findFontByName(String fontName) {
        Iterator iterator = familyFonts.getValues().iterator();
        try {
            while (iterator.hasNext()) {
                for (FontFamily2 font : ((FontManager) iterator.next()).getFonts()) {
                    if (PdfStrings.namesEqual(font.getFamilyName(), fontName)) {
                        return font;
                    }
                }
            }
        } finally {
            // This finally also runs when a match returns from inside the loop, so the iterator is
            // disposed on every path.
            if (TypeUtil.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Embedded fonts are searched only after every named manager, so a family name present in
        // both resolves to the directory font.
        for (FontFamily2 font : embeddedFonts.getFonts()) {
            if (PdfStrings.namesEqual(font.getFamilyName(), fontName)) {
                return font;
            }
        }

        return null;
    }

    private FontFamily2 findFont(String fontName, String sourceName) {
        // With no source name, or one whose directory never loaded, the search covers all fonts.
        if (StringUtil.isEmpty(sourceName) || !familyFonts.containsKey(sourceName)) {
            return findFontByName(fontName);
        }

        // Once the source name is known, only its manager is searched, and a miss returns null
        // without trying other managers or embedded fonts.
        for (FontFamily2 font : familyFonts.get_Item(sourceName).getFonts()) {
            if (PdfStrings.namesEqual(font.getFamilyName(), fontName)) {
                return font;
            }
        }

        return null;
    }
}
