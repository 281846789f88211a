/*
 * Maps code page numbers and charset names to CodePageEncoding instances, and gives subclasses a
 * shared base for converting between bytes and chars. Name lookups try a fixed normalized alias
 * table, then the net-name map, then the case-insensitive alias map built in the static block;
 * each successful path ends in getEncodingByCodePage. That method picks a concrete class by number
 * or wraps registered EncodingData in a CharsetEncoding. A static map guarded by cacheLock, plus
 * volatile singletons for ASCII, Latin-1, UTF-7, UTF-8, UTF-16 and UTF-32, lets repeated lookups
 * reuse instances.
 */
package com.belvovio.viewer.internal.encoding.codepage;

import com.belvovio.viewer.internal.conversion.values.types.core.model.ArgumentException2;
import com.belvovio.viewer.internal.conversion.values.types.core.model.ArgumentNullException2;
import com.belvovio.viewer.internal.conversion.values.types.core.model.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.conversion.values.types.core.model.DeepCloneable;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.system.EncodingNotFoundException;
import com.belvovio.viewer.internal.conversion.values.types.core.model.InvalidOperationException2;
import com.belvovio.viewer.internal.conversion.values.types.core.model.ObjectUtils;
import com.belvovio.viewer.internal.conversion.values.types.core.model.StringHelper;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.ArabicAsmoEncoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.ArabicIsoEncoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.Big5Encoding;
import com.belvovio.viewer.internal.encoding.iso2022.CharsetEncoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.ChineseCnsEncoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.ChineseEtenEncoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.Cp20001Encoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.Cp20003Encoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.Cp20004Encoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.Cp20005Encoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.Cp20261Encoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.Cp20269Encoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.Cp20936Encoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.Cp20949Encoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.CyrillicIsoEncoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.DosArabicEncoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.Ebcdic1026Encoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.Ebcdic1047Encoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.Ebcdic1140Encoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.Ebcdic1141Encoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.Ebcdic1142Encoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.Ebcdic1143Encoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.Ebcdic1144Encoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.Ebcdic1145Encoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.Ebcdic1146Encoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.Ebcdic1147Encoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.Ebcdic1148Encoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.Ebcdic1149Encoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.Ebcdic273Encoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.Ebcdic870Encoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.Ebcdic924Encoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.EbcdicArabicEncoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.EbcdicCyrillicRussianEncoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.EbcdicCyrillicSerbianBulgarianEncoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.EbcdicDenmarkNorwayEncoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.EbcdicFinlandSwedenEncoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.EbcdicFranceEncoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.EbcdicGreekEncoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.EbcdicHebrewEncoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.EbcdicIcelandicEncoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.EbcdicItalyEncoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.EbcdicJapaneseKatakanaEncoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.EbcdicKoreanExtendedEncoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.EbcdicSpainEncoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.EbcdicThaiEncoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.EbcdicTurkishEncoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.EbcdicUkEncoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.EbcdicUsEncoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.Ebcdic500Encoding;
import com.belvovio.viewer.internal.encoding.iso2022.EucCnEncoding;
import com.belvovio.viewer.internal.encoding.iso2022.EucJpEncoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.EucJpPlainEncoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.EucKrEncoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.EuropaEncoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.GbkEncoding;
import com.belvovio.viewer.internal.encoding.iso2022.Gb18030Encoding;
import com.belvovio.viewer.internal.encoding.iso2022.GreekEbcdicEncoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.GreekIsoEncoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.HebrewIsoEncoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.HebrewLogicalEncoding;
import com.belvovio.viewer.internal.encoding.iso2022.HzGb2312Encoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.Ia5Encoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.Ia5GermanEncoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.Ia5NorwegianEncoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.Ia5SwedishEncoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.Ibm437Encoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.Ibm737Encoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.Ibm775Encoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.Ibm850Encoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.Ibm852Encoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.Ibm855Encoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.Ibm857Encoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.Ibm858Encoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.Ibm860Encoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.Ibm861Encoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.Ibm862Encoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.Ibm863Encoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.Ibm864Encoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.Ibm865Encoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.Ibm866Encoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.Ibm869Encoding;
import com.belvovio.viewer.internal.encoding.iso2022.IsciiVariantA;
import com.belvovio.viewer.internal.encoding.iso2022.IsciiVariantB;
import com.belvovio.viewer.internal.encoding.iso2022.IsciiVariantC;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.IsciiVariantD;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.IsciiVariantE;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.IsciiVariantF;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.IsciiVariantG;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.IsciiVariantH;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.IsciiVariantI;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.IsciiVariantJ;
import com.belvovio.viewer.internal.encoding.iso2022.Iso2022Encoding;
import com.belvovio.viewer.internal.encoding.iso2022.Iso2022JpEncoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.Iso2022JpMsEncoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.Iso2022JpWindowsEncoding;
import com.belvovio.viewer.internal.encoding.iso2022.Iso2022KrEncoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.JohabEncoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.Koi8REncoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.Koi8UEncoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.KoreanUhcEncoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.Latin2Encoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.Latin3Encoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.Latin4Encoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.Latin5Encoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.Latin7Encoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.Latin9Encoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.MacArabicEncoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.MacCentralEuropeEncoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.MacChineseSimpEncoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.MacChineseTradEncoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.MacCroatianEncoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.MacCyrillicEncoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.MacGreekEncoding;
import com.belvovio.viewer.internal.encoding.iso2022.MacHebrewEncoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.MacIcelandicEncoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.MacJapaneseEncoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.MacKoreanEncoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.MacRomanEncoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.MacRomanianEncoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.MacThaiEncoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.MacTurkishEncoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.MacUkrainianEncoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.ShiftJisEncoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.ThaiWindowsEncoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.Windows1250Encoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.Windows1251Encoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.Windows1252Encoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.Windows1253Encoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.Windows1254Encoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.Windows1255Encoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.Windows1256Encoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.Windows1257Encoding;
import com.belvovio.viewer.internal.thirdparty.components.module.runtime.compat.support.text.encodings.Windows1258Encoding;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeMap;

/**
 * Subclasses supply the four counting and converting methods, and each count must equal what the
 * matching converter writes, because the convenience overloads size their result arrays from the
 * count. Shared instances come from the static getters and are read-only by default. deepClone is
 * the way to get a copy whose encoder fallback can be replaced.
 */
public abstract class CodePageEncoding implements DeepCloneable, Cloneable {
    /**
     * Starts true, so an instance made by the no-argument constructor is read-only. The
     * EncodingData constructor overwrites it with the data's single-byte flag, and deepClone sets
     * it false on the copy only.
     */
    protected boolean is_readonly = true;
    /**
     * Java charset resolved from encodingData's Java name on first use by toJavaCharset and reused
     * afterwards; it stays null until then, and clone carries it over to copies.
     */
    protected Charset mCharset = null;

    /**
     * Source of the names, flags and code page copied by the constructor. hashCode and
     * toJavaCharset read it later, so both need it non-null.
     */
    protected EncodingData encodingData;

    /**
     * Number returned by getCodePage and compared in equals; getUnicodeBig and getDefaultEncoding
     * also use it as their key in encodingCache.
     */
    protected int codePage;

    /**
     * Copied from EncodingData and carried over by clone; no other code in this class reads it.
     */
    protected int windows_code_page;

    /**
     * Boxed code page number to shared instance. It is read and written only inside blocks
     * synchronized on cacheLock, both here and in the singleton getters.
     */
    private static HashMap encodingCache = new HashMap();
    /**
     * Single monitor for encodingCache and for creating every singleton. A getter called from
     * inside getEncodingByCodePage's locked block re-enters it instead of blocking, because Java
     * monitors are reentrant.
     */
    private static Object cacheLock = new Object();
    private EncoderFallback encoderFallback;
    private DecoderFallback decoderFallback;

    /**
     * Lazily created shared instances. They are volatile so the unlocked null check in each getter
     * sees a fully built object once another thread has published it under cacheLock.
     */
    static volatile CodePageEncoding asciiInstance, unicodeBigInstance, defaultInstance, utf7Instance,
            utf8Instance, utf8UnmarkedInstance, unicodeLittleInstance, latin1Instance, utf32Instance, utf32BigInstance;

