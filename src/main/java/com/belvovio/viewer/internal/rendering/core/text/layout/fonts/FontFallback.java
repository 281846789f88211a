package com.belvovio.viewer.internal.rendering.core.text.layout.fonts;

import com.belvovio.viewer.internal.core.shared.toolkit.base.fontproviders.DefaultFontProvider;
import com.belvovio.viewer.internal.core.shared.toolkit.base.fontproviders.FontProvider;
import com.belvovio.viewer.internal.drawing10.FontFamily2;
import com.belvovio.viewer.internal.core.shared.toolkit.base.fontutils.FontUtils;

import java.awt.Font;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Provides font fallback facilities.
 * <p>
 * This class is singleton.
 */
public class FontFallback
{
    /**
     * Every font lookup in this class goes through this one provider, both by name and in the
     * family scan.
     */
    private static FontProvider fontProvider = new DefaultFontProvider();

    /**
     * Instance of the singleton object.
     */
    private static FontFallback instance = null;
    
    /**
     * Holds scales of an appropriate fonts.
     */
    private Map<UnicodeScript, Float> scales = null;
    
    /**
     * Holds font names for each <code>UnicodeScript</code>.
     * <p>
     * First index of this array corresponds to a value of
     * <code>UnicodeScript.ordinal()</code>. Last list of font names is
     * actually not a <code>UnicodeScript</code>. It holds fallback font names
     * for unscripted symbols.
     */
    private String[][] fontNames = null;

    /**
     * Holds fonts for each <code>UnicodeScript</code>.
     * <p>
     * First index of this array corresponds to a value of
     * <code>UnicodeScript.ordinal()</code>. Last list of fonts is actually
     * not a <code>UnicodeScript</code>. It holds fallback fonts for unscripted
     * symbols.
     */
    private Font[][] fonts = null;
    
    private FontFallback()
    {
        scales = new HashMap<UnicodeScript, Float>();
        // Names must be loaded first. loadFonts reads fontNames through loadScriptFonts and would
        // fail on a null field.
        fontNames = loadFontNames();
        fonts = loadFonts();
    }

    public static FontFallback getInstance()
    {
        // The instance is built on the first call. Construction creates every candidate font and
        // may scan all provider families, so that first call carries the whole loading cost.
        if (instance == null)
            instance = new FontFallback();
        return instance;
    }

    private String[][] loadFontNames()
    {
        // Rows must follow UnicodeScript declaration order, because loadScriptFonts picks a row by
        // ordinal. The 36th row, one past the 35 enum values, is the unscripted list used for a
        // null script. This method also sets the field itself.
        fontNames = new String[][] {
            cjkFontNames(),
            arabicFontNames(),
            thaiFontNames(), 
            hindiFontNames(), 
            tamilFontNames(), 
            teluguFontNames(), 
            tibetanFontNames(), 
            mongolFontNames(), 
            ethiopicFontNames(), 
            syriacFontNames(), 
            thaanaFontNames(), 
            armenianFontNames(), 
            georgianFontNames(), 
            superscriptFontNames(), 
            subscriptFontNames(), 
            laoFontNames(), 
            khmerFontNames(), 
            thaiExtraFontNames(), 
            hiraganaFontNames(), 
            katakanaFontNames(), 
            yiSyllablesFontNames(), 
            cherokeeFontNames(), 
            canadianAboriginalFontNames(), 
            hangulJamoFontNames(), 
            fullwidthFontNames(), 
            bengaliFontNames(), 
            gujaratiFontNames(), 
            kannadaFontNames(), 
            malayalamFontNames(), 
            oriyaFontNames(), 
            sinhalaFontNames(), 
            hangulSyllablesFontNames(),
            highAndLowSurrogatesFontNames(), 
            mathematicalOperatorsFontNames(), 
            latinFontNames(), 
            unscriptedFontNames()
        };
 
        return fontNames;
    }
    
