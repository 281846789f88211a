package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.util.DebugLog;
import com.belvovio.viewer.internal.pdf.common.MapFactory;
import com.belvovio.viewer.internal.pdf.common.ResourceLoader;
import com.belvovio.viewer.internal.util.StringComparer;
import com.belvovio.viewer.internal.runtime.StringBuilderUtils;
import com.belvovio.viewer.internal.runtime.StringUtils;
import com.belvovio.viewer.internal.runtime.io.OutputStream2;
import com.belvovio.viewer.internal.shapes.FontCache;

import java.awt.Font;
import java.util.HashMap;
import java.util.List;

public class FontManager {
    private final ResourceMap fontIndex;

    private final HashMap fontCache = MapFactory.create();
    private final HashMap coverageByFamily = MapFactory.create();
    private final HashMap substituteNames = MapFactory.create();
    protected final HashMap fontInstanceCache = MapFactory.create();
    private final HashMap glyphCache = MapFactory.create();
    private final HashMap fontFileNames = MapFactory.create();

    private static ArgumentSource fallbackFont = null;
    private static Object fallbackLock = new Object();

    public FontManager(StreamSource2[] faces) {
        substituteNames.put("MS Sans Serif", "Microsoft Sans Serif");
        substituteNames.put("Calibri", "Calibri");
        substituteNames.put("Arial", "Arial");
        fontIndex = indexFontFaces(faces);
    }

    private static ArgumentSource getFallbackFont() throws Exception {
        if (fallbackFont == null) {
            synchronized (fallbackLock) {
                if (fallbackFont == null) {
                    fallbackFont = loadDefaultFont();
                }
            }
        }
        return fallbackFont;
    }