    /**
     * Capability flags and names copied from EncodingData by the constructor; of these, only
     * web_name has a getter in this class.
     */
    protected boolean is_mail_news_display, is_mail_news_save;
    protected String body_name, encoding_name;
    protected boolean is_browser_save = false;
    protected boolean is_browser_display = false;

    protected String header_name;
    protected String web_name;

    /**
     * Leaves encodingData, codePage and both fallbacks unset, so a subclass using it must assign
     * what it needs. Otherwise hashCode, and toJavaCharset before mCharset is set, would
     * dereference the null encodingData.
     */
    protected CodePageEncoding() {
    }

    /**
     * Copies every descriptive field out of data up front, so the getters never return to it. A
     * null data throws ArgumentNullException2 before anything is assigned.
     */
    protected CodePageEncoding(EncodingData data) {
        if (data == null)
            throw new ArgumentNullException2("data");
        encodingData = data;
        web_name = encodingData.getWebName();
        codePage = encodingData.getCodePage();
        windows_code_page = encodingData.getWindowsCodePage();
        body_name = encodingData.getBodyName();
        header_name = encodingData.getHeaderName();
        is_browser_display = encodingData.isBrowserDisplay();
        is_browser_save = encodingData.isBrowserSave();
        is_mail_news_display = encodingData.isMailNewsDisplay();
        is_mail_news_save = encodingData.isMailNewsSave();
        // The read-only flag follows the data's single-byte flag, so an instance built here from
        // multi-byte data starts writable, while a single-byte one starts read-only.
        is_readonly = encodingData.isSingleByte();

    }

    /**
     * Looks up the EncodingData for the number through the other constructor first, then chooses
     * fallbacks. If EncodingData.forCodePage yields null, the delegated constructor throws
     * ArgumentNullException2 before the switch runs.
     */
    protected CodePageEncoding(int codePage) {
        this(EncodingData.forCodePage(codePage));

        // 1200, 1201, 12000, 12001, 65001 and 65000 get the Unicode fallbacks; every other number
        // gets the default ones. For example, 65001 takes the first branch and 1252 the last.
        switch (codePage) {
            case 1200:
            case 1201:
            case 12000:
            case 12001:
            case 65001:
            case 65000:
                encoderFallback = EncoderFallback.getUnicodeFallback();
                decoderFallback = DecoderFallback.getUnicodeFallback();
                break;

            // 54936 and 20127 are listed separately but receive exactly the same default fallbacks
            // as the default branch.
            case 54936:
            case 20127:
                encoderFallback = EncoderFallback.getDefaultFallback();
                decoderFallback = DecoderFallback.getDefaultFallback();
                break;

            default:
                encoderFallback = EncoderFallback.getDefaultFallback();
                decoderFallback = DecoderFallback.getDefaultFallback();
                break;
        }

    }

    /**
     * Returns the message unchanged; the user-facing messages in this class pass through it before
     * reaching an exception.
     */
    protected static String localize(String arg) {
        return (arg);
    }


    // Value indicating that this instance is readonly.
    public boolean isReadOnly() {
        return is_readonly;
    }

    // Fallback handed to the decoders created by this encoding.
    public EncoderFallback getEncoderFallback() {
        return encoderFallback;
    }
    /**
     * The read-only check comes before the null check, so on a shared read-only instance even a
     * null argument reports InvalidOperationException2. Call deepClone first to get a writable
     * copy.
     */
    public void setEncoderFallback(EncoderFallback encoderFallback) {
        if (isReadOnly())
            throw new InvalidOperationException2(localize("This Encoding is readonly."));

        // Rejecting null means getEncoderFallback never returns null after a successful set.
        if (encoderFallback == null)
            throw new ArgumentNullException2();

        this.encoderFallback = encoderFallback;
    }

    // Fallback handed to the encoders created by this encoding.
    public DecoderFallback getDecoderFallback() {
        return decoderFallback;
    }

    /**
     * Replaces each fallback only when the argument is non-null, so passing null for one side
     * keeps its current value. Unlike setEncoderFallback, it does not consult is_readonly.
     */
    protected void setFallbacks(DecoderFallback decoderFallback,EncoderFallback encoderFallback) {


        if (decoderFallback != null) {
            this.decoderFallback = decoderFallback;
        }

        if (encoderFallback != null) {
            this.encoderFallback = encoderFallback;
        }
    }

    // Determines whether the specified object is equal to the current Encoding 
    // object.
    public boolean equals(Object value) {

        // Any value that is not a CodePageEncoding, including null, becomes null here and makes
        // the result false.
        CodePageEncoding enc = value instanceof CodePageEncoding ? (CodePageEncoding) value : null;

        // Two instances are equal when their code page and both fallbacks match, whatever their
        // concrete subclass; the fallbacks are compared with ObjectUtils.equals.
        return enc != null && codePage == enc.codePage &&
                ObjectUtils.equals(getEncoderFallback(), enc.getEncoderFallback()) &&
                ObjectUtils.equals(getDecoderFallback(), enc.getDecoderFallback());
    }

    // Calculates the number of bytes produced by encoding a set of characters 
    // from the specified character array.
    public abstract int getByteCount(char[] chars, int index, int count);

    // Encodes a set of characters from the specified character array into the 
    // specified byte array.
    public abstract int getBytes(char[] chars, int charIndex, int charCount,
                                 byte[] bytes, int byteIndex);

    // Encodes all the characters in the specified string into a sequence of bytes.
    public byte[] getBytes(String s) {
        // Null is rejected explicitly here, before the string is turned into a char array.
        if (s == null) {
            throw new ArgumentNullException2("s");
        }

        // Encodes the whole string from index 0; the result length is whatever getByteCount
        // reports for all its chars.
        char[] chars = StringHelper.toCharArray(s);
        return getBytes(chars, 0, chars.length);
    }

    // Encodes a set of characters from the specified character array into a byte 
    // array.
    public byte[] getBytes(char[] chars, int index, int count) {
        // Two passes: getByteCount sizes the array exactly, then getBytes fills it from offset 0.
        // A subclass whose count and write disagree therefore leaves unused trailing zeros or
        // writes past the end.
        byte[] intResult = new byte[getByteCount(chars, index, count)];
        getBytes(chars, index, count, intResult, 0);
        return intResult;
    }

    // Encodes all the characters in the specified character array into a 
    // sequence of bytes.
    public byte[] getBytes(char[] chars) {
        // Same count-then-fill path over the whole array. A null array throws NullPointerException
        // at chars.length before any subclass code runs.
        byte[] intResult = new byte[getByteCount(chars, 0, chars.length)];
        getBytes(chars, 0, chars.length, intResult, 0);
        return intResult;
    }


    // Calculates the number of characters produced by decoding a sequence of 
    // bytes from the specified byte array.
    public abstract int getCharCount(byte[] bytes, int index, int count);

    // Decodes a sequence of bytes from the specified byte array into the 
    // specified character array.
    public abstract int getChars(byte[] bytes, int byteIndex, int byteCount,
                                 char[] chars, int charIndex);


    // Decodes a sequence of bytes from the specified byte array into a character 
    // array.
    public char[] getChars(byte[] bytes, int index, int count) {
        // Mirrors the byte path: getCharCount sizes the result and getChars fills it from index 0,
        // so both must report the same length.
        char[] intResult = new char[getCharCount(bytes, index, count)];
        getChars(bytes, index, count, intResult, 0);
        return intResult;
    }

    /**
     * Each call returns a new adapter bound to this instance. The adapter holds only the owner
     * reference, so any carry-over between calls depends on the owner's own getChars.
     */
    public Decoder createDecoder() {
        return new DecoderAdapter(this);
    }

    /**
     * Likewise a new adapter per call; it forwards every count and conversion to this instance.
     */
    public Encoder2 createEncoder() {
        return new EncoderAdapter(this);
    }

    /**
     * Encoder2 that forwards counting and encoding to the owning encoding and keeps no buffer of
     * its own between calls.
     */
    private static final class EncoderAdapter extends Encoder2 {
        private CodePageEncoding owner;

        public EncoderAdapter(CodePageEncoding _encoding) {
            this.owner = _encoding;

            // Passes the owner's fallback to setFallback only when the owner has one, leaving
            // Encoder2's own value in place otherwise.
            DecoderFallback fallback = owner.getDecoderFallback();
            if (fallback != null) {
                setFallback(fallback);
            }
        }

