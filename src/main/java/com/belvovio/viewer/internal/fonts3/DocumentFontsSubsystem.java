package com.belvovio.viewer.internal.fonts3;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.records2.RuntimeSettings;

import java.awt.Font;
import java.io.InputStream;
import java.util.Map;

/**
 * Represents a class for handling application specific fonts.
 */
public class DocumentFontsSubsystem extends FontsSubsystem {

    static {
        // The static initializer installs the default instance built from the runtime default
        // font; if that constructor throws a RuntimeException, it retries with whatever the
        // runtime subsystem returns for an empty family name.
        try {
            setDefault(new DocumentFontsSubsystem());
        } catch (RuntimeException ex) {
            // Just in case...
            setDefault(new DocumentFontsSubsystem(RuntimeSettings.getFontsSubsystem().getFontFamily(StringUtils.empty)));
        }

    }

    /**
     * Declared after the static block that assigns it, but it has no initializer, so the value set
     * there survives; adding "= null" here would wipe it once the static block has run.
     */
    private static DocumentFontsSubsystem defaultInstance;

    /**
     * Creates a fonts subsystem with the given default font family and its substitutions.
     *
     * @param defaultFontName  Name of the default font family.
     */
    public static DocumentFontsSubsystem usingDefaultFont(String defaultFontName, Map<String, String> fontsSubstitutions) {
        return new DocumentFontsSubsystem(RuntimeSettings.getFontsSubsystem().getFontFamily(defaultFontName), fontsSubstitutions);
    }

    /**
     * Creates a fonts subsystem with the given default font family.
     *
     * @param defaultFontName  Name of the default font family.
     */
    public static DocumentFontsSubsystem usingDefaultFont(String defaultFontName) {
        // A null map leaves this subsystem with an empty substitution table.
        return usingDefaultFont(defaultFontName, (Map<String, String>) null);
    }

    /**
     * Creates a fonts subsystem with the default font family from a file and its substitutions.
     *
     * @param filePath Path to the file that contains default font.
     */
    public static DocumentFontsSubsystem usingDefaultFontFromFile(String filePath, Map<String, String> fontsSubstitutions) {
        return new DocumentFontsSubsystem(filePath, fontsSubstitutions);
    }

    /**
     * Creates a fonts subsystem with the default font family from a file.
     *
     * @param filePath Path to the file that contains default font.
     */
    public static DocumentFontsSubsystem usingDefaultFontFromFile(String filePath) {
        return usingDefaultFontFromFile(filePath, (Map<String, String>) null);
    }

    /**
     * Creates a fonts subsystem with the default font family from a stream and its substitutions.
     *
     * @param defaultFontStream Stream that contains default font family data.
     */
    public static DocumentFontsSubsystem usingDefaultFontFromStream(InputStream defaultFontStream, Map<String, String> fontsSubstitutions) {
        return new DocumentFontsSubsystem(defaultFontStream, fontsSubstitutions);
    }

    /**
     * Creates a fonts subsystem with the default font family from a stream.
     *
     * @param defaultFontStream Stream that contains default font family data.
     */
    public static DocumentFontsSubsystem usingDefaultFontFromStream(InputStream defaultFontStream) {
        return usingDefaultFontFromStream(defaultFontStream, (Map<String, String>) null);
    }

    /**
     * These Font constructors skip file loading, so the default font need not be one of the
     * installed fonts.
     */
    DocumentFontsSubsystem(Font defaultFont, Map<String, String> fontsSubstitutions) {
        super(defaultFont, fontsSubstitutions);
    }

    DocumentFontsSubsystem(Font defaultFont) {
        this(defaultFont, null);
    }

    public DocumentFontsSubsystem(InputStream defaultFontStream, Map<String, String> fontsSubstitutions) {
        super(defaultFontStream, fontsSubstitutions);
    }

    public DocumentFontsSubsystem(InputStream defaultFontStream) {
        super(defaultFontStream, null);
    }

    public DocumentFontsSubsystem(String defaultFontFile, Map<String, String> fontsSubstitutions) {
        super(defaultFontFile, fontsSubstitutions);
    }

    public DocumentFontsSubsystem(String defaultFontFile) {
        super(defaultFontFile, null);
    }

    public DocumentFontsSubsystem(Map<String, String> fontsSubstitutions) {
        this(getSystemDefaultFont(), fontsSubstitutions);
    }

    public DocumentFontsSubsystem() {
        this(getSystemDefaultFont(), null);
    }

    public static DocumentFontsSubsystem getDefault() {
        return defaultInstance;
    }

    public static void setDefault(DocumentFontsSubsystem value) {
        // setDefault never stores null, so getDefault is null only if the static block failed on
        // both attempts.
        if (value == null) {
            throw new NullPointerException("Default");
        }

        defaultInstance = value;
    }


    /**
     * Returns null for any name that the runtime subsystem can only answer with its default font,
     * so the caller applies this subsystem's own default instead.
     */
    @Override
    protected Font fetchFontFamily(String fontName) {
        // try to find default font first...
        Font defaultFont = RuntimeSettings.getFontsSubsystem().getDefaultFont();
        if (StringUtils.compareWithOptions(defaultFont.getName(), fontName, (short) 1)) {
            return defaultFont;
        }

        // ...then try to look up within platform fonts
        Font fontFamily = RuntimeSettings.getFontsSubsystem().getFontFamily(fontName);
        // The runtime lookup yields its default font instance when nothing matches; identity
        // comparison treats that fallback as a miss.
        return ObjectUtils.referenceEquals(fontFamily, defaultFont) ? null : fontFamily;
    }

}