    private Font[][] loadFonts()
    {
        // The entries follow the same order as the names, with the null entry last so that it
        // reads the unscripted row. Each entry may query the provider.
        fonts =  new Font[][] {
        	loadScriptFonts(UnicodeScript.CJK),
            loadScriptFonts(UnicodeScript.ARABIC),
            loadScriptFonts(UnicodeScript.THAI),
            loadScriptFonts(UnicodeScript.HINDI),
            loadScriptFonts(UnicodeScript.TAMIL),
            loadScriptFonts(UnicodeScript.TELUGU),
            loadScriptFonts(UnicodeScript.TIBET),
            loadScriptFonts(UnicodeScript.MONGOL),
            loadScriptFonts(UnicodeScript.ETHIOPIC),
            loadScriptFonts(UnicodeScript.SYRIAC),
            loadScriptFonts(UnicodeScript.THAANA),
            loadScriptFonts(UnicodeScript.ARMENIAN),
            loadScriptFonts(UnicodeScript.GEORGIAN),
            loadScriptFonts(UnicodeScript.SUPERSCRIPT),
            loadScriptFonts(UnicodeScript.SUBSCRIPT),
            loadScriptFonts(UnicodeScript.LAO),
            loadScriptFonts(UnicodeScript.KHMER),
            loadScriptFonts(UnicodeScript.THAI_EXTRA),
            loadScriptFonts(UnicodeScript.HIRAGANA),
            loadScriptFonts(UnicodeScript.KATAKANA),
            loadScriptFonts(UnicodeScript.YI_SYLLABLES),
            loadScriptFonts(UnicodeScript.CHEROKEE),
            loadScriptFonts(UnicodeScript.CANADIAN_ABORIGINAL),
            loadScriptFonts(UnicodeScript.HANGUL_JAMO),
            loadScriptFonts(UnicodeScript.FULLWIDTH),
            loadScriptFonts(UnicodeScript.BENGALI),
            loadScriptFonts(UnicodeScript.GUJARATI),
            loadScriptFonts(UnicodeScript.KANNADA),
            loadScriptFonts(UnicodeScript.MALAYALAM),
            loadScriptFonts(UnicodeScript.ORIYA),
            loadScriptFonts(UnicodeScript.SINHALA),
            loadScriptFonts(UnicodeScript.HANGUL_SYLLABLES),
            loadScriptFonts(UnicodeScript.HIGH_AND_LOW_SURROGATES),
            loadScriptFonts(UnicodeScript.MATHEMATICAL_OPERATORS),
            loadScriptFonts(UnicodeScript.LATIN),
            loadScriptFonts(null)
        };
        
        return fonts;
    }
    
    public String[][] getFontNames()
    {
        // This returns the singleton's own array, not a copy, so a change made by a caller is seen
        // by every later user.
        return fontNames;
    }
    
    public Font[][] getFonts()
    {
        // This is the shared array itself, the same as getFontNames.
        return fonts;
    }
    
    /**
     * Gets a list of fallback fonts for unscripted symbols.
     * 
     * @return A list of fallback fonts for unscripted symbols.
     */
    public static String[] fallbackFontNames()
    {
        // Each of these getters returns a fresh copy of a shared list. A caller may change the
        // result without affecting later lookups.
        return FontNameLists.symbolFontNames.clone();
    }

    /**
     * Gets a list of CJK fonts. 
     * 
     * @return A list of CJK fonts.
     */
    public static String[] cjkFontNames()
    {
        return FontNameLists.cjkFonts.clone();
    }
    
    /**
     * Gets a list of Arabic-script fonts.
     * 
     * @return A list of Arabic-script fonts.
     */
    public static String[] arabicFontNames()
    {
        return FontNameLists.latinFonts.clone();
    }
    
    /**
     * Gets a list of Thai fonts.
     * 
     * @return A list of Thai fonts.
     */
    public static String[] thaiFontNames()
    {
        return FontNameLists.thaiFonts.clone();
    }
    
    /**
     * Gets a list of Hindi fonts.
     * 
     * @return A list of Hindi fonts.
     */
    public static String[] hindiFontNames()
    {
        return FontNameLists.devanagariFonts.clone();
    }
    
    /**
     * Gets a list of Tamil fonts.
     * 
     * @return A list of Tamil fonts.
     */
    public static String[] tamilFontNames()
    {
        return FontNameLists.tamilFonts.clone();
    }
    