        /**
         * The flush flag is ignored; the count comes straight from the owner for the given range.
         */
        public int getByteCount(char[] chars, int index,
                                int count, boolean flush) {
            return owner.getByteCount(chars, index, count);
        }

        public int getBytes(char[] chars, int charIndex,
                            int charCount, byte[] bytes, int byteCount, boolean flush) {
            return owner.getBytes(chars, charIndex,
                    charCount, bytes, byteCount);
        }
    }

    /**
     * Decoder that forwards counting and decoding to the owning encoding and keeps no buffer of
     * its own between calls.
     */
    private static final class DecoderAdapter extends Decoder {
        private CodePageEncoding owner;

        public DecoderAdapter(CodePageEncoding _encoding) {
            this.owner = _encoding;

            // Passes the owner's fallback to setFallback only when it is non-null, leaving
            // Decoder's own value in place otherwise.
            EncoderFallback fallback = owner.getEncoderFallback();
            if (fallback != null) {
                setFallback(fallback);
            }
        }

        public int getCharCount(byte[] bytes, int index, int count) {
            return owner.getCharCount(bytes, index, count);
        }

        public int getChars(byte[] bytes, int byteIndex, int byteCount,
                            char[] chars, int charIndex) {
            return owner.getChars(bytes, byteIndex, byteCount,
                    chars, charIndex);
        }
    }

    /**
     * Resolves a code page number to an encoding. After a range check, the cache is read under the
     * lock. On a miss, the lock is taken again and the cache re-read, because another thread may
     * have stored the page in between. The switch then rejects reserved numbers, sends
     * Unicode-family, ASCII and Latin-1 numbers to the singleton getters, constructs a dedicated
     * subclass for other listed numbers, and otherwise falls back to registered EncodingData.
     */
    public static CodePageEncoding getEncodingByCodePage(int codepage) {
        // Negative numbers and numbers above 65535 are rejected before the cache is touched; for
        // example, 70000 throws ArgumentOutOfRangeException2.
        if (codepage < 0 || codepage > 65535)
            throw new ArgumentOutOfRangeException2("codepage", localize("Valid values are between 0 and 65535, inclusive."));

        CodePageEncoding result;


        // The first block holds the lock only for the map read; a hit returns without entering the
        // switch.
        synchronized (cacheLock) {
            result = (CodePageEncoding) encodingCache.get(codepage);

        }

        if (result != null) {
            return result;
        }

        // The second locked block re-checks, because another thread may have stored the page after
        // the first block released the lock.
        synchronized (cacheLock) {
            result = (CodePageEncoding) encodingCache.get(codepage);

            if (result != null) {
                return result;
            }


            switch (codepage) {
                // 0 means the JVM default charset. getDefaultEncoding resolves it by name and may
                // call back into this method while cacheLock is still held, which works because
                // the monitor is reentrant.
                case 0:
                    // default
                    return getDefaultEncoding();

                // These numbers are rejected with ArgumentException2, for example "3 is not a
                // supported code page.", instead of reaching the data lookup.
                case 1:
                case 2:
                case 3:
                case 42:
                    // unsupported code pages
                    throw new ArgumentException2(localize((codepage + " is not a supported code page.")));

                // Numbers from here on construct their dedicated subclass directly; the UTF-16,
                // UTF-32, ASCII, Latin-1, UTF-7 and UTF-8 numbers go through the singleton getters
                // instead.
                case 37:
                    return new EbcdicUsEncoding();

                case 437:
                    return new Ibm437Encoding();

                case 500:
                    return new Ebcdic500Encoding();

                case 708:
                    return new ArabicAsmoEncoding();
                case 720:
                    return new DosArabicEncoding();
                case 737:
                    return new Ibm737Encoding();
                case 775:
                    return new Ibm775Encoding();

                case 850:
                    return new Ibm850Encoding();

                case 852:
                    return new Ibm852Encoding();

                case 855:
                    return new Ibm855Encoding();
                case 857:
                    return new Ibm857Encoding();
                case 858:
                    return new Ibm858Encoding();
                case 860:
                    return new Ibm860Encoding();
                case 861:
                    return new Ibm861Encoding();
                case 862:
                    return new Ibm862Encoding();
                case 863:
                    return new Ibm863Encoding();
                case 864:
                    return new Ibm864Encoding();
                case 865:
                    return new Ibm865Encoding();
                case 866:
                    return new Ibm866Encoding();
                case 869:
                    return new Ibm869Encoding();
                case 870:
                    return new Ebcdic870Encoding();
                case 874:
                    return new ThaiWindowsEncoding();

                case 875:
                    return new GreekEbcdicEncoding();
                case 932:
                    return new ShiftJisEncoding();
                case 936:
                    return new GbkEncoding();
                case 949:
                    return new KoreanUhcEncoding();
                case 950:
                    return new Big5Encoding();
                case 1026:
                    return new Ebcdic1026Encoding();
                case 1047:
                    return new Ebcdic1047Encoding();
                case 1140:
                    return new Ebcdic1140Encoding();
                case 1141:
                    return new Ebcdic1141Encoding();
                case 1142:
                    return new Ebcdic1142Encoding();
                case 1143:
                    return new Ebcdic1143Encoding();
                case 1144:
                    return new Ebcdic1144Encoding();
                case 1145:
                    return new Ebcdic1145Encoding();
                case 1146:
                    return new Ebcdic1146Encoding();
                case 1147:
                    return new Ebcdic1147Encoding();
                case 1148:
                    return new Ebcdic1148Encoding();
                case 1149:
                    return new Ebcdic1149Encoding();
                // The UTF-16 and UTF-32 numbers return shared instances whose getters store them
                // in encodingCache themselves.
                case 1200:
                    return getUnicodeLittle();

                case 12000:
                    return getUtf32();

                case 1201:
                    return getUnicodeBig();

                case 12001:
                    return getUtf32Big();
                case 1250:
                    return new Windows1250Encoding();
                case 1251:
                    return new Windows1251Encoding();
                case 1252:
                    return new Windows1252Encoding();
                case 1253:
                    return new Windows1253Encoding();
                case 1254:
                    return new Windows1254Encoding();
                case 1255:
                    return new Windows1255Encoding();
                case 1256:
                    return new Windows1256Encoding();
                case 1257:
                    return new Windows1257Encoding();
                case 1258:
                    return new Windows1258Encoding();
                case 1361:
                    return new JohabEncoding();

                case 10000: //macintosh
                    return new MacRomanEncoding();

                case 10001: //x-mac-japanese
                    return new MacJapaneseEncoding();

                case 10002: //x-mac-chinesetrad
                    return new MacChineseTradEncoding();

                case 10003: //x-mac-korean
                    return new MacKoreanEncoding();

                case 10004: //x-mac-arabic
                    return new MacArabicEncoding();

                case 10005: //x-mac-hebrew
                    return new MacHebrewEncoding();

                case 10006: //x-mac-greek
                    return new MacGreekEncoding();

                case 10007: //x-mac-cyrillic
                    return new MacCyrillicEncoding();

                case 10008: //x-mac-chinesesimp
                    return new MacChineseSimpEncoding();

                case 10010: //x-mac-romanian
                    return new MacRomanianEncoding();

                case 10017: //x-mac-ukrainian
                    return new MacUkrainianEncoding();


                case 10021: //x-mac-thai
                    return new MacThaiEncoding();

                case 10029: //x-mac-ce
                    return new MacCentralEuropeEncoding();

                case 10079: // x-mac-icelandic
                    return new MacIcelandicEncoding();

                case 10082: // x-mac-croatian
                    return new MacCroatianEncoding();

                case 21866:
                    return new Koi8UEncoding();
                case 20866:
                    return new Koi8REncoding();

                case 10081: // x-mac-turkish
                    return new MacTurkishEncoding();

                case 20105:
                    return new Ia5Encoding();
                case 20106:
                    return new Ia5GermanEncoding();
                case 20107:
                    return new Ia5SwedishEncoding();
                case 20108:
                    return new Ia5NorwegianEncoding();
                // Returns the ASCII singleton, which its getter caches under 20127.
                case 20127:
                    return getAscii();
                case 20273:
                    return new Ebcdic273Encoding();
                case 20277:
                    return new EbcdicDenmarkNorwayEncoding();
                case 20278:
                    return new EbcdicFinlandSwedenEncoding();
                case 20280:
                    return new EbcdicItalyEncoding();
                case 20284:
                    return new EbcdicSpainEncoding();
                case 20285:
                    return new EbcdicUkEncoding();
                case 20290:
                    return new EbcdicJapaneseKatakanaEncoding();
                case 20297:
                    return new EbcdicFranceEncoding();
                case 20420:
                    return new EbcdicArabicEncoding();
                case 20423:
                    return new EbcdicGreekEncoding();
                case 20424:
                    return new EbcdicHebrewEncoding();
                case 20833:
                    return new EbcdicKoreanExtendedEncoding();
                case 20838:
                    return new EbcdicThaiEncoding();

                case 20871:
                    return new EbcdicIcelandicEncoding();
                case 20880:
                    return new EbcdicCyrillicRussianEncoding();
                case 20905:
                    return new EbcdicTurkishEncoding();
                case 21025:
                    return new EbcdicCyrillicSerbianBulgarianEncoding();

                // Returns the Latin-1 singleton, which its getter caches under 28591.
                case 28591:
                    return getLatin1();

                case 38598:
                    return new HebrewLogicalEncoding();

                case 28592:
                    return new Latin2Encoding();

                case 28593:
                    return new Latin3Encoding();

                case 28594:
                    return new Latin4Encoding();

                case 28595:
                    return new CyrillicIsoEncoding();

                case 28596:
                    return new ArabicIsoEncoding();

                case 28597:
                    return new GreekIsoEncoding();

                case 28598:
                    return new HebrewIsoEncoding();

                case 28599:
                    return new Latin5Encoding();

                case 28603:
                    return new Latin7Encoding();

                case 28605:
                    return new Latin9Encoding();

                case 52936:
                    return new HzGb2312Encoding();

                case 54936:
                    return new Gb18030Encoding();

                // UTF-7 and UTF-8 also come from their singleton getters, cached under 65000 and
                // 65001.
                case 65000:
                    return getUtf7();

                case 65001:
                    return getUtf8();

                case 20001:
                    return new Cp20001Encoding();

                case 20003:
                    return new Cp20003Encoding();

                case 20004:
                    return new Cp20004Encoding();

                case 20005:
                    return new Cp20005Encoding();

                case 20261:
                    return new Cp20261Encoding();

                case 20269:
                    return new Cp20269Encoding();

                case 20932:
                    return new EucJpPlainEncoding();

                case 20936:
                    return new Cp20936Encoding();

                case 20949:
                    return new Cp20949Encoding();

                case 29001:
                    return new EuropaEncoding();

                case 50220:
                    return new Iso2022JpWindowsEncoding();

                case 50221:
                    return new Iso2022JpMsEncoding();

                case 50222:
                    return new Iso2022JpEncoding();

                case 50225:
                    return new Iso2022KrEncoding();

                case 50227:
                    return new Iso2022Encoding();

                case 51932:
                    return new EucJpEncoding();

                case 51936:
                    return new EucCnEncoding();

                case 51949:
                    return new EucKrEncoding();
                case 57002: //Devanagari
                    return new IsciiVariantA();

                case 57003: //Bengali
                    return new IsciiVariantB();

                case 57004: //Tamil
                    return new IsciiVariantC();

                case 57005: //Telugu
                    return new IsciiVariantD();

                case 57006: //Assamese
                    return new IsciiVariantE();


                case 57007: //Oriya
                    return new IsciiVariantF();

                case 57008: //Kannada
                    return new IsciiVariantG();

                case 57009: //Malayalam
                    return new IsciiVariantH();

                case 57010: //Gujarati
                    return new IsciiVariantI();

                case 57011: //Punjabi
                    return new IsciiVariantJ();

                case 20924: //IBM00924
                    return new Ebcdic924Encoding();
                case 20000: //x-chinese-cns
                    return new ChineseCnsEncoding();
                case 20002: //x-Chinese-Eten
                    return new ChineseEtenEncoding();

                // Any other number needs EncodingData registered by the static block. If it
                // exists, a generic CharsetEncoding wraps it; if not, EncodingNotFoundException
                // names the number, for example "No data is available for encoding 4." when 4 has
                // no entry.
                default:
                    EncodingData data = (EncodingData) encodingsByCodePage.get(codepage);
                    if (data != null) {
                        result = new CharsetEncoding(data);
                    } else {
                        throw new EncodingNotFoundException(StringHelper.format(
                                "No data is available for encoding {0}.",codepage));
                    }

                    break;
            }
            // Only the default branch breaks out of the switch, so this stores its CharsetEncoding
            // under the number and the next lookup for that number hits the cache.
            encodingCache.put(codepage, result);
        }

        return result;
    }


