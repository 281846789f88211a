package com.belvovio.viewer.internal.c.a.pd.internal.fonts9;

import com.belvovio.viewer.internal.pdf.DefaultFonts;
import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.pdf.PdfFont;
import com.belvovio.viewer.internal.pdf.TextRenderOptions;
import com.belvovio.viewer.internal.c.a.pd.common.DefaultFontProvider;
import com.belvovio.viewer.internal.c.a.pd.common.FallbackFontResolver;
import com.belvovio.viewer.internal.c.a.pd.common.FontAccess;
import com.belvovio.viewer.internal.c.a.pd.common.FontMapper;
import com.belvovio.viewer.internal.c.a.pd.common.MappedFont;
import com.belvovio.viewer.internal.pdf.converter.FontOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.cache3.CacheManager;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FallbackFace;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontFaceEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontProgram2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.GlyphMapping;
import com.belvovio.viewer.internal.c.a.pd.internal.font.GlyphName;
import com.belvovio.viewer.internal.c.a.pd.internal.font.LongObject;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Paint2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.SymbolFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fontfallback.DocumentFontSearcher;
import com.belvovio.viewer.internal.c.a.pd.internal.fontfallback.FontFallbackChecker;
import com.belvovio.viewer.internal.c.a.pd.internal.fontfallback.FontProgramMatcher;
import com.belvovio.viewer.internal.c.a.pd.internal.fontfallback.FontSource2;
import com.belvovio.viewer.internal.c.a.pd.internal.fontfallback.FontSubstitute;
import com.belvovio.viewer.internal.c.a.pd.internal.fontfallback.NamedFontLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.CidFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontCache;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFlags;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontReference;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.SimpleFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.Type0Font;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts8.StandardFonts;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.content2.PdfResources;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes4.ShapeData;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.pdf.structure.FontNotFoundException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FontResolver {
    private static final Logger LOG = Diagnostics.createLogger(FontResolver.class.getName());

    private static List<PdfFont> documentFonts = new ArrayList<>();
    private static int fontMode = 0;

    public static void markForcedEmbedding(FontFaceInfo fontFaceInfo) {
        if (!(fontFaceInfo.getFontInfo().getProgram().getFaces()[0] instanceof FontFaceEntry) &&
                !(fontFaceInfo.getFontInfo() instanceof FallbackFace)) {
            fontFaceInfo.setDirty(true);
        }
    }

    public static void tryFontSources(FontSource2[] sources, String text, PdfResources pdfResources, TextRenderOptions.MissingFontPolicy fallbackPolicy, boolean isHorizontalText, boolean findSimilarFonts, EngineReference[] refs, FontFaceInfo[] fontFaceInfo, String[] resourceName) {
        fontFaceInfo[0] = null;
        resourceName[0] = null;
        refs[0] = null;
        for (FontSource2 source : sources) {
            if (source.loadFont(text, pdfResources, fallbackPolicy, isHorizontalText, findSimilarFonts, refs, fontFaceInfo, resourceName)) {
                return;
            }
        }
    }

    public static void tryFontSourcesWithFlags(FontSource2[] sources, String text, PdfResources pdfResources, TextRenderOptions.MissingFontPolicy fallbackPolicy, boolean isHorizontalText, boolean findSimilarFonts, FontFlags flags, EngineReference[] refs, FontFaceInfo[] fontFaceInfo, String[] resourceName) {
        fontFaceInfo[0] = null;
        resourceName[0] = null;
        refs[0] = null;
        for (FontSource2 source : sources) {
            if (source.loadFont(text, pdfResources, fallbackPolicy, isHorizontalText, findSimilarFonts, flags, refs, fontFaceInfo, resourceName)) {
                return;
            }
        }
    }

    public static boolean findFontInPage(String text, PdfFont fontMapper, PdfFont[] fontmapper) {
        fontmapper[0] = fontMapper;
        if (fontCoversText(fontMapper.getFont(), text)) {
            return true;
        } else {
            Font2 font = findFontForText(text, fontMapper.getFont().getFaceInfo());
            if (font != null) {
                fontmapper[0] = PdfFactory.wrapFont(font);
                return false;
            } else {
                return false;
            }
        }
    }

    public static void resolveFontFromResources(String text, PdfResources pdfResources, EngineReference[] refs, FontFaceInfo[] fontFaceInfo, String[] resourceName) {
        Font2 matchingFont = null;
        FontCache fontCache = FontCache.forResources(pdfResources);
        if (pdfResources.getFontDict() != null) {
            Iterator keys = pdfResources.getFontDict().getKeys().iterator();

            while (keys.hasNext()) {
                String key = (String) keys.next();
                PdfObject obj = pdfResources.getFontDict().getObject(key);
                FontFaceInfo ffi =
                        obj.isIndirect() ? PdfObjectFactory.toFontFaceInfo(obj.asIndirect()) : PdfObjectFactory.toFontFaceInfo(PdfObjectFactory.resolveFontObject(pdfResources, pdfResources.getDocument().getStore(), 0, obj));
                if (!(ffi instanceof Type0Font) && !(ffi instanceof CidFont) || fontCache.containsFont(ffi)) {
                    if (!ffi.tryFindGlyphs(text, refs)) {
                        continue;
                    }
                    fontFaceInfo[0] = ffi;
                    resourceName[0] = key;
                    return;
                }
                FontProgram2 fontProgram = FontRegistry.getInstance().findFont(ffi.getFontFamily());
                if (fontProgram == null) {
                    continue;
                }
                Font2 font = PdfObjectFactory.createFont(fontProgram);
                if (fontCoversText(font, text)) {
                    matchingFont = font;
                    break;
                }
            }
        }

        boolean embedFont = true;
        if (matchingFont == null) {
            matchingFont = getFontByStyle(text, 1);
        }

        fontFaceInfo[0] = fontCache.getOrCreateFont(pdfResources, matchingFont, embedFont, true, resourceName);

        if (embedFont) {
            embedFontFile(pdfResources, matchingFont, fontFaceInfo[0]);
        }

        fontFaceInfo[0].tryFindGlyphs(text, refs);
    }

    public static void loadFontFromSources(String text, PdfResources pdfResources, EngineReference[] refs, FontFaceInfo[] fontFaceInfo, String[] resourceName) {
        FontSource2[] sources = new FontSource2[4];
        sources[0] = new FontFallbackChecker(fontFaceInfo[0], resourceName[0]);
        sources[1] = new DocumentFontSearcher(fontFaceInfo[0].getFontFamily());
        sources[2] = new NamedFontLoader(fontFaceInfo[0]);
        sources[3] = new FontSubstitute(fontFaceInfo[0]);
        tryFontSources(sources, text, pdfResources, TextRenderOptions.MissingFontPolicy.UseStandardFont, true, true, refs, fontFaceInfo, resourceName);
    }

    static void embedFontFile(PdfResources pdfResources, Font2 entry, FontFaceInfo fontFaceInfo) {
        FontDescriptor fontProgram = entry.getProgram().getFaces()[0];
        if (TypeHelper.isInstance(entry.getProgram().getFaces()[0], FontFaceEntry.class) || TypeHelper.isInstance(entry, FallbackFace.class)) {
            return;
        }

        Array2 stream = null;
        if ((!"Times New Roman".equals(entry.getBaseName()) && !"MS Gothic".equals(entry.getBaseName())) || fontFaceInfo.isVertical() || TypeHelper.isInstance(entry, SymbolFont.class)) {
            // Extract embedded font file bytes and create font stream object
            byte[] fontBytes = ByteStreamHelper.getFontBytes(fontProgram);
            if (fontBytes != null) {
                stream = PdfObjectFactory.createStreamFromBytes(pdfResources, 2, fontBytes);
                stream.put("Length1", PdfObjectFactory.createInteger(fontBytes.length));
            }
        } else {
            Array2[] streams = new Array2[]{null};
            boolean flag = !CacheManager.getCurrent().getFontEncodedStreamCache().tryGet(entry.getBaseName(), streams);
            Array2 stream2 = streams[0];
            if (flag) {
                byte[] bs = ByteStreamHelper.getFontBytes(fontProgram);
                if (bs != null) {
                    stream2 = PdfObjectFactory.createStreamFromBytes(pdfResources, 2, bs);
                    stream2.put("Length1", PdfObjectFactory.createInteger(bs.length));
                    CacheManager.getCurrent().getFontEncodedStreamCache().put(entry.getBaseName(), stream2);
                }
            }

            if (stream2 != null) {
                stream = stream2.getSource().getArray();
            }
        }

        if (stream == null) {
            return;
        }

        // Attach the font file stream to the font encoding object reference
        PdfReference fontFileRef = PdfObjectFactory.createReference(pdfResources, pdfResources.getDocument().getStore(), 0, stream);
        fontFaceInfo.getFontEncoding().getDictionary().put("FontFile2", fontFileRef);
    }

    public static boolean canEncodeWithRange(FontFaceInfo fontFaceInfo, ShapeData glyphName, EngineReference[] refs) {
        if (!fontFaceInfo.tryFindGlyphs(glyphName.duplicate(), refs)) {
            return false;
        } else if (TypeHelper.isInstance(fontFaceInfo, SimpleFont.class) && !TypeHelper.isInstance(fontFaceInfo, Type0Font.class) && StringHelper.indexOf(refs[0].getText(), "") != -1) {
            return false;
        } else if (StringHelper.indexOf(refs[0].getText(), "\u0000\u0000") != -1) {
            return false;
        } else {
            return fontAcceptsText(fontFaceInfo, glyphName.getName());
        }
    }

    public static boolean canEncodeText(FontFaceInfo fontFaceInfo, String str, EngineReference[] refs) {
        if (!fontFaceInfo.tryFindGlyphs(str, refs)) {
            return false;
        } else if (!(fontFaceInfo instanceof SimpleFont) || fontFaceInfo instanceof Type0Font || StringHelper.indexOfChar(refs[0].getText(), '\u0000') == -1) {
            if (StringHelper.indexOfWithOptions(refs[0].getText(), "\u0000\u0000", (short) 4) != -1) {
                return false;
            } else {
                return fontAcceptsText(fontFaceInfo, str);
            }
        } else {
            return false;
        }
    }

    public static boolean canEncodeTextWithFlags(FontFaceInfo fontFaceInfo, String text, FontFlags flags, EngineReference[] refs) {
        if (!(TypeHelper.isInstance(fontFaceInfo, Type0Font.class))) {
            flags = null;
        }

        if (!fontFaceInfo.tryFindGlyphs(text, refs, flags)) {
            return false;
        } else if (!(TypeHelper.isInstance(fontFaceInfo, SimpleFont.class)) || TypeHelper.isInstance(fontFaceInfo, Type0Font.class) || StringHelper.indexOf(refs[0].getText(), "") == -1) {
            if (StringHelper.indexOf(refs[0].getText(), "\u0000\u0000") != -1) {
                return false;
            } else {
                return fontAcceptsText(fontFaceInfo, text);
            }
        } else {
            return false;
        }
    }

    public static FontFaceInfo createEmbeddedFont(PdfResources pdfResources, boolean isHorizontalText, boolean findSimilarFonts, FontFaceInfo originalFontFaceInfo, Font2 textSource, String text, FontOptions.FallbackMode fallbackPolicy, EngineReference[] refs, String[] resourceName) {
        FontFaceInfo[] tempfontFaceInfo = new FontFaceInfo[1];
        DocumentFontSearcher docSearcher = new DocumentFontSearcher(PdfObjectFactory.normalizeText(textSource.getBaseName()));
        FontProgramMatcher fontMatcher = new FontProgramMatcher(textSource);
        FontSubstitute fontSubstitute = new FontSubstitute(originalFontFaceInfo);
        FontSource2[] sources = new FontSource2[]{docSearcher, fontMatcher, fontSubstitute};
        tryFontSources(sources, text, pdfResources, TextRenderOptions.MissingFontPolicy.ReplaceAnyway, isHorizontalText, findSimilarFonts, refs, tempfontFaceInfo, resourceName);
        return tempfontFaceInfo[0];
    }

    private static FontFaceInfo buildFontObject(FontFaceInfo fontFaceInfo, Font2 textSource, EngineObjectStore store) {
        Type0Font obj = TypeHelper.tryCast(fontFaceInfo, Type0Font.class);
        FontFaceInfo newFace;
        if (StandardFonts.isStandardFont(textSource.getBaseName()) && textSource.getFormat() == FontFormat.Type1) {
            int index = 0;
            int[] fontIndex = new int[]{index};
            StandardFonts.tryGetStandardFontIndex(textSource.getBaseName(), fontIndex);
            newFace = PdfObjectFactory.createFaceInfoAt(store, fontIndex[0]);
        } else {
            newFace = PdfObjectFactory.createFaceInfo(PdfObjectFactory.createFontRecord(store, textSource));
            if (obj != null) {
                ((Type0Font) newFace).copyFrom(obj);
            }
        }
        return newFace;
    }

    public static Font2 getFontByStyle(String text, int fontStyle) {
        Font2 fontMapper = findFontForRange(text, fontStyle, 0, text.length() - 1);
        FontMapper mapper = findRegisteredFont(fontMapper.getFamilyName(), false, true);
        if (mapper != null) {
            return PdfObjectFactory.createFont(mapper.getFont());
        } else {
            return fontMapper;
        }
    }

    public static Font2 findFontForText(String text, FontFaceInfo fontFaceInfo) {
        Font2 fontMapper = null;
        if (fontFaceInfo.isVertical() && !fontFaceInfo.isValid() && !StringHelper.isNullOrEmpty(fontFaceInfo.getFontFamily())) {
            FontProgram2 fontMapper1 = FontRegistry.getInstance().findFont(fontFaceInfo.getFontFamily());
            if (fontMapper1 != null) {
                fontMapper = PdfObjectFactory.createFont(fontMapper1);

                for (int i = 0; i < text.length(); ++i) {
                    char ch = text.charAt(i);
                    Paint2 glyphid = fontMapper.getCharMap().lookup(ch);
                    if (glyphid == null || !Paint2.isNotEqualNullSafe(glyphid, LongObject.getZero()) || !Paint2.isNotEqualNullSafe(glyphid, GlyphName.getNotdef())) {
                        return PdfObjectFactory.createFontFromStore(fontFaceInfo.getStore(), findFontForText(text, fontFaceInfo.getFontInfo().getFaceInfo()).getProgram());
                    }
                }
            }
        }
        if (fontMapper != null) {
            return fontMapper;
        } else {
            return PdfObjectFactory.createFontFromStore(fontFaceInfo.getStore(), findFontForText(text, fontFaceInfo.getFontInfo().getFaceInfo()).getProgram());
        }
    }

    public static FontMapper describeFont(FontFaceInfo fontFaceInfo) {
        FontMapper fontMapper = findRegisteredFont(fontFaceInfo.getFontFamily(), fontFaceInfo.isItalic(), true);
        if (fontMapper != null) {
            return fontMapper;
        } else if (TypeHelper.isInstance(fontFaceInfo, FontReference.class) && ((Type0Font) ((FontReference) fontFaceInfo).getTarget()).clearError()) {
            FontProgram2[] fontMapper1 = new FontProgram2[]{null};
            String[] fontName = new String[]{null};
            findCjkFallback(StringHelper.stripStyleSuffix(fontFaceInfo.getFontFamily()), fontMapper1, fontName);
            FontProgram2 program = fontMapper1[0];
            String baseName = fontName[0];

            if (program == null) {
                return resolveFontByName(fontFaceInfo.getFontFamily());
            } else {
                MappedFont result = new MappedFont(fontFaceInfo.getFontFamily(), baseName);
                FontAccess.setFont(result, program);
                return result;
            }
        } else {
            return resolveFontByName(fontFaceInfo.getFontFamily());
        }
    }

    static boolean findCjkFallback(String fontName, FontProgram2[] fontprogram, String[] fontName1) {
        fontName1[0] = "MS Gothic";
        Iterator primaryName = StandardFonts.getCjkFontSubstitutes().iterator();

        while (primaryName.hasNext()) {
            DictionaryEntry2 alternativeName = (DictionaryEntry2) primaryName.next();
            if (StringHelper.isMatch(fontName, (String) alternativeName.getKey())) {
                fontName1[0] = (String) alternativeName.getValue();
            }
        }

        fontprogram[0] = FontRegistry.getInstance().findFont(fontName1[0], false, true);
        return fontprogram[0] != null;
    }

    public static FontMapper findRegisteredFont(String fontName, boolean isItalic, boolean fallbackPolicy) {
        if (fallbackPolicy == true) {
            registerFallbackFont(fontName);
        }

        if (FontRegistry.getInstance().getMetrics().size() <= 0) {
            return null;
        }

        Iterator metrics = FontRegistry.getInstance().getMetrics().iterator();
        while (metrics.hasNext()) {
            FontMapper fm = (FontMapper) metrics.next();
            MappedFont gf = TypeHelper.tryCast(fm, MappedFont.class);
            DefaultFontProvider df = TypeHelper.tryCast(fm, DefaultFontProvider.class);
            FallbackFontResolver ff = TypeHelper.tryCast(fm, FallbackFontResolver.class);
            if (ff != null) {
                PdfFont[] result = new PdfFont[]{null};
                if (!ff.tryResolve(new FallbackFontResolver.FontRequest(fontName, isItalic, fallbackPolicy), result) ||
                        result[0] == null || result[0].getFont() == null) {
                    continue;
                }
                FontMapper resolvedFm = new FontMapper();
                FontAccess.setFont(resolvedFm, result[0].getFont().getProgram());
                return resolvedFm;
            }

            if (gf != null) {
                if (!StringHelper.startsWithIgnoring(gf.getName(), fontName, (short) 1)) {
                    continue;
                }
                if (FontAccess.getFont(gf) == null) {
                    FontAccess.setFont(gf, FontRegistry.getInstance().findFont(gf.getAltName()));
                }
                if (gf.getFont() == null && FontAccess.isSymbolic(gf)) {
                    throw new FontNotFoundException(StringHelper.format("Font '{0}' cannot be found.", new Object[]{gf.getAltName()}));
                }
                return gf;
            }

            if (df != null && isItalic == true) {
                FontProgram2 defaultFontObject = null;
                switch (df.getIndex()) {
                    case 0:
                        defaultFontObject = FontRegistry.getInstance().findFont(fontName);
                        break;
                    case 1:
                        defaultFontObject = FontRegistry.getInstance().findFont(fontName);
                        if (defaultFontObject == null) {
                            defaultFontObject = df.getDefaultFont().getFont().getProgram();
                        }
                        break;
                    default:
                        break;
                }
                if (defaultFontObject != null) {
                    FontMapper resolvedFm = new FontMapper();
                    FontAccess.setFont(resolvedFm, defaultFontObject);
                    return resolvedFm;
                }
            }
        }
        return null;
    }

    public static FontMapper resolveFontInfo(String fontName, boolean fallbackPolicy) {
        FontMapper result = findRegisteredFont(fontName, fallbackPolicy, true);
        if (result != null) {
            return result;
        }

        return resolveFontByName(fontName);
    }

    public static FontMapper resolveFontByName(String fontName) {
        String baseName = null;

        // Standard font names map directly to a base font name
        if (StandardFonts.isStandardFont(fontName)) {
            baseName = getBaseFontName(fontName);
        }

        FontProgram2 target = null;
        // If the font does not have a standard font name, search for a similar font
        if (baseName == null) {
            FontProgram2[] fontProgram2 = new FontProgram2[]{target};
            String[] base = new String[]{baseName};
            boolean result = !findFontAlias(fontName, fontProgram2, base);
            target = fontProgram2[0];
            baseName = base[0];
            if (result) {
                baseName = "TimesNewRoman";
            }
        }

        // If the font could not be found, load the default font
        if (target == null) {
            target = FontRegistry.getInstance().findFont(baseName);
        }

        if (target == null) {
            baseName = "TimesNewRoman";
            target = FontRegistry.getInstance().findFont(baseName);
        }

        if (DefaultFonts.getFontMode() == 1) {
            target = DefaultFonts.getFallbackFont().getFont().getProgram();
            baseName = target.getName();
        }

        if (target == null) {
            baseName = fontName;
            target = FontRegistry.getInstance().findFont(baseName);
        }

        if (target == null) {
            baseName = "DejaVu Serif";
            target = FontRegistry.getInstance().findFont(baseName);
        }

        MappedFont result = new MappedFont(fontName, baseName);
        FontAccess.setFont(result, target);

        return result;
    }

    public static String getBaseFontName(String textSourceName) {
        String result = "TimesNewRoman";
        int index = 0;
        int[] fontStyle = new int[]{index};
        boolean variable = StandardFonts.tryGetStandardFontIndex(textSourceName, fontStyle);
        int baseName = fontStyle[0];
        if (variable) {
            switch (baseName) {
                case 0:
                    result = "TimesNewRoman";
                    break;
                case 1:
                    result = "Arial";
                    break;
                case 2:
                    result = "CourierNew";
                    break;
                case 3:
                    result = "Segoe UI Symbol";
                    break;
                case 4:
                    result = StringHelper.format("{0}-{1}", new Object[]{"TimesNewRoman", buildStyledFontName(2)});
                    break;
                case 5:
                    result = StringHelper.format("{0}-{1}", new Object[]{"Arial", buildStyledFontName(2)});
                    break;
                case 6:
                    result = StringHelper.format("{0}-{1}", new Object[]{"CourierNew", buildStyledFontName(2)});
                    break;
                case 7:
                    result = "DjVuDingbats";
                    break;
                case 8:
                    result = StringHelper.format("{0}-{1}", new Object[]{"TimesNewRoman", buildStyledFontName(4)});
                    break;
                case 9:
                    result = StringHelper.format("{0}-{1}", new Object[]{"Arial", buildStyledFontName(4)});
                    break;
                case 10:
                    result = StringHelper.format("{0}-{1}", new Object[]{"CourierNew", buildStyledFontName(4)});
                    break;
                case 11:
                    result = StringHelper.format("{0}-{1}", new Object[]{"TimesNewRoman", buildStyledFontName(6)});
                    break;
                case 12:
                    result = StringHelper.format("{0}-{1}", new Object[]{"Arial", buildStyledFontName(6)});
                    break;
                case 13:
                    result = StringHelper.format("{0}-{1}", new Object[]{"CourierNew", buildStyledFontName(6)});
                    break;
                default:
                    break;
            }
        }

        return result;
    }

    static boolean findFontAlias(String fontName, FontProgram2[] fontmapper, String[] fontName1) {
        fontName1[0] = null;
        Iterator result = StandardFonts.getFontSubstitutes().iterator();

        while (result.hasNext()) {
            DictionaryEntry2 keyv = (DictionaryEntry2) result.next();
            if (StringHelper.isMatch(fontName, (String) keyv.getKey())) {
                fontName1[0] = StringHelper.substitute(fontName, (String) keyv.getKey(), (String) keyv.getValue());
                fontmapper[0] = FontRegistry.getInstance().findFont(fontName1[0], false, true);
                if (fontmapper[0] == null) {
                    fontName1[0] = "Arial";
                }
                return true;
            }
        }
        return false;
    }

    private static void registerFallbackFont(String fontName) {
        MappedFont symbolic = null;
        Iterator result = FontRegistry.getInstance().getMetrics().iterator();

        while (result.hasNext()) {
            MappedFont metric = TypeHelper.tryCast((FontMapper) result.next(), MappedFont.class);
            symbolic = metric != null && FontAccess.isSymbolic(metric) ? metric : null;
            if (symbolic != null) {
                break;
            }
        }

        if (symbolic != null && (FontRegistry.getInstance().getDefaultFontName() == null || !(symbolic.getAltName().equals(FontRegistry.getInstance().getDefaultFontName())))) {
            FontRegistry.getInstance().getMetrics().remove(symbolic);
        }

        String result1 = FontRegistry.getInstance().getDefaultFontName();
        if (result1 != null && !result1.isEmpty()) {
            FontRegistry.getInstance().getMetrics().add(new MappedFont(fontName, FontRegistry.getInstance().getDefaultFontName(), true));
        }

    }

    public static FontMapper findRegisteredFont(String fontName, boolean fallbackPolicy, FontProgram2 program) {
        return null;
    }

    public static Font2 getFontByStyleAndRegisteredFont(String text, int fontStyle) {
        return getFontByStyle(text, fontStyle);
    }

    public static Font2 findFontForRange(String text, int fontStyle, int startIndex, int endIndex) {
        Font2 defaultFont = null;
        Font2 gothicSeed = null;
        Font2 serifSeed = null;
        if (getFontMode() == 2) {
            Object primaryFont = null;
            Iterator fonts = getDocumentFonts().iterator();

            while (fonts.hasNext()) {
                PdfFont fontRef = (PdfFont) fonts.next();
                Font2 f = PdfObjectFactory.createFont(fontRef.getFont().getProgram());
                if (f != null && fontCoversRange(f, text, startIndex, endIndex)) {
                    defaultFont = f;
                    break;
                }
            }

            if (defaultFont == null) {
                defaultFont = PdfObjectFactory.createFont(FontRegistry.getInstance().findFont("Helvetica"));
            }

            return defaultFont;
        } else if (getFontMode() == 3) {
            Object primaryFont = null;
            Iterator programs = FontRegistry.getInstance().getFontsByName().getValues().iterator();

            while (programs.hasNext()) {
                Font2 f = PdfObjectFactory.createFont((FontProgram2) programs.next());
                if (f != null && fontCoversRange(f, text, startIndex, endIndex)) {
                    defaultFont = f;
                    break;
                }
            }

            if (defaultFont == null) {
                defaultFont = PdfObjectFactory.createFont(FontRegistry.getInstance().findFont("Helvetica"));
            }

            return defaultFont;
        } else {
            // Try Times New Roman
            Font2[] mf = new Font2[]{serifSeed};
            boolean hasClassic = tryFontWithRange(StringHelper.concatAll(new String[]{"Times New Roman", buildStyledFontName(fontStyle)}), text, startIndex, endIndex, mf);
            Font2 classic = mf[0];
            if (hasClassic) {
                return classic;
            }

            // Try MS Gothic
            Font2[] mf1 = {gothicSeed};
            boolean gothic = tryFontWithRange("MS Gothic", text, startIndex, endIndex, mf1);
            Font2 cjk = mf1[0];
            if (gothic) {
                return cjk;
            }

            // Try Arial Unicode MS
            Font2[] mf2 = {defaultFont};
            boolean unicode = tryFontWithRange("Arial Unicode MS", text, startIndex, endIndex, mf2);
            Font2 unicodeFont = mf2[0];
            if (unicode) {
                return unicodeFont;
            }

            // Try Arial
            mf2[0] = unicodeFont;
            boolean arial = tryFontWithRange(StringHelper.concatAll(new String[]{"Arial", buildStyledFontName(fontStyle)}), text, startIndex, endIndex, mf2);
            Font2 sansSerif = mf2[0];
            if (arial) {
                return sansSerif;
            }

            // Try Calibri
            mf2[0] = sansSerif;
            boolean calibri = tryFontWithRange(StringHelper.concatAll(new String[]{"Calibri", buildStyledFontName(fontStyle)}), text, startIndex, endIndex, mf2);
            Font2 modernSans = mf2[0];
            if (calibri) {
                return modernSans;
            }

            // Try Symbol
            mf2[0] = modernSans;
            boolean symbolCheck = tryFontWithRange("Symbol", text, startIndex, endIndex, mf2);
            Font2 symbols = mf2[0];
            if (symbolCheck) {
                return symbols;
            }

            // Try Segoe UI Symbol
            mf2[0] = symbols;
            boolean segoe = tryFontWithRange("Segoe UI Symbol", text, startIndex, endIndex, mf2);
            Font2 modernSymbols = mf2[0];
            if (segoe) {
                return modernSymbols;
            }

            // Try DjVuDingbats
            mf2[0] = modernSymbols;
            boolean dingbats = tryFontWithRange("DjVuDingbats", text, startIndex, endIndex, mf2);
            Font2 dingbatSymbols = mf2[0];
            if (dingbats) {
                return dingbatSymbols;
            }

            mf2[0] = dingbatSymbols;
            boolean baseless = tryFontWithRange("", text, startIndex, endIndex, mf2);
            Font2 baselessSymbols = mf2[0];
            if (baseless) {
                return baselessSymbols;
            }

            // Try Segoe UI Historic
            mf2[0] = baselessSymbols;
            boolean historic = tryFontWithRange("Segoe UI Historic", text, startIndex, endIndex, mf2);
            Font2 historicSymbols = mf2[0];
            if (historic) {
                return historicSymbols;
            }

            mf2[0] = historicSymbols;
            boolean any = tryFontWithRange("", text, startIndex, endIndex, mf2);
            defaultFont = mf2[0];
            if (any) {
                return defaultFont;
            }

            // Return best matches found during search
            if (cjk != null) {
                return cjk;
            } else if (classic != null) {
                return classic;
            } else {
                try {
                    defaultFont = PdfObjectFactory.createFont(FontRegistry.getInstance().findFont("Arial"));
                } catch (Exception e) {
                    LOG.log(Level.INFO, "Exception occur, Font Arial was not found", e);
                }

                if (defaultFont == null) {
                    defaultFont = PdfObjectFactory.createFont(FontRegistry.getInstance().findFont("DejaVu Serif"));
                }

                return defaultFont;
            }
        }
    }

    private static String buildStyledFontName(int fontStyle) {
        String text = StringHelper.EMPTY;
        if (fontStyle == 1) {
            text = StringHelper.EMPTY;
        } else {
            if ((fontStyle & 2) != 0) {
                text = StringHelper.concat(text, "Bold");
            }

            if ((fontStyle & 4) != 0) {
                text = StringHelper.concat(text, "Italic");
            }
        }

        return text;
    }

    private static boolean tryFontWithRange(String fontName, String text, int startIndex, int endIndex, Font2[] font) {
        font[0] = null;
        FontProgram2 program = FontRegistry.getInstance().findFont(fontName);
        if (program != null) {
            font[0] = PdfObjectFactory.createFont(program);
            if (font[0] != null) {
                return fontCoversRange(font[0], text, startIndex, endIndex);
            }
        }
        return false;
    }

    public static boolean fontCoversText(Font2 font, String text) {
        return fontCoversRange(font, text, 0, text.length() - 1);
    }

    public static boolean fontCoversRange(Font2 fontMapper, String text, int startIndex, int endIndex) {
        if (TypeHelper.isInstance(fontMapper.getCharMap(), GlyphMapping.class) && StandardFonts.isStandardFont(fontMapper.getBaseName())
                && !"ZapfDingbats".equals(fontMapper.getBaseName()) && StandardFonts.isEncodable(text)) {

            return true;
        }

        for (int i = startIndex; i <= endIndex; ++i) {
            char ch = text.charAt(i);
            if (!Char.isSpecial(ch)) {
                long charCode = ch;
                if ((charCode & 4294967295L) >= 55296L && (charCode & 4294967295L) <= 56319L) {
                    if (i < text.length() - 1) {
                        ++i;
                    }
                    char low = text.charAt(i);
                    if ((low & 4294967295L) < 56320L || (low & 4294967295L) > 57343L) {
                        return false;
                    }

                    charCode = combineSurrogates(charCode, low);
                }
                Paint2 mapping = fontMapper.getCharMap().lookup(charCode);
                if (mapping == null || mapping.equals(LongObject.getZero()) || mapping.equals(GlyphName.getNotdef())) {
                    return false;
                }
            }
        }
        return true;
    }

    // Combines a UTF-16 surrogate pair into a code point
    public static long combineSurrogates(long high, long low) {
        return (65536L + (((high & 4294967295L) - 55296L & 4294967295L) * 1024L & 4294967295L) & 4294967295L)
                + ((low & 4294967295L) - 56320L & 4294967295L) & 4294967295L;
    }

    static long combineSurrogateChars(char high, char low) {
        return combineSurrogates((long) high, (long) low);
    }

    public static GenericList<TextRun> splitTextByFont(Font2 primaryFont, String text) {
        GenericList<TextRun> result = new GenericList<>();
        Dictionary3<String, Font2> fallbackCache = new Dictionary3<>();
        TextRun run = null;

        for (int i = 0; i < text.length(); ++i) {
            char ch = text.charAt(i);
            boolean isCombined = Char.isCombiningAt(text, i);
            int increment = 0;
            if (isCombined) {
                increment = 1;
            }

            if (!Char.isSpecial(ch)) {
                if (!fontHasChar(primaryFont, ch)) {
                    boolean assigned = false;
                    Font2 mapper = null;

                    if (!isCombined && run != null && run.getFont() != primaryFont && run.getEnd() == i - 1 && fontHasChar(run.getFont(), ch)) {
                        run.setEnd(i);
                        assigned = true;
                    }

                    if (!isCombined && !assigned) {
                        Iterator baseNames = fallbackCache.getKeys().iterator();

                        while (baseNames.hasNext()) {
                            String baseName = (String) baseNames.next();
                            mapper = (Font2) fallbackCache.get_Item(baseName);
                            if (fontHasChar(mapper, ch)) {
                                run = new TextRun(text, mapper);
                                result.addItem(run);
                                run.setStart(i);
                                run.setEnd(i);
                                assigned = true;
                                break;
                            }
                        }
                    }

                    if (!assigned) {
                        mapper = findFontForRange(text, 1, i, i + increment);
                        run = new TextRun(text, mapper);
                        result.addItem(run);
                        run.setStart(i);
                        run.setEnd(i + increment);
                        int temp = 1;
                        i += increment;
                    }

                    if (mapper != null && !fallbackCache.containsKey(mapper.getBaseName())) {
                        fallbackCache.addItem(mapper.getBaseName(), mapper);
                    }
                } else {
                    if (run == null || run.getFont() != primaryFont) {
                        run = new TextRun(text, primaryFont);
                        result.addItem(run);
                        run.setStart(i);
                    }

                    run.setEnd(i);
                }
            }
        }
        return result;
    }

    private static boolean fontHasChar(Font2 fontMapper, char ch) {
        Paint2 mapping = fontMapper.getCharMap().lookup(ch);
        return mapping != null && Paint2.isNotEqualNullSafe(mapping, LongObject.getZero()) && Paint2.isNotEqualNullSafe(mapping, GlyphName.getNotdef());
    }

    private static boolean fontAcceptsText(FontFaceInfo fontFaceInfo, String text) {
        SimpleFont simplefont = TypeHelper.tryCast(fontFaceInfo, SimpleFont.class);
        if (simplefont != null && simplefont.getWidths() != null) {
            if (simplefont.getWidths().size() < simplefont.getFirstChar() - simplefont.getLastChar() + 1) {
                return false;
            }

            for (char c : text.toCharArray()) {
                if (c < simplefont.getFirstChar() || c > simplefont.getLastChar()) {
                    return false;
                }
            }
            return true;
        }

        return true;
    }

    public static List<PdfFont> getDocumentFonts() {
        if (documentFonts == null) {
            documentFonts = new ArrayList<>();
        }

        return documentFonts;
    }

    public static void setDocumentFonts(List<PdfFont> value) {
        documentFonts = value;
    }

    public static int getFontMode() {
        return fontMode;
    }

    public static void setFontMode(int value) {
        fontMode = value;
    }

    public static class TextRun {
        private String text;
        private int start;
        private int end;
        private Font2 font;

        public TextRun(String text, Font2 font) {
            this.setText(text);
            this.setFont(font);
        }

        public String getText() {
            return this.text;
        }

        public void setText(String value) {
            this.text = value;
        }

        public int getStart() {
            return this.start;
        }

        public void setStart(int value) {
            this.start = value;
        }

        public int getEnd() {
            return this.end;
        }

        public void setEnd(int value) {
            this.end = value;
        }

        public Font2 getFont() {
            return this.font;
        }

        public void setFont(Font2 value) {
            this.font = value;
        }
    }
}