    /**
     * Gets a list of Telugu fonts.
     * 
     * @return A list of Telugu fonts.
     */
    public static String[] teluguFontNames()
    {
        return FontNameLists.teluguFonts.clone();
    }
    
    /**
     * Gets a list of Tibetan fonts.
     * 
     * @return A list of Tibetan fonts.
     */
    public static String[] tibetanFontNames()
    {
        return FontNameLists.tibetanFonts.clone();
    }
    
    /**
     * Gets a list of Mongol fonts.
     * 
     * @return A list of Mongol fonts.
     */
    public static String[] mongolFontNames()
    {
        return FontNameLists.mongolianFonts.clone();
    }
    
    /**
     * Gets a list of Ethiopic fonts.
     * 
     * @return A list of Ethiopic fonts.
     */
    public static String[] ethiopicFontNames()
    {
        return FontNameLists.ethiopicFonts.clone();
    }
    
    /**
     * Gets a list of Syriac fonts.
     * 
     * @return A list of Syriac fonts.
     */
    public static String[] syriacFontNames()
    {
        return FontNameLists.syriacFonts.clone();
    }
    
    /**
     * Gets a list of Thaana fonts.
     * 
     * @return A list of Thaana fonts.
     */
    public static String[] thaanaFontNames()
    {
        return FontNameLists.thaanaFonts.clone();
    }
    
    /**
     * Gets a list of Armenian fonts.
     * 
     * @return A list of Armenian fonts.
     */
    public static String[] armenianFontNames()
    {
        return FontNameLists.armenianFonts.clone();
    }
    
    /**
     * Gets a list of Georgian fonts.
     * 
     * @return A list of Georgian fonts.
     */
    public static String[] georgianFontNames()
    {
        return FontNameLists.georgianFonts.clone();
    }
    
    /**
     * Gets a list of Superscript fonts.
     * 
     * @return A list of Superscript fonts.
     */
    public static String[] superscriptFontNames()
    {
        return FontNameLists.modernFonts.clone();
    }
    
    /**
     * Gets a list of Subscript fonts.
     * 
     * @return A list of Subscript fonts.
     */
    public static String[] subscriptFontNames()
    {
        return (String[])FontNameLists.defaultFontNames.clone();
    }
    
    /**
     * Gets a list of Lao fonts.
     * 
     * @return A list of Lao fonts.
     */
    public static String[] laoFontNames()
    {
        return FontNameLists.laoFonts.clone();
    }
    
    /**
     * Gets a list of Khmer fonts.
     * 
     * @return A list of Khmer fonts.
     */
    public static String[] khmerFontNames()
    {
        return FontNameLists.khmerFonts.clone();
    }
    
    /**
     * Gets a list of Thai extra fonts.
     * 
     * @return A list of Thai extra fonts.
     */
    public static String[] thaiExtraFontNames()
    {
        return FontNameLists.logicalFontNames.clone();
    }
    
    /**
     * Gets a list of Hiragana fonts.
     * 
     * @return A list of Hiragana fonts.
     */
    public static String[] hiraganaFontNames()
    {
        return FontNameLists.eastAsiaFonts.clone();
    }
    
    /**
     * Gets a list of Katakana fonts.
     * 
     * @return A list of Katakana fonts.
     */
    public static String[] katakanaFontNames()
    {
        return FontNameLists.chineseFonts.clone();
    }
    
    /**
     * Gets a list of Yi Syllables fonts.
     * 
     * @return A list of Yi Syllables fonts.
     */
    public static String[] yiSyllablesFontNames()
    {
        return FontNameLists.yiFonts.clone();
    }
    
    /**
     * Gets a list of Cherokee fonts.
     * 
     * @return A list of Cherokee fonts.
     */
    public static String[] cherokeeFontNames()
    {
        return FontNameLists.cherokeeFonts.clone();
    }
    
    /**
     * Gets a list of Canadian Aboriginal fonts.
     * 
     * @return A list of Canadian Aboriginal fonts.
     */
    public static String[] canadianAboriginalFontNames()
    {
        return FontNameLists.canadianFonts.clone();
    }
    