    /**
     * Returns a shallow copy that is writable: is_readonly is cleared on the copy only, so
     * setEncoderFallback can be called on it without affecting the shared instance it came from.
     */
    public Object deepClone() {
        CodePageEncoding encoding = (CodePageEncoding) memberwiseClone();
        encoding.is_readonly = false;

        return encoding;
    }

    /**
     * Code page to EncodingData for every registered encoding; the default branch of
     * getEncodingByCodePage reads it.
     */
    private static final HashMap encodingsByCodePage = new HashMap();
    /**
     * Lowercased, trimmed alias to code page, ordered with CASE_INSENSITIVE_ORDER so lookups
     * ignore case. It is filled from aliasesByCodePage at the end of the static block.
     */
    private static final TreeMap codePageByAlias = new TreeMap(String.CASE_INSENSITIVE_ORDER);
    /**
     * Code page to one comma-separated alias string; it is used only to build codePageByAlias.
     */
    private static final HashMap aliasesByCodePage = new HashMap();
    /**
     * Net name to EncodingData, compared case-insensitively; getEncodingByName takes the code page
     * from the stored data.
     */
    private static final TreeMap codePageByNetName = new TreeMap(String.CASE_INSENSITIVE_ORDER);
    /**
     * Java name to EncodingData, compared case-insensitively.
     */
    private static final TreeMap codePageByJavaName = new TreeMap(String.CASE_INSENSITIVE_ORDER);

