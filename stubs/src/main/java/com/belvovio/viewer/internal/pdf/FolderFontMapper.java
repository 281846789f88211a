// Stand-in support class for the bundled engine's font substitution: a PDFBox FontMapper that looks in the font folders given to the repository (FontRepository) before PDFBox's own system font mapping.
package com.belvovio.viewer.internal.pdf;

import org.apache.fontbox.FontBoxFont;
import org.apache.fontbox.ttf.TTFParser;
import org.apache.fontbox.ttf.TrueTypeFont;
import org.apache.pdfbox.io.RandomAccessReadBufferedFile;
import org.apache.pdfbox.pdmodel.font.CIDFontMapping;
import org.apache.pdfbox.pdmodel.font.FontMapper;
import org.apache.pdfbox.pdmodel.font.FontMapping;
import org.apache.pdfbox.pdmodel.font.FontMappers;
import org.apache.pdfbox.pdmodel.font.PDCIDSystemInfo;
import org.apache.pdfbox.pdmodel.font.PDFontDescriptor;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Maps missing fonts to files of the font folders first.
 */
final class FolderFontMapper implements FontMapper {
    private static volatile boolean installed;

    private final FontMapper fallback;
    private final Map<String, TrueTypeFont> parsed = new ConcurrentHashMap<>();

    private FolderFontMapper(final FontMapper fallback) {
        this.fallback = fallback;
    }

    static synchronized void install() {
        if (!installed) {
            FontMappers.set(new FolderFontMapper(FontMappers.instance()));
            installed = true;
        }
    }

    private TrueTypeFont find(final String name) {
        String base = name == null ? "" : name;
        if (base.length() > 7 && base.charAt(6) == '+') {
            base = base.substring(7);
        }
        final File file = FontRepository.findFile(base.replaceAll(",.*$", ""));
        if (file == null) {
            return null;
        }
        final String lower = file.getName().toLowerCase(Locale.ROOT);
        if (!lower.endsWith(".ttf") && !lower.endsWith(".otf")) {
            return null;
        }
        return this.parsed.computeIfAbsent(file.getAbsolutePath(), path -> {
            try {
                return new TTFParser().parse(new RandomAccessReadBufferedFile(file));
            } catch (final IOException ex) {
                return null;
            }
        });
    }

    @Override
    public FontMapping<TrueTypeFont> getTrueTypeFont(final String baseFont, final PDFontDescriptor descriptor) {
        final TrueTypeFont font = find(baseFont);
        return font != null ? new FontMapping<>(font, false) : this.fallback.getTrueTypeFont(baseFont, descriptor);
    }

    @Override
    public FontMapping<FontBoxFont> getFontBoxFont(final String baseFont, final PDFontDescriptor descriptor) {
        final TrueTypeFont font = find(baseFont);
        return font != null ? new FontMapping<>(font, false) : this.fallback.getFontBoxFont(baseFont, descriptor);
    }

    @Override
    public CIDFontMapping getCIDFont(final String baseFont, final PDFontDescriptor descriptor, final PDCIDSystemInfo cidSystemInfo) {
        return this.fallback.getCIDFont(baseFont, descriptor, cidSystemInfo);
    }
}