    /**
     * Gets a list of Hangul Jamo fonts.
     * 
     * @return A list of Hangul Jamo fonts.
     */
    public static String[] hangulJamoFontNames()
    {
        return FontNameLists.koreanFonts.clone();
    }
    
    /**
     * Gets a list of fullwidth fonts.
     * 
     * @return A list of fullwidth fonts.
     */
    public static String[] fullwidthFontNames()
    {
        return FontNameLists.japaneseFonts.clone();
    }
    
    /**
     * Gets a list of Bengali fonts.
     * 
     * @return A list of Bengali fonts.
     */
    public static String[] bengaliFontNames()
    {
        return FontNameLists.bengaliFonts.clone();
    }
    
    /**
     * Gets a list of Gujarati fonts.
     * 
     * @return A list of Gujarati fonts.
     */
    public static String[] gujaratiFontNames()
    {
        return FontNameLists.gurmukhiFonts.clone();
    }
    
    /**
     * Gets a list of Kannada fonts.
     * 
     * @return A list of Kannada fonts.
     */
    public static String[] kannadaFontNames()
    {
        return FontNameLists.kannadaFonts.clone();
    }
    
    /**
     * Gets a list of Malayalam fonts.
     * 
     * @return A list of Malayalam fonts.
     */
    public static String[] malayalamFontNames()
    {
        return FontNameLists.malayalamFonts.clone();
    }
    
    /**
     * Gets a list of Oriya fonts.
     * 
     * @return A list of Oriya fonts.
     */
    public static String[] oriyaFontNames()
    {
        return FontNameLists.oriyaFonts.clone();
    }
    
    /**
     * Gets a list of Sinhala fonts.
     * 
     * @return A list of Sinhala fonts.
     */
    public static String[] sinhalaFontNames()
    {
        return FontNameLists.sinhalaFonts.clone();
    }
    
    /**
     * Gets a list of high and low surrogates fonts.
     * 
     * @return A list of high and low surrogates fonts.
     */
    public static String[] highAndLowSurrogatesFontNames()
    {
        return FontNameLists.japaneseFallbackFonts.clone();
    }
    
    /**
     * Gets a list of Hangul Syllables fonts.
     * 
     * @return A list of Hangul Syllables fonts.
     */
    public static String[] hangulSyllablesFontNames()
    {
        return FontNameLists.koreanFallbackFonts.clone();
    }
    
    /**
     * Gets a list of Mathematical Operators fonts.
     * 
     * @return A list of Mathematical Operators fonts.
     */
    public static String[] mathematicalOperatorsFontNames()
    {
        return FontNameLists.japaneseGothicFonts.clone();
    }

    /**
     * Gets a list of Latin fonts.
     * 
     * @return A list of Latin fonts.
     */
    public static String[] latinFontNames()
    {
        return FontNameLists.defaultFontName.clone();
    }
    
    /**
     * Gets a list of Unscripted fonts.
     * 
     * @return A list of Unscripted fonts.
     */
    public static String[] unscriptedFontNames()
    {
        // This list fills the last, unscripted row of fontNames.
        return FontNameLists.arialUnicodeFonts.clone();
    }