    static {

        // Registers each encoding by code page, net name and Java name. If two entries share a key
        // in any map, the one later in getAllEncodings replaces the earlier.
        for (EncodingData data : EncodingData.getAllEncodings()) {
            encodingsByCodePage.put(data.getCodePage(), data);
            codePageByNetName.put(data.getNetName(), data);
            codePageByJavaName.put(data.getJavaName(), data);
        }

        // Each value is a single comma-separated string that is split and trimmed below, so the
        // spaces after commas do not become part of any alias.
        aliasesByCodePage.put(37, "ebcdic-cp-us, ebcdic-cp-ca, ebcdic-cp-wt, ebcdic-cp-nl, csibm037, ibm037, cp037," +
                "cs-ebcdic-cp-nl, 037, ibm-37, cs-ebcdic-cp-us, cs-ebcdic-cp-wt, ibm-037, cs-ebcdic-cp-ca, cpibm37");

        aliasesByCodePage.put(437, "ibm437, 437, cp437, cspc8, codepage437, cspc8codepage437, ibm-437, windows-437");

        aliasesByCodePage.put(500, "ibm500, cp500, csibm500, ebcdic-cp-be, ebcdic-cp-ch, ibm-500, ebcdic-cp-bh, 500");

        // Some aliases appear under more than one code page, such as arabic here and under 28596.
        // codePageByAlias keeps only the one stored last by the building loop.
        aliasesByCodePage.put(708, "asmo-708, arabic, ibm1089, iso8859_6, iso-ir-127, 8859_6, cp1089, ECMA-114, ISO_8859-6, csISOLatinArabic, ibm-1089, 1089, ISO8859-6, ISO_8859-6:1987");

        aliasesByCodePage.put(720, "dos-720");
        aliasesByCodePage.put(737, "ibm737, CP737, ibm-737, 737");

        aliasesByCodePage.put(775, "ibm775, cp775, cspc775baltic, ibm-775, 775");

        aliasesByCodePage.put(850, "ibm850, cp850, 850, cspc850multilingual, ibm-850");

        aliasesByCodePage.put(852, "ibm852, cp852, 852, cspcp852, ibm-852");

        aliasesByCodePage.put(855, "ibm855, cp855, 855, csibm855, cspcp855, ibm-855");

        aliasesByCodePage.put(857, "ibm857, cp857, 857, csibm857, ibm-857");

        aliasesByCodePage.put(858, "ibm00858, ccsid00858, cp00858, pc-multilingual-850+euro, cp858, 858");

        aliasesByCodePage.put(860, "ibm860, cp860, 860, csibm860, ibm-860");

        aliasesByCodePage.put(861, "ibm861, cp861, 861, cp-is, csibm861, ibm-861");

        aliasesByCodePage.put(862, "dos-862, ibm862, cp862, 862, cspc862latinhebrew, ibm-862, csIBM862");

        aliasesByCodePage.put(863, "ibm863, cp863, 863, csibm863, ibm-863");

        aliasesByCodePage.put(864, "ibm864, cp864, csibm864, 864, ibm-864");

        aliasesByCodePage.put(865, "ibm865, cp865, 865, csibm865, ibm-865");

        aliasesByCodePage.put(866, "cp866, ibm866, 866, csibm866, ibm-866");

        aliasesByCodePage.put(869, "ibm869, cp869, 869, cp-gr, csibm869, ibm-869");

        aliasesByCodePage.put(870, "cp870, ebcdic-cp-roece, ebcdic-cp-yu, csibm870, ibm870, ibm-870, 870");

        aliasesByCodePage.put(874, "windows-874, dos-874, iso-8859-11, tis-620, cp874, ms-874, ms874");

        aliasesByCodePage.put(875, "x-ebcdic-greekmodern, cp875, ibm875, 875, ibm-875");

        // Every name here, including the misspelled-looking shifft_jis forms, becomes its own
        // alias key for 932 after splitting.
        aliasesByCodePage.put(932, "shift_jis, csshiftjis, cswindows31j, ms_kanji, shift-jis, x-ms-cp932, x-sjis, sjis, cp932, ms932, shifft_jis, shifft_jis-ms, sjis-ms, sjis-open, sjis-win, windows-932, windows-31j");
        aliasesByCodePage.put(936, "gb2312, chinese, cn-gb, csgb2312, csgb231280, csiso58gb231280, gb_2312-80, gb231280, gb2312-80, gbk, iso-ir-58, cp936, ms936, windows-936, ms_936");
        aliasesByCodePage.put(949, "ks_c_5601-1987, csksc56011987, iso-ir-149, korean, ks_c_5601, ks_c_5601_1987, ks_c_5601-1989, ksc_5601, ksc5601, ks-c-5601, ks-c5601, cp949, uhc, 5601, ksc5601-1987, ksc5601_1987, euckr, euc_kr, csEUCKR");
        aliasesByCodePage.put(950, "big5, cn-big5, csbig5, x-x-big5, cp950, big5-hkscs");

        aliasesByCodePage.put(1026, "cp1026, csibm1026, ibm1026, ibm-1026, 1026");

        aliasesByCodePage.put(1047, "ibm01047, cp1047, 1047, ibm-1047");

        aliasesByCodePage.put(1140, "x-ebcdic-cp-us-euro, ibm01140, ccsid01140, cp01140, ebcdic-us-37+euro, 1140, cp1140");

        aliasesByCodePage.put(1141, "x-ebcdic-germany-euro, ibm01141, ccsid01141, cp01141, ebcdic-de-273+euro, cp1141, 1141");

        aliasesByCodePage.put(1142, "x-ebcdic-denmarknorway-euro, ibm01142, ccsid01142, cp01142, ebcdic-dk-277+euro, ebcdic-no-277+euro, cp1142, 1142");

        aliasesByCodePage.put(1143, "x-ebcdic-finlandsweden-euro, x-ebcdic-france, ibm01143, ccsid01143, cp01143, ebcdic-fi-278+euro, ebcdic-se-278+euro, 1143, cp1143");

        aliasesByCodePage.put(1144, "x-ebcdic-italy-euro, ibm01144, ccsid01144, cp01144, ebcdic-it-280+euro, cp1144, 1144");

        aliasesByCodePage.put(1145, "x-ebcdic-spain-euro, ibm01145, ccsid01145, cp01145, ebcdic-es-284+euro, cp1145, 1145");

        aliasesByCodePage.put(1146, "x-ebcdic-uk-euro, ibm01146, ccsid01146, cp01146, ebcdic-gb-285+euro, cp1146, 1146");

        aliasesByCodePage.put(1147, "x-ebcdic-france-euro, ibm01147, ccsid01147, cp01147, ebcdic-fr-297+euro, cp1147, 1147");

        aliasesByCodePage.put(1148, "x-ebcdic-international-euro, ibm01148, ccsid01148, cp01148, ebcdic-international-500+euro, cp1148, 1148");

        aliasesByCodePage.put(1149, "x-ebcdic-icelandic-euro, ibm01149, ccsid01149, cp01149, ebcdic-is-871+euro, cp1149, 1149");

        // Mixed-case entries such as UnicodeLittleUnmarked are lowercased when stored, and lookups
        // ignore case, so the case written here does not matter.
        aliasesByCodePage.put(1200, "unicode, utf-16, cp1200, utf16le, ucs-2le, utf16, ucs-2, utf-16le, iso-10646-ucs-2, UnicodeLittleUnmarked, UTF_16LE, X-UTF-16LE");

        aliasesByCodePage.put(1201, "unicodefffe, cp1201, utf16be, ucs-2be, utf-16be, X-UTF-16BE, UTF_16BE, ISO-10646-UCS-2, UnicodeBigUnmarked");

        aliasesByCodePage.put(1250, "windows-1250, x-cp1250, cp1250, ms-ee, cp5346");

        aliasesByCodePage.put(1251, "windows-1251, x-cp1251, cp1251, ms-cyrl, ansi-1251, cp5347");

        aliasesByCodePage.put(1252, "windows-1252, x-ansi, cp1252, ms-ansi, cp5348");

        aliasesByCodePage.put(1253, "windows-1253, cp1253, ms-greek, cp5349");

        aliasesByCodePage.put(1254, "windows-1254, cp1254, ms-turk, cp5350");

        aliasesByCodePage.put(1255, "windows-1255, cp1255, ms-hebr");

        aliasesByCodePage.put(1256, "windows-1256, cp1256, cp1256, ms-arab");

        aliasesByCodePage.put(1257, "windows-1257, cp1257, winbaltrim, cp5353");

        aliasesByCodePage.put(1258, "windows-1258, cp1258");

        aliasesByCodePage.put(1361, "johab, cp1361, ksc5601_1992, ms1361, ksc5601-1992");

        aliasesByCodePage.put(10000, "macintosh, mac, csmacintosh, x-macroman, MacRoman");

        aliasesByCodePage.put(10001, "x-mac-japanese");
        aliasesByCodePage.put(10002, "x-mac-chinesetrad");
        aliasesByCodePage.put(10003, "x-mac-korean");
        aliasesByCodePage.put(10004, "x-mac-arabic, x-macarabic, MacArabic");
        aliasesByCodePage.put(10005, "x-mac-hebrew, x-machebrew, MacHebrew");
        aliasesByCodePage.put(10006, "x-mac-greek, x-macgreek, MacGreek");
        aliasesByCodePage.put(10007, "x-mac-cyrillic, x-maccyrillic, MacCyrillic");
        aliasesByCodePage.put(10008, "x-mac-chinesesimp");
        aliasesByCodePage.put(10010, "x-mac-romanian, x-macromania, MacRomania");
        aliasesByCodePage.put(10017, "x-mac-ukrainian, x-macukraine, MacUkraine");
        aliasesByCodePage.put(10021, "x-mac-thai, x-macthai, MacThai");
        aliasesByCodePage.put(10029, "x-mac-ce, x-maccentraleurope, MacCentralEurope");
        aliasesByCodePage.put(10079, "x-mac-icelandic, x-maciceland, MacIceland");
        aliasesByCodePage.put(10081, "x-mac-turkish, x-macturkish, MacTurkish");
        aliasesByCodePage.put(10082, "x-mac-croatian");
        aliasesByCodePage.put(12000, "utf-32, utf-32le, cp12000, utf32le, utf32, X-UTF-32LE, UTF_32LE");

        aliasesByCodePage.put(12001, "utf-32be, cp12001, utf32be, X-UTF-32BE, UTF_32BE");

        aliasesByCodePage.put(20000, "x-chinese-cns, x-chinese_cns, ISO-2022-CN-CNS, ISO2022CN_CNS");
        aliasesByCodePage.put(20001, "x-cp20001");
        aliasesByCodePage.put(20002, "x-Chinese-Eten, x_Chinese-Eten");
        aliasesByCodePage.put(20003, "x-cp20003");
        aliasesByCodePage.put(20004, "x-cp20004");
        aliasesByCodePage.put(20005, "x-cp20005");
        aliasesByCodePage.put(20105, "x-IA5, irv");
        aliasesByCodePage.put(20106, "x-IA5-German, din_66003, german");
        aliasesByCodePage.put(20107, "x-IA5-Swedish, sen_850200_b, swedish");
        aliasesByCodePage.put(20108, "x-IA5-Norwegian, norwegian, ns_4551-1");
        // us,ascii7 has no space after the comma but still splits into us and ascii7, because
        // splitting is on the comma alone and trimming handles spacing.
        aliasesByCodePage.put(20127, "us-ascii, ANSI_X3.4-1968, ANSI_X3.4-1986, ascii, cp367, csASCII, IBM367, ISO_646.irv:1991, " +
                "ISO646-US, iso-ir-6us, iso-ir-6, us,ascii7, 646, iso_646.irv:1983");
        aliasesByCodePage.put(20261, "x-cp20261");
        aliasesByCodePage.put(20269, "x-cp20269");
        aliasesByCodePage.put(20273, "x-EBCDIC-Germany, IBM273, CP273, csIBM273, ibm-273, 273");

        aliasesByCodePage.put(20277, "x-EBCDIC-DenmarkNorway, IBM277, EBCDIC-CP-DK, EBCDIC-CP-NO, csIBM277, cp277, 277, ibm-277");

        aliasesByCodePage.put(20278, "x-EBCDIC-FinlandSweden, IBM278, CP278, ebcdic-cp-fi, ebcdic-cp-se, csIBM278, 278, ebcdic-sv, ibm-278");

        aliasesByCodePage.put(20280, "x-EBCDIC-Italy, IBM280, CP280, ebcdic-cp-it, csIBM280, 280, ibm-280");

        aliasesByCodePage.put(20284, "X-EBCDIC-Spain, IBM284, CP284, ebcdic-cp-es, csIBM284, cpibm284, 284, ibm-284");

        aliasesByCodePage.put(20285, "x-EBCDIC-UK, IBM285, CP285, ebcdic-cp-gb, csIBM285, cpibm285, ebcdic-gb, 285, ibm-285");

        aliasesByCodePage.put(20290, "x-EBCDIC-JapaneseKatakana, IBM290, cp290, EBCDIC-JP-kana, csIBM290");

        aliasesByCodePage.put(20297, "IBM297, cp297, ebcdic-cp-fr, csIBM297, 297, cpibm297, ibm-297");
        aliasesByCodePage.put(20420, "IBM420, cp420, ebcdic-cp-ar1, csIBM420, 420, ibm-420");
        aliasesByCodePage.put(20423, "x-EBCDIC-Greek, IBM423, cp423, ebcdic-cp-gr, csIBM423");
        aliasesByCodePage.put(20424, "x-EBCDIC-Hebrew, IBM424, cp424, ebcdic-cp-he, csIBM424, ibm-424, 424");

        aliasesByCodePage.put(20833, "x-EBCDIC-KoreanExtended");

        aliasesByCodePage.put(20838, "x-EBCDIC-Thai, IBM-Thai, csIBMThai, 838, cp838, ibm838, ibm-838");
        aliasesByCodePage.put(20866, "koi8-r, csKOI8R, koi, koi8, koi8r, koi8_r");

        aliasesByCodePage.put(20871, "x-EBCDIC-Icelandic, IBM871, CP871, ebcdic-cp-is, csIBM871, ibm-871, 871");

        aliasesByCodePage.put(20880, "x-EBCDIC-CyrillicRussian, IBM880, cp880, EBCDIC-Cyrillic, csIBM880");
        aliasesByCodePage.put(20905, "x-EBCDIC-Turkish, IBM905, CP905, ebcdic-cp-tr, csIBM905");
        aliasesByCodePage.put(20924, "IBM00924, CCSID00924, CP00924, ebcdic-Latin9--euro");
        aliasesByCodePage.put(20932, "EUC-JP, csEUCPkdFmtJapanese, eucjis, x-eucjp, eucjp, euc_jp, x-euc-jp");

        aliasesByCodePage.put(20936, "x-cp20936");
        aliasesByCodePage.put(20949, "x-cp20949");

        aliasesByCodePage.put(21025, "x-EBCDIC-CyrillicSerbianBulgarian, cp1025, ibm-1025, 1025, ibm1025");

        aliasesByCodePage.put(21866, "koi8-u, koi8-ru, koi8_u");
        aliasesByCodePage.put(28591, "iso-8859-1, cp819, Latin1, ibm819, iso_8859-1, iso_8859-1:1987, iso8859-1, iso-ir-100, l1, csISOLatin1, IBM-819, 8859_1, ISO_8859_1, ISO8859_1, 819");


        aliasesByCodePage.put(28592, "iso-8859-2, csISOLatin2, iso_8859-2, iso_8859-2:1987, iso8859-2, iso-ir-101, l2, latin2, ibm-912, 8859_2, ibm912, 912, iso8859_2, cp912");


        aliasesByCodePage.put(28593, "iso-8859-3, Latin3, ISO_8859-3, ISO_8859-3:1988, iso-ir-109, l3, csISOLatin3, iso8859-3, ibm-913, 8859_3, ibm913, 913, iso8859_3, cp913");


        aliasesByCodePage.put(28594, "iso-8859-4, csISOLatin4, ISO_8859-4, ISO_8859-4:1988, iso-ir-110, l4, latin4, iso8859-4, ibm914, ibm-914, 914, 8859_4, iso8859_4, cp914");


        aliasesByCodePage.put(28595, "iso-8859-5, csISOLatin5, csISOLatinCyrillic, cyrillic, ISO_8859-5, ISO_8859-5:1988, iso-ir-144, iso8859-5, cp915, ibm915, ibm-915, 8859_5, 915, iso8859_5");

        aliasesByCodePage.put(28596, "iso-8859-6, arabic, csISOLatinArabic, ECMA-114, ISO_8859-6, ISO_8859-6:1987, iso-ir-127, iso8859-6, ibm1089, iso8859_6, 8859_6, cp1089, ibm-1089, 1089, ASMO-708");

        aliasesByCodePage.put(28597, "iso-8859-7, csISOLatinGreek, ECMA-118, ELOT_928, greek, greek8, ISO_8859-7, ISO_8859-7:1987, iso-ir-126, iso8859-7, sun_eu_greek, 813, ibm-813, iso8859_7, 8859_7, cp813, ibm813");


        // iso-8859-8 visual contains an inner space that trimming keeps, so only a lookup with
        // that exact inner space finds it; logical is listed here and under 38598.
        aliasesByCodePage.put(28598, "iso-8859-8, csISOLatinHebrew, hebrew, ISO_8859-8, ISO_8859-8:1988, iso-ir-138, visual, iso8859-8, iso-8859-8 visual, logical, ibm916, cp916, ibm-916, iso8859_8, 916, 8859_8");

        aliasesByCodePage.put(28599, "iso-8859-9, Latin5, ISO_8859-9, ISO_8859-9:1989, iso-ir-148, l5, iso8859-9, csisolatin5, 920, iso8859_9, 8859_9, ibm920, cp920, ibm-920");
        aliasesByCodePage.put(28603, "ISO-8859-13, iso8859-13, 8859_13, iso8859_13, iso_8859-13");


        aliasesByCodePage.put(28605, "iso-8859-15, Latin9, ISO_8859-15, l9, Latin-9, iso8859-15, csisolatin9, IBM923, " +
                "8859_15, ISO8859_15_FDIS, 923, LATIN0, csISOlatin0, IBM-923, ISO8859_15, cp923");
        aliasesByCodePage.put(29001, "x-Europa");

        aliasesByCodePage.put(38598, "iso-8859-8-i, logical, iso8859-8-i");
        aliasesByCodePage.put(50220, "iso-2022-jp, x-windows-50220, cp50220, ms50220");
        aliasesByCodePage.put(50221, "csISO2022JP, _iso-2022-jp, CP50221, ISO-2022-JP-MS, ISO2022-JP-MS, MS50221, WINDOWS-50221, x-windows-50221");
        // iso-2022-jp and csISO2022JP are also listed under 50220 and 50221, and the alias map
        // keeps just one code page for each of them.
        aliasesByCodePage.put(50222, "_iso-2022-jp$SIO, iso-2022-jp, jis_encoding, csjisencoding, jis, iso2022jp, csISO2022JP");

        aliasesByCodePage.put(50225, "iso-2022-kr, csISO2022KR, iso2022-kr, iso-2022-kr-7, iso-2022-kr-7bit, ISO2022KR");
        aliasesByCodePage.put(50227, "x-cp50227, cp50227");

        aliasesByCodePage.put(51932, "x-euc, x-euc-jp, CP51932, MS51932, WINDOWS-51932, iso-2022-jpeuc, euc-jp, eucjis, Extended_UNIX_Code_Packed_Format_for_Japanese, x-eucjp, eucjp, csEUCPkdFmtjapanese");

        aliasesByCodePage.put(51936, "EUC-CN, x-euc-cn, gb2312-1980, gb2312, gb2312-80, euccn, EUC_CN");
        aliasesByCodePage.put(51949, "euc-kr, csEUCKR, iso-2022-kr-8, iso-2022-kr-8bit, 5601, ksc5601-1987, ksc5601_1987, euckr, ksc5601, ksc_5601, ks_c_5601-1987, euc_kr");
        aliasesByCodePage.put(52936, "hz-gb-2312");
        aliasesByCodePage.put(54936, "GB18030, ISO-4873:1986, gb18030-2000");
        aliasesByCodePage.put(57002, "x-iscii-de");
        aliasesByCodePage.put(57003, "x-iscii-be");
        aliasesByCodePage.put(57004, "x-iscii-ta");
        aliasesByCodePage.put(57005, "x-iscii-te");
        aliasesByCodePage.put(57006, "x-iscii-as");
        aliasesByCodePage.put(57007, "x-iscii-or");
        aliasesByCodePage.put(57008, "x-iscii-ka");
        aliasesByCodePage.put(57009, "x-iscii-ma");
        aliasesByCodePage.put(57010, "x-iscii-gu");
        aliasesByCodePage.put(57011, "x-iscii-pa");
        aliasesByCodePage.put(65000, "utf-7, csUnicode11UTF7, unicode-1-1-utf-7, x-unicode-2-0-utf-7, unicode-2-0-utf-7, x-unicode-1-1-utf-7");
        aliasesByCodePage.put(65001, "utf-8, unicode-1-1-utf-8, unicode-2-0-utf-8, x-unicode-2-0-utf-8, x-unicode-1-1-utf-8, CP65001, UTF8");


        // Walks code pages in HashMap iteration order, so when an alias is listed under two pages,
        // the winner depends on that order rather than on the order of the put calls above.
        for (Integer codePage1 : (Set<Integer>) aliasesByCodePage.keySet()) {
            // Splitting on ',' leaves leading spaces, such as ' cp437', which the trim below
            // removes.
            String[] aliases = ((String) aliasesByCodePage.get(codePage1)).split(",");
            for (String alias : aliases) {
                // Lowercased and trimmed so ' CP437' and 'cp437' produce the same stored key.
                String key = alias.toLowerCase().trim();
                // Skips pieces that are blank after trimming, such as one between two adjacent
                // commas.
                if (!key.equals("")) {
                    codePageByAlias.put(key, codePage1);
                }

            }
        }
    }