    private ResourceMap indexFontFaces(StreamSource2[] faces) {
        ResourceMap index = new ResourceMap(false);
        for (StreamSource2 face : faces) {
            try {
                Binding binding = new Binding();
                LongHash[] entries = binding.readEntries(face);
                if (entries != null) {
                    for (LongHash entry : entries) {
                        face.setPrimary(entry.isPrimary());
                        if ((LongHash) index.get(entry.getFontName()) == null || entry.isPrimary()) {
                            index.put(entry.getFontName(), entry);
                        }
                    }
                    HashMap map = binding.getFamilyAliases();
                    synchronized (coverageByFamily) {
                        for (Object key : map.keySet()) {
                            if (!coverageByFamily.containsKey(key)) {
                                coverageByFamily.put(key, MapFactory.create());
                            }

                            HashMap coverage = (HashMap) coverageByFamily.get(key);
                            HashMap names = (HashMap) map.get(key);
                            if (names != null) {
                                for (Object name : names.keySet()) {
                                    coverage.put(name, 0);
                                }
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                DebugLog.log(ex);
            }
        }
        return index;
    }

    public ArgumentSource getFont(String fontName, int style, boolean flag) throws Exception {
        return getFamilyFont(fontName, style, flag);
    }

    public ArgumentSource getArialFont(int style, boolean flag) throws Exception {
        return getFamilyFont("Arial", style, flag);
    }

    private ArgumentSource getFamilyFont(String fontName, int style, boolean flag) throws Exception {
        FontRegistry2 registry = (FontRegistry2) fontCache.get(fontName);
        if (registry == null) {
            synchronized (fontCache) {
                registry = (FontRegistry2) fontCache.get(fontName);
                if (registry == null) {
                    try {
                        registry = loadFamily(fontName);
                        fontCache.put(fontName, registry);
                    } catch (Exception e) {
                        return null;
                    }
                }
            }
        }
        return registry.findFont(style, flag);
    }

    private FontRegistry2 loadFamily(String fontName) throws Exception {
        FontRegistry2 registry = new FontRegistry2(fontName);
        int matched = 0;

        for (LongHash entry : (List<LongHash>) fontIndex.getValues()) {
            if (!StringComparer.equal(fontName, entry.getFamilyName())) {
                continue;
            }
            matched = 1;
            registry.addFont(new Binding().loadFace(entry.getSource(), entry.getFontName()));
        }

        // No family matched, so fall back to matching the individual font names
        if (matched == 0) {
            for (LongHash entry : (List<LongHash>) fontIndex.getValues()) {
                if (!StringComparer.equal(fontName, entry.getFontName())) {
                    continue;
                }
                registry.addFont(new Binding().loadFace(entry.getSource(), entry.getFontName()));
            }
        }
        return registry;
    }

    public String substituteName(String name) {
        String key = StringUtils.trimEnd(name, '\u0000');
        String substitute = (String) substituteNames.get(key);
        if (substitute == null) {
            synchronized (substituteNames) {
                substitute = (String) substituteNames.get(key);
                if (substitute == null) {
                    for (Object family : coverageByFamily.keySet()) {
                        HashMap map = (HashMap) coverageByFamily.get(family);
                        if (map.size() != 0 && map.containsKey(key)) {
                            substitute = StringBuilderUtils.asString(family);
                            break;
                        }
                    }
                    if (substitute == null || substitute.length() <= 0) {
                        substitute = key;
                        substituteNames.put(key, substitute);
                    } else {
                        substituteNames.put(key, substitute);
                    }
                }
            }
        }
        return substitute;
    }

    public ArgumentSource getFontForStyle(String fontName, int style, boolean flag) throws Exception {
        // Fonts with this prefix are rendered with Wingdings
        if (fontName.startsWith("UNHCR_Map_")) {
            fontName = "Wingdings";
        }

        String key = fontName + style + (flag ? "T" : "F");
        ArgumentSource cached = (ArgumentSource) fontInstanceCache.get(key);
        if (cached == null) {
            synchronized (fontInstanceCache) {
                cached = (ArgumentSource) fontInstanceCache.get(key);
                if (cached == null) {
                    try {
                        cached = getFont(substituteName(fontName), style, flag);
                    } catch (Exception e) {
                        cached = getArialFont(style, flag);
                    }

                    if (cached == null) {
                        if (FontEnvironment.hasUnicodeFont()) {
                            cached = getFont("Arial Unicode MS", style, flag);
                            if (cached == null) {
                                cached = getArialFont(style, flag);
                            }
                        } else {
                            cached = getArialFont(style, flag);
                        }
                    }

                    if (cached == null) {
                        cached = getFallbackFont();
                    }

                    fontInstanceCache.put(key, cached);
                }
            }
        }

        return cached;
    }

    public Font createAwtFont(String fontName, int style, float size, boolean flag) throws Exception {
        return null;
    }

    public TextFont getGlyphSet(String fontName, float size, int style) throws Exception {
        String key = fontName + style;
        String resolved = (String) fontFileNames.get(key);
        if (resolved == null || resolved.length() == 0) {
            synchronized (fontFileNames) {
                resolved = (String) fontFileNames.get(key);
                if (resolved == null || resolved.length() == 0) {
                    resolved = FontCache.getInstance().getFontForStyle(fontName, style, false).getName();
                    fontFileNames.put(key, resolved);
                }
            }
        }

        String glyphKey = computeGlyphKey(resolved, size, style);
        TextFont textFont = (TextFont) glyphCache.get(glyphKey);
        if (textFont == null) {
            synchronized (glyphCache) {
                textFont = (TextFont) glyphCache.get(glyphKey);
                if (textFont == null) {
                    textFont = new TextFont(resolved, size, style);
                    glyphCache.put(glyphKey, textFont);
                }
            }
        }

        return textFont;
    }

    private static String computeGlyphKey(String name, float size, int style) {
        return name + "_" + size + "_" + style;
    }

    public ArgumentSource findFontWithChar(int style, int codePoint) throws Exception {
        ArgumentSource found = null;
        for (Object family : coverageByFamily.keySet()) {
            found = getFontForStyle(StringBuilderUtils.asString(family), style, false);
            if (found.getCharacterMap().contains(codePoint)) {
                break;
            }
            found = null;
        }
        return found;
    }

    public ArgumentSource findFontForText(int style, String text) throws Exception {
        if (text == null || text.length() == 0) {
            return null;
        }

        ArgumentSource found = null;
        for (Object family : coverageByFamily.keySet()) {
            found = getFontForStyle(StringBuilderUtils.asString(family), style, false);
            IntPoint[] points = CodePoints.getInstance().splitCodePoints(text);
            int index;
            for (index = 0; index < points.length; index++) {
                int x = points[index].x;
                // Line feed and carriage return need no glyph
                if (x == 10) {
                    continue;
                }
                if (x == 13) {
                    continue;
                }

                if (!found.getCharacterMap().contains(x)) {
                    found = null;
                    break;
                }
            }

            if (index == points.length && found != null) {
                break;
            }
        }

        return found;
    }

    private static ArgumentSource loadDefaultFont() throws Exception {
        OutputStream2 stream = ResourceLoader.openResource("Aspose.Cells.geo_1.ttf");
        try {
            byte[] bytes = new byte[(int) stream.getLength()];
            stream.read(bytes, 0, bytes.length);
            ArgumentSource font = new Binding().loadFromBytes(bytes, null);
            font.setBuiltIn(true);
            return font;
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
    }
}