    /**
     * Returns Unicode ranges of specific Unicode script
     * <p>row[i][0] start of the range</p>
     * <p>row[i][1] end of the range</p>
     * <p>row[i][2] sample character</p>
     * @param script Unicode script to get ranges for
     * @return  Get Unicode ranges of specified Unicode script
     */
    public static int[][] getUnicodeRanges(UnicodeScript script)
    {
    	/**                             Start               End                 Sample character */
    	int[][] CJK =                   {{0x4E00,            0x9FCF,            0x4E00 }, 			/* CJK Unified Ideographs */ 
    									 {0xF900,            0xFAFF,            0xF900 }};			/* CJK Compatibility Ideographs */

    	int[][] arabic =                {{0x600,             0x6FF,             0x600  },   		/* Arabic */
    									 {0xFB50,            0xFDFF,            0xFB50 },   		/* Compatibility Forms-A (Arabic Ligatures) */
    									 {0xFE70,            0xFEFF,            0xFE70 }};  		/* Forms-B (Compatibility characters and ligatures) */ 
    	
    	// THAI's two rows leave out 0xE31 to 0xE4E, the span given to THAI_EXTRA, so the two
    	// scripts do not overlap.
    	int[][] thai =                  {{0xE00,             0xE30,             0xE01  },   		/* Thai until 0E30 */
    									 {0xE4F,             0xE7F,             0xE01  }};  		/* Thai after 0E4E */
    	
    	int[][] thaiExtra =             {{0xE31,             0xE4E,             0xE01  }};  		/* Thai from 0E31 to 0E4E */
    	
    	int[][] hindi =                 {{0x900,             0x97F,             0x904  },   		/* Devanagari */
    		                             {0xA8E0,            0xA8FF,            0xA8E0 }};  		/* Extended */
    	
    	int[][] tamil =                 {{0xB80,             0xBFF,             0xB82  }};  		/* Tamil */
    	
    	int[][] telugu =                {{0xC00,             0xC7F,             0xC00  }};  		/* Telugu */
    	
    	int[][] tibetan =               {{0xF00,            0xFFF,              0xF00  }};  		/* Tibetan */
    	
    	int[][] mongol =                {{0x1800,            0x18AF,            0x1800 }};  		/* Mongolian */
    	
    	int[][] ethiopic =              {{0x1200,            0x137F,            0x1200 }};  		/* Ethiopic */
    	
    	int[][] syriac =                {{0x700,             0x74F,             0x710  }};  		/* Syriac */
    	
    	int[][] thana =                 {{0x780,             0x7BF,             0x780  }};  		/* Thaana */
    	
    	int[][] armenian =              {{0x530,             0x58F,             0x531  },   		/* Armenian */
    		                             {0xFB13,            0xFB17,            0xFB13 }};  		/* Alphabetic Presentation Forms */
    	
    	int[][] georgian =              {{0x10A0,            0x10FF,            0x10D0 }};  		/* Georgian */
    	
    	// 0x2072 and 0x2073 fall outside both superscript rows.
    	int[][] superscript =           {{0x2070,            0x2071,            0x2070 },   		/* Superscript */
    		                             {0x2074,            0x207F,            0x2074 }};  		
    	
    	int[][] subscript =             {{0x2080,            0x209F,            0x2080 }};  		/* Subscript */
    	
    	int[][] mathematicalOperators = {{0x2200,            0x22FF,            0x2208 }};  		/* Mathematical Operators */
    	
    	int[][] lao =                   {{0xE80,             0xEFF,             0xE81  }};  		/* Lao */
    	
    	int[][] khmer =                 {{0x1780,            0x17FF,            0x1780 }};  		/* Khmer */
    	
    	int[][] hiragana =              {{0x3040,            0x309F,            0x3041 }};  		/* Hiragana */
    	
    	int[][] katakana =              {{0x30A0,            0x30FF,            0x30A1 }};  		/* Katakana */
    	
    	int[][] yi =                    {{0xA000,            0xA48F,            0xA000 }};  		/* Yi Syllables */
    	
    	int[][] cherokee =              {{0x13A0,            0x13FF,            0x13A0 }};  		/* Cherokee */
    	
    	int[][] canadianAboriginal =    {{0x1400,            0x167F,            0x1401 }};  		/* Canadian Aboriginal */
    	
    	int[][] hanguljamo =            {{0x1100,           0x11FF,             0x1100 },   		/* Hangul Jamo */
                						 {0x3130,           0x318E,             0x3131 }};  		/* Hangul compatibility Jamo */

    	int[][] fullwidth =             {{0xFF01,           0xFF5E,             0xFF01 },   		/* Fullwidth */
    		                			 {0xFFE0,           0xFFE6,             0xFFE0 }};   		/* Fullwidth Symbols */
    	
    	int[][] bengali =               {{0x981,            0x9FA,              0x985  }};  		/* Bengali */
    	
    	int[][] gujarati =              {{0xA81,            0xAF1,              0xA85  }};  		/* Gujarati */
    	
    	int[][] kannada =               {{0xC82,            0xCF2,              0xC85  }};  		/* Kannada */
    	
    	int[][] malayalam =             {{0xD00,            0xD7F,              0xD05  }};  		/* Malayalam */
    	
    	int[][] oriya =                 {{0xB00,            0xB7F,              0xB05  }};  		/* Oriya */
    	
    	int[][] sinhala =               {{0xD80,            0xDFF,              0xD85  }};  		/* Singhala */
    	
    	int[][] hangulsyllables =       {{0xAC00,           0xD7A3,             0xAC00 }};  		/* Hangul Syllables */
    	
    	int[][] latin =                 {{0x0021,           0x007F,             0x0021 }};  		/* Basic Latin */

    	/** A high and a low surrogate together encode one UTF-16 character that is outside of
    	the BMP plane. */
    	int[][] surrogates =            {{0xD800,           0xDFFF,             0xD800 }};  		/* High and low surrogates */
    	
    	// New arrays are built on every call, so a caller may alter the result. Only column 2, the
    	// sample, is read in this class.
    	if (script == UnicodeScript.LATIN)
    		return latin;
    	else if (script == UnicodeScript.CJK)
    		return CJK;
    	else if (script == UnicodeScript.ARABIC)
    		return arabic;
    	else if (script == UnicodeScript.THAI)
    		return thai;
    	else if (script == UnicodeScript.THAI_EXTRA)
    		return thaiExtra;
    	else if (script == UnicodeScript.HINDI)
    		return hindi;
    	else if (script == UnicodeScript.TAMIL)
    		return tamil;
    	else if (script == UnicodeScript.TELUGU)
    		return telugu;
    	else if (script == UnicodeScript.TIBET)
    		return tibetan;
    	else if (script == UnicodeScript.MONGOL)
    		return mongol;
    	else if (script == UnicodeScript.ETHIOPIC)
    		return ethiopic;
    	else if (script == UnicodeScript.SYRIAC)
    		return syriac;
    	else if (script == UnicodeScript.THAANA)
    		return thana;
    	else if (script == UnicodeScript.ARMENIAN)
    		return armenian;
    	else if (script == UnicodeScript.GEORGIAN)
    		return georgian;
    	else if (script == UnicodeScript.SUPERSCRIPT)
    		return superscript;
    	else if (script == UnicodeScript.SUBSCRIPT)
    		return subscript;
    	else if (script == UnicodeScript.MATHEMATICAL_OPERATORS)
    		return mathematicalOperators;
    	else if (script == UnicodeScript.LAO)
    		return lao;
    	else if (script == UnicodeScript.KHMER)
    		return khmer;
    	else if (script == UnicodeScript.HIRAGANA)
    		return hiragana;
    	else if (script == UnicodeScript.KATAKANA)
    		return katakana;
    	else if (script == UnicodeScript.YI_SYLLABLES)
    		return yi;
    	else if (script == UnicodeScript.CHEROKEE)
    		return cherokee;
    	else if (script == UnicodeScript.CANADIAN_ABORIGINAL)
    		return canadianAboriginal;
    	else if (script == UnicodeScript.HANGUL_JAMO)
    		return hanguljamo;
    	else if (script == UnicodeScript.FULLWIDTH)
    		return fullwidth;
    	else if (script == UnicodeScript.BENGALI)
    		return bengali;
    	else if (script == UnicodeScript.GUJARATI)
    		return gujarati;
    	else if (script == UnicodeScript.KANNADA)
    		return kannada;
    	else if (script == UnicodeScript.MALAYALAM)
    		return malayalam;
    	else if (script == UnicodeScript.ORIYA)
    		return oriya;
    	else if (script == UnicodeScript.SINHALA)
    		return sinhala;
    	else if (script == UnicodeScript.HANGUL_SYLLABLES)
    		return hangulsyllables;
    	else if (script == UnicodeScript.HIGH_AND_LOW_SURROGATES)
    		return surrogates;

    	// Every enum value is matched above, so null comes back only for a null script.
    	// loadScriptFonts relies on that to skip the display checks and the family scan for the
    	// unscripted row.
    	return null;
    }
    