    /**
     * Resolves a charset name in three steps. Each match finishes through getEncodingByCodePage;
     * an unmatched name throws ArgumentException2. First the name is lowercased, with '-' turned
     * into '_', and compared exactly with the strings in aliasTable. Next it is looked up as given
     * in the net-name map, then in the alias map; both of those ignore case.
     */
    public static CodePageEncoding getEncodingByName(String charsetName) {
        // Null and empty names are rejected with a single message that names the parameter.
        if (charsetName == null || charsetName.length() <= 0)
            throw new ArgumentException2(localize(
                    "The argument cannot be null or empty string.\r\n" +
                            "Parameter name: charsetName"));

        // aliasTable is flat: each Integer starts a group, so lastInt holds the code page of the
        // group the current string belongs to. For example, 'UTF-8' becomes 'utf_8', which is the
        // first string after 65001, so code page 65001 is requested.
        int lastInt = 0;
        for (Object anAliasTable : aliasTable) {
            if (anAliasTable instanceof Integer) {
                lastInt = (Integer) anAliasTable;
            } else if (((String) anAliasTable).equals(charsetName.toLowerCase().replace('-', '_')))
                return getEncodingByCodePage(lastInt);
        }

        // Second step: the name as given, matched against net names ignoring case; the code page
        // is read from the stored EncodingData.
        EncodingData enc = (EncodingData) codePageByNetName.get(charsetName);
        if (enc != null) {
            return getEncodingByCodePage(enc.getCodePage());
        } else if (codePageByAlias.containsKey(charsetName)) {
            // Third step: the alias map ignores case but not surrounding spaces, because the
            // argument is not trimmed. For example, 'Latin2', if it is not a net name, finds 28592
            // through the alias latin2.
            return getEncodingByCodePage((Integer) codePageByAlias.get(charsetName));
        } else {
            // Names that no table knows end here; for example, 'foo' gives "'foo' is not a
            // supported encoding".
            throw new ArgumentException2(StringHelper.format("'{0}' is not a supported encoding", charsetName));
        }
    }

