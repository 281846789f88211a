// Stand-in for an absent class of the bundled engine: the runtime's PrivateFontCollection,
// loading font files through java.awt.Font.
package com.belvovio.viewer.internal.c.a.ms.System.Drawing.Text;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.FontFamily;
import com.belvovio.viewer.internal.c.a.ms.System.IDisposable;

import java.awt.FontFormatException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Font families loaded from files, for this process only.
 */
public final class PrivateFontCollection implements IDisposable {
    private final Map<String, java.awt.Font> families = new LinkedHashMap<>();

    /**
     * Creates an empty collection.
     */
    public PrivateFontCollection() {
    }

    /**
     * Loads the TrueType or OpenType font of the file. Files that hold no such font add nothing.
     *
     * @throws UncheckedIOException when the file does not exist
     */
    public void addFontFile(final String filename) {
        if (filename == null) {
            throw new ArgumentNullException("filename");
        }
        File file = new File(filename);
        if (!file.isFile()) {
            throw new UncheckedIOException(new FileNotFoundException(filename));
        }
        try {
            for (java.awt.Font font : java.awt.Font.createFonts(file)) {
                this.families.putIfAbsent(font.getFamily(java.util.Locale.ROOT), font);
            }
        } catch (FontFormatException | IOException e) {
            // not a font file: nothing to add
        }
    }

    /**
     * The families loaded, in the order their first file was added.
     */
    public FontFamily[] getFamilies() {
        List<FontFamily> result = new ArrayList<>();
        for (Map.Entry<String, java.awt.Font> e : this.families.entrySet()) {
            result.add(FontFamily.fromLoadedFont(e.getKey(), e.getValue()));
        }
        return result.toArray(new FontFamily[0]);
    }

    /**
     * Forgets the loaded families.
     */
    @Override
    public void dispose() {
        this.families.clear();
    }
}