    /**
     * Gets a scale of an appropriate fonts.
     * 
     * @param script
     *            <code>UnicodeScript</code> to get the scale for.
     * @return Scale of an appropriate fonts.
     */
    public float getScale(UnicodeScript script)
    {
        // A script with no entry, null included, gets the neutral scale 1.0.
        if (scales.containsKey(script))
            return scales.get(script).floatValue();
        else
            return 1.0f;
    }
    
    /**
     * Gets a list of appropriate fonts for the given <code>UnicodeScript</code>.
     * <p>
     * If some font from the list is available by its exact name, or can
     * display the sample characters of the script, the list is returned as is.
     * Otherwise all fonts of the provider that can display the script are
     * returned, when there are any.
     * 
     * @param script
     *            <code>UnicodeScript</code> to get fonts for.
     * @return A list of appropriate fonts for the given <code>UnicodeScript</code>.
     */
    private Font[] loadScriptFonts(UnicodeScript script)
    {	
        String[] names;
        
    	// A null script selects the last row, the unscripted names, which has no enum ordinal.
    	if (script == null)
            names = fontNames[fontNames.length - 1];
    	else
            names = fontNames[script.ordinal()];
        
        // There is one font per listed name, in list order. An empty name list gives an empty
        // array, and for a real script it then goes straight to the family scan.
        Font[] scriptFonts = new Font[names.length];
        
        // This is null only for the unscripted row. There a font can qualify solely by its exact
        // name.
        int[][] rangeInfo = getUnicodeRanges(script);
        
        boolean exactMatch = false;
        
        for (int i = 0; i < scriptFonts.length; i++)
        {
            // Every name is created at 10 points, even after a match has been found. The returned
            // list therefore keeps whatever font the provider handed back for names it lacks.
            Font font = FontUtils.createFont(names[i], 10f, fontProvider);
            
            // A provider can return a different font for an unknown name, so an equal name is
            // taken to mean the requested font is present.
            if (font.getName().equals(names[i]))
                exactMatch = true;
            else
            {
            	// A substitute still qualifies when it can display the sample of every range of
            	// the script. One miss rejects it.
            	boolean found = true;
            	if (rangeInfo != null)
            	{
                	for (int j = 0; j < rangeInfo.length; j++)
                    {
            			if (!font.canDisplay(rangeInfo[j][2]))
            			{
            				found = false;
            				break;
            			}
                    }
                	if (found)
                	{
                		// One qualifying font is enough to keep the whole list, including its
                		// unmatched entries.
                		exactMatch = true;
                	}
            	}
            }
            scriptFonts[i] = font;
        }
        
        // The family scan runs only when no listed font qualified and the script has ranges. If
        // the scan finds nothing, the unmatched list is returned rather than an empty one.
        if (exactMatch == false && rangeInfo != null)
        {
        	Font[] possibleScriptFonts = findFallbackFonts(rangeInfo, fontProvider);
        	if (possibleScriptFonts.length > 0)
        		scriptFonts = possibleScriptFonts;
        }

        return scriptFonts;
    }
    
    /**
     * This returns every provider family, in the provider's order, whose 10-point font can display
     * the sample of every range. It returns an empty array when none can, and the caller then
     * keeps the named list.
     */
    private Font[] findFallbackFonts(int[][] rangeInfo, FontProvider fontProvider)
    {
    	List<Font> possibleScriptFonts = new ArrayList<Font>();
    	FontFamily2[] families = fontProvider.getFamilies();
    	for (int i = 0; i < families.length; i++)
        {
    		Font font = FontUtils.createFont(families[i].getName(), 10f, fontProvider);
    		boolean found = true;
    		for (int j = 0; j < rangeInfo.length; j++)
            {
    			if (!font.canDisplay(rangeInfo[j][2]))
    			{
    				// A single miss excludes the family, and later checks never set found back to
    				// true.
    				found = false;
    			}
            }
    		if (found)
    		{
    			possibleScriptFonts.add(font);	
    		}
        }
    	return possibleScriptFonts.toArray(new Font[0]);
    }
}