    /**
     * Hashes the EncodingData, so instances built from the same data hash alike. encodingData must
     * be set, which only the data-taking constructors guarantee.
     */
    public int hashCode() {

        return encodingData.hashCode();
    }

    /// <summary>
    ///   Returns the maximum number of bytes produced by encoding the
    ///   specified number of characters.</summary>
    public int getMaxByteCount(int chars) {
        // Multiplies by the Java encoder's maxBytesPerChar and truncates to int; with a factor of
        // 2.0, 10 chars give 20. Each call builds a fresh encoder through toJavaCharset, which
        // throws IllegalStateException if the Java name cannot be resolved.
        return (int) (chars * createCharsetEncoder().maxBytesPerChar());
    }

    /// <summary>
    ///   Returns the maximum number of characters produced by decoding 
    ///   the specified number of bytes.</summary>
    public int getMaxCharCount(int bytes) {
        // Same for decoding with maxCharsPerByte; a factor of 1.0 maps 16 bytes to 16 chars, and a
        // fractional product is truncated toward zero.
        return (int) (bytes * createCharsetDecoder().maxCharsPerByte());
    }

    /// <summary>
    ///   Returns the preamble of the encoding, the byte order mark, if any.</summary>
    public byte[] getPreamble() {
        // No byte order mark at this level; a subclass returns one only by overriding this method.
        return new byte[0];
    }

    /// <summary>
    ///   Returns a string containing the decoded representation of a range of 
    ///   elements from a byte array.</summary>
    public String getString(byte[] bytes, int index, int count) {
        // Decodes through the count-then-fill getChars overload and wraps the resulting chars in a
        // new String.
        return StringHelper.newString(getChars(bytes, index, count));
    }

    /// <summary>
    ///   Returns a string containing the decoded representation of bytes 
    ///   from a byte array.</summary>
    public String getString(byte[] bytes) {
        // The whole-array form checks for null itself, because bytes.length is read before any
        // range method runs.
        if (bytes == null) throw new ArgumentNullException2("bytes");
        return getString(bytes, 0, bytes.length);
    }


    public int getCodePage() {
        return codePage;
    }

    public String getWebName() {
        return web_name;
    }

    /**
     * Double-checked creation of the ASCII singleton: the unlocked read is the fast path, and the
     * locked re-read stops two threads from both creating it. It is stored under 20127 so
     * getEncodingByCodePage finds it without reaching the switch.
     */
    public static CodePageEncoding getAscii() {
        if (asciiInstance == null) {
            synchronized (cacheLock) {
                if (asciiInstance == null) {
                    asciiInstance = new AsciiEncoding();
                    encodingCache.put(20127, asciiInstance);
                }
            }
        }
        return asciiInstance;
    }

    /**
     * Big-endian UTF-16 singleton; it is cached under the code page it reports itself rather than
     * under a literal number.
     */
    public static CodePageEncoding getUnicodeBig() {
        if (unicodeBigInstance == null) {
            synchronized (cacheLock) {
                if (unicodeBigInstance == null) {
                    unicodeBigInstance = new UnicodeEncoding(true, true);
                    encodingCache.put(unicodeBigInstance.getCodePage(), unicodeBigInstance);
                }
            }
        }
        return unicodeBigInstance;
    }


