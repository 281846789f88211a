/*
 * TexConfig pairs a CodecPair engine variant with an optional TexFormat and, on construction,
 * opens the font resource from the bundled archive. The constructor is private, so instances come
 * only from the static factories. Each factory fixes the CodecPair, and getSettings reads the
 * encoder from it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.FontPaths;

/**
 * Holds the configuration for TeX processing: the engine variant, the format provider
 * and the font resource location.
 */
public class TexConfig {

    static String resourcePath = "/com/belvovio/viewer/internal/c/a/pd/internal/tex/resources/resources.zip";

    private CodecPair config;
    private TexFormat formatProvider;
    private final ResourceRoot fontSource;

    private TexConfig(CodecPair config, TexFormat formatProvider) {
        this.config = config;
        this.formatProvider = formatProvider;
        // Fonts are read from the bundled resources archive.
        Stream stream = FontPaths.openFontResource(resourcePath);
        // This runs on every construction, so each factory call opens the archive again.
        fontSource = new StreamResourceProvider(stream.toInputStream(), "fonts");
    }

    CodecPair getConfig() {
        return config;
    }

    Encoder getSettings() {
        return config.getEncoder();
    }

    TexFormat getFormatProvider() {
        return formatProvider;
    }

    ResourceRoot getFontSource() {
        return fontSource;
    }

    /**
     * The plain, pdfTeX and iniTeX factories pass a null format, so getFormatProvider returns null
     * for them.
     */
    static TexConfig createPlainTeX() {
        return new TexConfig(CodecPair.PLAIN_TEX, null);
    }

    static TexConfig createPdfTeX() {
        return new TexConfig(CodecPair.PDF_TEX, null);
    }

    static TexConfig createWithFormat(TexFormat formatProvider) {
        return new TexConfig(CodecPair.WITH_FORMAT, formatProvider);
    }

    public static TexConfig objectIniTeX() {
        return new TexConfig(CodecPair.INI_TEX, null);
    }

    public static TexConfig objectLaTeX() {
        // Going through objectTeX gives CodecPair.ObjectTeX with the LaTeX format, whereas
        // createLaTeXWith uses CodecPair.LATEX.
        return objectTeX(TexFormat.objectLaTeX());
    }

    static TexConfig createLaTeXWith(TexFormat formatProvider) {
        return new TexConfig(CodecPair.LATEX, formatProvider);
    }

    public static TexConfig objectTeX() {
        return objectTeX(null);
    }

    public static TexConfig objectTeX(TexFormat formatProvider) {
        // A null provider falls back to TexFormat.objectTeX(); for example, objectTeX() passes
        // null and gets that default.
        return new TexConfig(CodecPair.ObjectTeX, formatProvider == null ? TexFormat.objectTeX() : formatProvider);
    }
}
