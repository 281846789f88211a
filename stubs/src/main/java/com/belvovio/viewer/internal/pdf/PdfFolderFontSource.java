// Stand-in for an absent class of the bundled engine: a folder of font files (TrueType, OpenType, Type 1), read with the JDK's font loader.
package com.belvovio.viewer.internal.pdf;

import java.awt.Font;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * A folder of font files, searched with its subfolders.
 */
public class PdfFolderFontSource extends PdfFontSource {
    private final String folder;
    private Map<String, File> files;

    /** @param folder the folder path */
    public PdfFolderFontSource(final String folder) {
        this.folder = folder;
    }

    private synchronized Map<String, File> files() {
        if (this.files == null) {
            final Map<String, File> found = new HashMap<>();
            scan(new File(this.folder), found, 0);
            this.files = found;
        }
        return this.files;
    }

    private static void scan(final File directory, final Map<String, File> found, final int depth) {
        final File[] entries = directory.listFiles();
        if (entries == null || depth > 8) {
            return;
        }
        for (final File entry : entries) {
            if (entry.isDirectory()) {
                scan(entry, found, depth + 1);
                continue;
            }
            final String lower = entry.getName().toLowerCase(java.util.Locale.ROOT);
            final boolean trueType = lower.endsWith(".ttf") || lower.endsWith(".otf") || lower.endsWith(".ttc");
            if (!trueType && !lower.endsWith(".pfb")) {
                continue;
            }
            found.putIfAbsent(key(entry.getName().replaceAll("\\.[^.]+$", "")), entry);
            if (trueType) {
                try {
                    final Font font = Font.createFont(Font.TRUETYPE_FONT, entry);
                    found.putIfAbsent(key(font.getFontName()), entry);
                    found.putIfAbsent(key(font.getFamily()), entry);
                } catch (final Exception ex) {
                    continue;
                }
            }
        }
    }

    @Override
    public boolean contains(final String name) {
        return files().containsKey(key(name));
    }

    @Override
    public File findFile(final String name) {
        return files().get(key(name));
    }
}