    // Returns the encoding matching the JVM's default charset.
    public static CodePageEncoding getDefaultEncoding() {
        // Resolves the JVM's default charset by name once and caches the result under that
        // encoding's own code page. If getEncodingByName throws ArgumentException2 for the default
        // name, defaultInstance stays null and the next call tries again.
        if (defaultInstance == null) {
            synchronized (cacheLock) {
                if (defaultInstance == null) {
                    // For example, a default charset named 'UTF-8' becomes 'utf_8', matches 65001
                    // in aliasTable, and returns the UTF-8 singleton, so defaultInstance and
                    // utf8Instance are then the same object.
                    defaultInstance = getEncodingByName(Charset.defaultCharset().name());
                    encodingCache.put(defaultInstance.getCodePage(), defaultInstance);
                }
            }
        }

        return defaultInstance;
    }

    /**
     * Private: outside code reaches Latin-1 through getEncodingByCodePage(28591) or a name lookup
     * such as 'iso_8859_1'.
     */
    private static CodePageEncoding getLatin1() {
        if (latin1Instance == null) {

            synchronized (cacheLock) {
                if (latin1Instance == null) {
                    latin1Instance = new Latin1Encoding();
                    encodingCache.put(28591, latin1Instance);
                }
            }
        }

        return latin1Instance;
    }

    /**
     * UTF-7 singleton, built once under cacheLock and cached under 65000.
     */
    public static CodePageEncoding getUtf7() {
        if (utf7Instance == null) {

            synchronized (cacheLock) {
                if (utf7Instance == null) {
                    utf7Instance = new Utf7Encoding();
                    encodingCache.put(65000, utf7Instance);
                }
            }
        }

        return utf7Instance;
    }

    /**
     * UTF-8 singleton. is_readonly is forced true after construction, whatever the constructor
     * left, so the shared instance rejects setEncoderFallback.
     */
    public static CodePageEncoding getUtf8() {
        if (utf8Instance == null) {
            synchronized (cacheLock) {
                if (utf8Instance == null) {
                    utf8Instance = new Utf8Encoding(true);
                    utf8Instance.is_readonly = true;
                    encodingCache.put(65001, utf8Instance);
                }
            }
        }

        return utf8Instance;
    }

    /**
     * A second UTF-8 instance built with (false, false). It is never put in encodingCache, so
     * lookups by 65001 return getUtf8's instance instead of this one.
     */
    public static CodePageEncoding getUtf8Unmarked() {
        if (utf8UnmarkedInstance == null) {
            synchronized (cacheLock) {
                if (utf8UnmarkedInstance == null) {
                    utf8UnmarkedInstance = new Utf8Encoding(false, false);
                }
            }
        }

        return utf8UnmarkedInstance;
    }

    /**
     * Little-endian UTF-16 singleton, cached under 1200.
     */
    public static CodePageEncoding getUnicodeLittle() {
        if (unicodeLittleInstance == null) {
            synchronized (cacheLock) {
                if (unicodeLittleInstance == null) {
                    unicodeLittleInstance = new UnicodeEncoding(false, true);
                    encodingCache.put(1200, unicodeLittleInstance);
                }
            }
        }

        return unicodeLittleInstance;
    }

    /**
     * Little-endian UTF-32 singleton, built with (false, true) and cached under 12000.
     */
    public static CodePageEncoding getUtf32() {

        if (utf32Instance == null) {

            synchronized (cacheLock) {
                if (utf32Instance == null) {
                    utf32Instance = new Utf32Encoding(false, true);
                    encodingCache.put(12000, utf32Instance);
                }
            }
        }

        return utf32Instance;
    }

    /**
     * Big-endian UTF-32 singleton, built with (true, true) and cached under 12001.
     */
    public static CodePageEncoding getUtf32Big() {

        if (utf32BigInstance == null) {

            synchronized (cacheLock) {
                if (utf32BigInstance == null) {
                    utf32BigInstance = new Utf32Encoding(true, true);
                    encodingCache.put(12001, utf32BigInstance);
                }
            }
        }

        return utf32BigInstance;
    }

    private static final char[] emptyChars = new char[0];

    /**
     * Wraps the checked CloneNotSupportedException from clone in an unchecked
     * IllegalStateException. super.clone succeeds for this Cloneable class, so the catch only
     * triggers if a subclass's clone throws.
     */
    protected Object memberwiseClone() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Object.clone makes a separate instance, so a shared cached encoding is never changed.
     * windows_code_page, is_readonly, mCharset and encodingData are copied onto it.
     */
    protected Object clone() throws CloneNotSupportedException {

        // The fallback fields are copied as references too, so the copy starts with the source's
        // fallbacks until setEncoderFallback replaces one on it.
        CodePageEncoding obj = (CodePageEncoding) super.clone();
        obj.windows_code_page = windows_code_page;
        obj.is_readonly = is_readonly;
        obj.mCharset = mCharset;
        obj.encodingData = encodingData;
        
        return obj;
    }

    /**
     * A fresh decoder per call. Malformed and unmappable input are replaced with '?' instead of
     * producing an error result, so callers never have to handle coding errors from it.
     */
    protected CharsetDecoder createCharsetDecoder() {

        CharsetDecoder decoder = toJavaCharset(this).newDecoder();
        decoder.onMalformedInput(CodingErrorAction.REPLACE);
        decoder.onUnmappableCharacter(CodingErrorAction.REPLACE);
        decoder.replaceWith("?"); //use ? as default replacement

        return decoder;
    }

    /**
     * Encoder counterpart with the same REPLACE actions; no replacement is set here, so the
     * encoder keeps its own default replacement bytes.
     */
    protected CharsetEncoder createCharsetEncoder() {

        CharsetEncoder encoder = toJavaCharset(this).newEncoder();
        encoder.onMalformedInput(CodingErrorAction.REPLACE);
        encoder.onUnmappableCharacter(CodingErrorAction.REPLACE);

        return encoder;
    }

    /**
     * Null gives null; otherwise the lookup goes by display name through getEncodingByName, so a
     * charset that no table knows raises ArgumentException2.
     */
    public static CodePageEncoding getEncodingByCharset(Charset charset) {
        if (charset == null) {
            return null;
        }
        return getEncodingByName(charset.displayName());
    }

    /**
     * Resolves the Java charset once per instance and stores it in mCharset. A null encoding
     * returns null, and an unknown or malformed Java name becomes an IllegalStateException that
     * names the code page.
     */
    public static Charset toJavaCharset(CodePageEncoding encoding) {
        if (encoding == null) {
            return null;
        }

        // Fast path: an already resolved charset, including one copied by clone, is returned
        // without consulting encodingData.
        if (encoding.mCharset != null) {
            return encoding.mCharset;
        }

        try {
            encoding.mCharset = Charset.forName(encoding.encodingData.getJavaName());
        } catch (IllegalArgumentException e) {
            throw new IllegalStateException("Encoding missed in java CodePage:" + encoding.getCodePage(), e);
        }

        return encoding.mCharset;
    }



    // Each code page number is followed by the normalized names that map to it.
    private final static Object[] aliasTable = new Object[]{
            20127, "ascii",
            "us_ascii",
            "us",
            "ansi_x3.4_1968",
            "ansi_x3.4_1986",
            "cp367",
            "csascii",
            "ibm367",
            "iso_ir_6",
            "iso646_us",
            "iso_646.irv:1991",

            65000, "utf_7",
            "csunicode11utf7",
            "unicode_1_1_utf_7",
            "unicode_2_0_utf_7",
            "x_unicode_1_1_utf_7",
            "x_unicode_2_0_utf_7",

            65001, "utf_8",
            "unicode_1_1_utf_8",
            "unicode_2_0_utf_8",
            "x_unicode_1_1_utf_8",
            "x_unicode_2_0_utf_8",

            1200, "utf_16",
            "UTF_16LE",
            "ucs_2",
            "unicode",
            "iso_10646_ucs2",

            1201, "unicodefffe",
            "utf_16be",

            12000, "utf_32",
            "UTF_32LE",
            "ucs_4",

            12001, "UTF_32BE",

            28591, "iso_8859_1",
            "latin1",
    };

}
