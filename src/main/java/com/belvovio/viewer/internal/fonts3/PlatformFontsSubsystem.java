/*
 * Resolves fonts from the host platform. fetchFontFamily builds java.awt.Font objects by name and
 * accepts one only when its name, or its localized family name in a CJK locale, matches the
 * request. getTTFont prefers faces loaded into this subsystem and otherwise asks the shared
 * FontProvider. Each constructor, once the base constructor has created the substitution map,
 * registers the existing system and user font directories with FontProvider and adds substitutions
 * for Java's logical font names.
 */
package com.belvovio.viewer.internal.fonts3;

import com.belvovio.viewer.internal.c.a.n.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.DelegatePredicate;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.codec.FontEnvironment;
import com.belvovio.viewer.internal.c.a.n.internal.font.FontFace;
import com.belvovio.viewer.internal.c.a.n.internal.font.FontProvider;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FontFactory;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FontFamily2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.PortableFont;
import com.belvovio.viewer.internal.records2.Enumerables;
import com.belvovio.viewer.internal.records2.RsaKeyUtil;

import java.awt.Font;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

class PlatformFontsSubsystem extends FontsSubsystem {
    /**
     * Family names stored as substitution targets when a logical name has no substitution yet.
     */
    public static final String COURIER_NEW = "Courier New";
    public static final String TIMES_NEW_ROMAN = "Times New Roman";
    public static final String MICROSOFT_SANS_SERIF = "Microsoft Sans Serif";
    public static final String TAHOMA = "Tahoma";
    public static final String TAHOMA_FALLBACK = "Tahoma";

    /**
     * Locales whose localized family names fontMatches also accepts.
     */
    private static final Iterable<Locale> CJK_LOCALES = Arrays.asList(
            CultureInfo2.getCulture(CultureInfo2.forName("zh-CN")),
            CultureInfo2.getCulture(CultureInfo2.forName("ja-JP")),
            CultureInfo2.getCulture(CultureInfo2.forName("ko-KR")));

    protected PlatformFontsSubsystem() {
        // Starts with no default font, so getFontFamily returns null for names it can't resolve
        // until setDefaultFont provides one.
        super((Font)null);

        // Runs after the base constructor, so the substitution map already exists when
        // registerSubstitutions writes to it.
        registerFontDirectories();
        registerSubstitutions();
    }

    protected PlatformFontsSubsystem(InputStream stream) {
        super(stream);

        registerFontDirectories();
        registerSubstitutions();
    }



    @Override
    public FontFace getTTFont(String fontName, int fontStyle) {
        if (fontName != null) {
            FontFace ttFont = super.getTTFont(fontName, fontStyle);
            // An exact style match among the loaded faces wins.
            if ((ttFont != null) && (ttFont.getStyle() == fontStyle)) {
                return ttFont;
            }
            // This logic prevents getting font from another family
            FontFace fallback = FontProvider.getInstance().findFont(fontName, fontStyle);
            // A loaded face of another style is kept unless FontProvider returns a face whose
            // family name equals fontName exactly and whose style matches. With no loaded face,
            // the provider's result is returned, even if it is null. For example, asking for bold
            // when only a regular face is loaded returns the provider's bold face of that family,
            // or else the regular face.
            if ((ttFont != null) && ((fallback == null) || !fontName.equals(fallback.getFamilyName()) || (fallback.getStyle() != fontStyle))) {
                return ttFont;
            }
            return fallback;
        }
        return null;
    }

    @Override
    protected Font fetchFontFamily(String fontName) {
        if (StringUtils.isNullOrEmpty(fontName)) {
            return null;
        }
        try {
            // If RsaKeyUtil.isStandardFamily reports the created font's family, Font.decode is
            // tried next, which also parses name-style-size strings; if the family is reported
            // again, the result is null.
            Font font = new Font(fontName, Font.PLAIN, 12);
            if (RsaKeyUtil.isStandardFamily(font.getFamily())) {
                font = Font.decode(fontName);
            }

            if (RsaKeyUtil.isStandardFamily(font.getFamily())) {
                return null;
            }
            return fontMatches(font, fontName) ? font : null;
        } catch (Exception ex) {
            // if exception occurred substitute the font
            addFontSubstitution(fontName, this.getDefaultFont().getName());
            return this.getDefaultFont();
        }
    }

    private static boolean fontMatches(final Font font, final String fontName) {
        // Accept the font if its name matches, otherwise if its localized
        // family name in one of the CJK locales matches.
        if (StringUtils.compareWithOptions(font.getName(), fontName, (short) 3)) {
            return true;
        }

        // Returns true as soon as one of the three locales gives a localized family name that
        // matches fontName.
        return Enumerables.firstOrDefaultMatching(CJK_LOCALES, new DelegatePredicate<Locale>() {
            @Override
            public boolean test(Locale locale) {
                return StringUtils.compareWithOptions(font.getFamily(locale), fontName, (short) 3);
            }
        }) != null;
    }

    private void setSubstitution(String name, String substitution, String fallback) {
        // During construction the map starts empty, so "Monospaced" translates to "monospaced",
        // which is equal ignoring case, and Courier New is stored. The given substitution is used
        // only when the name already maps to something else.
        addFontSubstitution(name, translateFontName(name).equalsIgnoreCase(name)
                ? fallback
                : substitution);
    }

    private void setSubstitutionFromProvider(String name, FontFamily2 provider, String fallback) {
        String resolved;
        // If the provider can't name its family, the fallback name is used instead.
        try {
            resolved = provider.getName();
        } catch (Exception ex) {
            resolved = fallback;
        }
        setSubstitution(name, resolved, fallback);
    }

    private void setSubstitutionFromSource(String name, PortableFont source, String fallback) {
        setSubstitution(name, source.getFamily2(), fallback);
    }

    private void registerSubstitutions() {
        setSubstitutionFromProvider("Monospaced", FontFamily2.monospace(), COURIER_NEW);
        setSubstitutionFromProvider("Serif", FontFamily2.serif(), TIMES_NEW_ROMAN);
        setSubstitutionFromProvider("SansSerif", FontFamily2.sansSerif(), MICROSOFT_SANS_SERIF);
        setSubstitutionFromSource("Dialog", FontFactory.getDialogFont(), TAHOMA);
        setSubstitutionFromSource("DialogInput", FontFactory.getDialogFont(), TAHOMA);
        addFontSubstitution("Cambria Math", "Cambria");

    }

    private static void registerFontDirectories() {
        // Paths are made absolute before going into the set, which drops duplicates, and only
        // directories that exist are registered.
        HashSet<String> directories = new HashSet<String>();
        String[] dirs = new String[]{
                FontEnvironment.getFontsDirectory(),
                "/Library/Fonts",
                "/System/Library/Fonts/",
                "/usr/share/fonts",
                "/usr/local/share/fonts",
                "/usr/share/X11/fonts/",
                "/usr/X11R6/lib/X11/fonts",
                System.getProperty("user.home") + "/.fonts",
                System.getProperty("user.home") + "/.local/share/fonts"};

        for (String dir : dirs) {
            Path path = Paths.get(dir);
            if (Files.isDirectory(path) && Files.exists(path)) {
                directories.add(path.toAbsolutePath().toString());
            }
        }

        FontProvider.getInstance().registerDirectories(directories.toArray(new String[directories.size()]), true);
    }

}
