/*
 * Provides the abstract base for byte-to-character encodings and a static registry that turns code
 * page numbers or charset names into encoding objects. Subclasses implement four abstract counting
 * and converting methods. The convenience overloads here size an output array with a count call,
 * then fill it with the matching conversion call. getEncodingByName resolves a name through a
 * short normalized alias list, then a case-insensitive charset-name map, then a case-insensitive
 * alias table, and passes the code page to getEncodingByCodePage, which builds or returns an
 * instance. Shared instances live in static fields and in codePageCache, both guarded by syncRoot;
 * deepClone and getEncodingWithFallbacks hand out writable copies, so those shared objects are not
 * changed.
 */
package com.belvovio.viewer.internal.encoding4;

import com.belvovio.viewer.internal.common.framework.runtime.errors.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.common.framework.runtime.errors.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.common.framework.runtime.errors.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.common.framework.runtime.errors.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.common.framework.runtime.errors.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.e.a.core.IDeepCloneable;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.encoding3.Arabic420;
import com.belvovio.viewer.internal.encoding3.Asmo708Arabic;
import com.belvovio.viewer.internal.encoding3.Big5Chinese950;
import com.belvovio.viewer.internal.encoding3.ChineseCns20000;
import com.belvovio.viewer.internal.encoding3.ChineseEten20002;
import com.belvovio.viewer.internal.encoding3.CodePageEncoding2;
import com.belvovio.viewer.internal.encoding3.Cp20001;
import com.belvovio.viewer.internal.encoding3.Cp20003;
import com.belvovio.viewer.internal.encoding3.Cp20004;
import com.belvovio.viewer.internal.encoding3.Cp20005;
import com.belvovio.viewer.internal.encoding3.Cp20261;
import com.belvovio.viewer.internal.encoding3.Cp20269;
import com.belvovio.viewer.internal.encoding3.Cp20936;
import com.belvovio.viewer.internal.encoding3.Cp20949;
import com.belvovio.viewer.internal.encoding3.Cp50227;
import com.belvovio.viewer.internal.encoding3.CyrillicRussian880;
import com.belvovio.viewer.internal.encoding3.CyrillicSerbian21025;
import com.belvovio.viewer.internal.encoding3.Dos720;
import com.belvovio.viewer.internal.encoding3.DenmarkNorway277;
import com.belvovio.viewer.internal.encoding3.Ebcdic037;
import com.belvovio.viewer.internal.encoding3.Ebcdic1026Turkish;
import com.belvovio.viewer.internal.encoding3.Ebcdic1047Latin1;
import com.belvovio.viewer.internal.encoding3.Ebcdic1140Euro;
import com.belvovio.viewer.internal.encoding3.Ebcdic1141GermanEuro;
import com.belvovio.viewer.internal.encoding3.Ebcdic1142NordicEuro;
import com.belvovio.viewer.internal.encoding3.Ebcdic1143FinnishEuro;
import com.belvovio.viewer.internal.encoding3.Ebcdic1144ItalianEuro;
import com.belvovio.viewer.internal.encoding3.Ebcdic1145SpanishEuro;
import com.belvovio.viewer.internal.encoding3.Ebcdic1146UkEuro;
import com.belvovio.viewer.internal.encoding3.Ebcdic1147;
import com.belvovio.viewer.internal.encoding3.Ebcdic1148;
import com.belvovio.viewer.internal.encoding3.Ebcdic1149;
import com.belvovio.viewer.internal.encoding3.Ebcdic500;
import com.belvovio.viewer.internal.encoding3.Ebcdic870Latin2;
import com.belvovio.viewer.internal.encoding3.Ebcdic875Greek;
import com.belvovio.viewer.internal.encoding3.EucJp20932;
import com.belvovio.viewer.internal.encoding3.EucJpEncoding;
import com.belvovio.viewer.internal.encoding3.EucKorean;
import com.belvovio.viewer.internal.encoding3.Europa;
import com.belvovio.viewer.internal.encoding3.FinlandSweden278;
import com.belvovio.viewer.internal.encoding3.French297;
import com.belvovio.viewer.internal.encoding3.Gb18030Codec;
import com.belvovio.viewer.internal.encoding3.Gb18030Encoding;
import com.belvovio.viewer.internal.encoding3.Gb2312Encoding;
import com.belvovio.viewer.internal.encoding3.Gb2312Gbk936;
import com.belvovio.viewer.internal.encoding3.Germany273;
import com.belvovio.viewer.internal.encoding3.Greek423;
import com.belvovio.viewer.internal.encoding3.Hebrew424;
import com.belvovio.viewer.internal.encoding3.Ia5Ascii20105;
import com.belvovio.viewer.internal.encoding3.Ia5German20106;
import com.belvovio.viewer.internal.encoding3.Ia5Norwegian20108;
import com.belvovio.viewer.internal.encoding3.Ia5Swedish20107;
import com.belvovio.viewer.internal.encoding3.Icelandic871;
import com.belvovio.viewer.internal.common.framework.runtime.system.encodings.IsciiAs57006;
import com.belvovio.viewer.internal.common.framework.runtime.system.encodings.IsciiBe57003;
import com.belvovio.viewer.internal.common.framework.runtime.system.encodings.IsciiDe57002;
import com.belvovio.viewer.internal.common.framework.runtime.system.encodings.IsciiKa57008;
import com.belvovio.viewer.internal.common.framework.runtime.system.encodings.IsciiMa57009;
import com.belvovio.viewer.internal.common.framework.runtime.system.encodings.IsciiOr57007;
import com.belvovio.viewer.internal.common.framework.runtime.system.encodings.IsciiTa57004;
import com.belvovio.viewer.internal.common.framework.runtime.system.encodings.IsciiTe57005;
import com.belvovio.viewer.internal.encoding3.Iso2022Japanese;
import com.belvovio.viewer.internal.encoding3.Iso2022JapaneseMs;
import com.belvovio.viewer.internal.encoding3.Iso2022JpCodePage;
import com.belvovio.viewer.internal.encoding3.Iso2022KrCodePage;
import com.belvovio.viewer.internal.encoding3.Iso8859_13Baltic;
import com.belvovio.viewer.internal.encoding3.Iso8859_15Latin9;
import com.belvovio.viewer.internal.encoding3.Iso8859_2Latin2;
import com.belvovio.viewer.internal.encoding3.Iso8859_3Latin3;
import com.belvovio.viewer.internal.encoding3.Iso8859_4Baltic;
import com.belvovio.viewer.internal.encoding3.Iso8859_5Cyrillic;
import com.belvovio.viewer.internal.encoding3.Iso8859_6Arabic;
import com.belvovio.viewer.internal.encoding3.Iso8859_7Greek;
import com.belvovio.viewer.internal.encoding3.Iso8859_8Hebrew;
import com.belvovio.viewer.internal.encoding3.Iso8859_8Logical;
import com.belvovio.viewer.internal.encoding3.Iso8859_9Turkish;
import com.belvovio.viewer.internal.encoding3.Italy280;
import com.belvovio.viewer.internal.encoding3.JapaneseKatakana290;
import com.belvovio.viewer.internal.encoding3.Johab1361;
import com.belvovio.viewer.internal.encoding3.Koi8R;
import com.belvovio.viewer.internal.encoding3.Koi8U;
import com.belvovio.viewer.internal.encoding3.Korean949;
import com.belvovio.viewer.internal.encoding3.KoreanExtended;
import com.belvovio.viewer.internal.encoding3.LeadByte74CodePage;
import com.belvovio.viewer.internal.encoding3.LeadByte75CodePage;
import com.belvovio.viewer.internal.encoding3.Latin9Euro924;
import com.belvovio.viewer.internal.encoding3.MacArabic;
import com.belvovio.viewer.internal.encoding3.MacCentralEurope;
import com.belvovio.viewer.internal.encoding3.MacCroatian;
import com.belvovio.viewer.internal.encoding3.MacCyrillic;
import com.belvovio.viewer.internal.encoding3.MacGreekEncoding;
import com.belvovio.viewer.internal.encoding3.MacHebrewEncoding;
import com.belvovio.viewer.internal.encoding3.MacIcelandic;
import com.belvovio.viewer.internal.encoding3.MacJapanese;
import com.belvovio.viewer.internal.encoding3.MacKorean;
import com.belvovio.viewer.internal.encoding3.MacRoman10000;
import com.belvovio.viewer.internal.encoding3.MacRomanian;
import com.belvovio.viewer.internal.encoding3.MacSimplifiedChinese;
import com.belvovio.viewer.internal.encoding3.MacThai;
import com.belvovio.viewer.internal.encoding3.MacTraditionalChinese;
import com.belvovio.viewer.internal.encoding3.MacTurkish;
import com.belvovio.viewer.internal.encoding3.MacUkrainian;
import com.belvovio.viewer.internal.encoding3.Oem437;
import com.belvovio.viewer.internal.encoding3.Oem737;
import com.belvovio.viewer.internal.encoding3.Oem775Baltic;
import com.belvovio.viewer.internal.encoding3.Oem850;
import com.belvovio.viewer.internal.encoding3.Oem852;
import com.belvovio.viewer.internal.encoding3.Oem855Cyrillic;
import com.belvovio.viewer.internal.encoding3.Oem857Turkish;
import com.belvovio.viewer.internal.encoding3.Oem858Euro;
import com.belvovio.viewer.internal.encoding3.Oem860Portuguese;
import com.belvovio.viewer.internal.encoding3.Oem861Icelandic;
import com.belvovio.viewer.internal.encoding3.Oem862Hebrew;
import com.belvovio.viewer.internal.encoding3.Oem863French;
import com.belvovio.viewer.internal.encoding3.Oem864Arabic;
import com.belvovio.viewer.internal.encoding3.Oem865Nordic;
import com.belvovio.viewer.internal.encoding3.Oem866Russian;
import com.belvovio.viewer.internal.encoding3.Oem869Greek;
import com.belvovio.viewer.internal.encoding3.ShiftJis932;
import com.belvovio.viewer.internal.encoding3.Spain284;
import com.belvovio.viewer.internal.encoding3.Thai838;
import com.belvovio.viewer.internal.encoding3.Thai874;
import com.belvovio.viewer.internal.encoding3.Turkish905;
import com.belvovio.viewer.internal.encoding3.Uk285;
import com.belvovio.viewer.internal.encoding3.Windows1250CentralEurope;
import com.belvovio.viewer.internal.common.framework.runtime.system.encodings.Windows1251Cyrillic;
import com.belvovio.viewer.internal.encoding3.Windows1252Latin1;
import com.belvovio.viewer.internal.encoding3.Windows1253Greek;
import com.belvovio.viewer.internal.encoding3.Windows1254Turkish;
import com.belvovio.viewer.internal.encoding3.Windows1255Hebrew;
import com.belvovio.viewer.internal.encoding3.Windows1256Arabic;
import com.belvovio.viewer.internal.encoding3.Windows1257Baltic;
import com.belvovio.viewer.internal.encoding3.Windows1258Encoding;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeMap;

/**
 * Represents a character encoding.
 */
public abstract class Encoding2 implements IDeepCloneable, Cloneable {
    /**
     * Numeric code page identifier; equals compares encodings by it, and getCodePage exposes it
     * for cache registration and error messages.
     */
    protected int codePage;
    protected int alternateCodePage;
    /**
     * Defaults to true for the no-argument constructor. The EncodingInfo constructor replaces it
     * with info.isSingleByte(), and deepClone sets it to false. While it is true,
     * setDecoderFallback throws InvalidOperationException2.
     */
    protected boolean readOnly = true;
    /**
     * Left null until getCharset first resolves it from info's Java name, and reused after that;
     * clone copies the reference, so a copy shares the resolved Charset.
     */
    protected Charset charset = null;
    /**
     * Source metadata. The EncodingInfo constructor copies names, code pages and flags out of it,
     * while isSingleByte, hashCode, getWebName's fallback and getCharset keep reading it directly.
     */
    protected EncodingInfo info;
    /**
     * The display and save flags are set here only by the EncodingInfo constructor, which copies
     * them from the matching info flags.
     */
    protected boolean mailNewsDisplay;
    protected boolean mailNewsSave;
    protected boolean browserSave = false;
    protected boolean browserDisplay = false;
    /**
     * Preferred name; getWebName asks info for its web name only while this field is null.
     */
    protected String webName;
    protected String alias;
    protected String bodyName;
    protected String headerName;

    /**
     * Initializes a new encoding object.
     */
    protected Encoding2() {
    }

    /**
     * Initializes a new encoding object.
     */
    protected Encoding2(EncodingInfo info) {
        // Fails before any field is read, so none of the copies below can throw partway through
        // and leave a partly filled object.
        if (info == null) {
            throw new ArgumentNullException2("data");
        }
        this.info = info;

        this.headerName = info.getHeaderName();
        this.codePage = info.getCodePage();
        this.alternateCodePage = info.getAlternateCodePage();
        this.webName = info.getWebName();
        this.bodyName = info.getBodyName();
        this.browserDisplay = this.info.isBrowserDisplay();
        this.browserSave = this.info.isBrowserSave();
        this.mailNewsDisplay = this.info.isMailNewsDisplay();
        this.mailNewsSave = this.info.isMailNewsSave();
        // The read-only flag comes from the single-byte flag. An encoding built here therefore
        // accepts setDecoderFallback only when its info reports multi-byte, while copies from
        // deepClone are writable either way.
        this.readOnly = this.info.isSingleByte();
    }

    /**
     * Initializes a new encoding object for the specified code page.
     */
    protected Encoding2(int codePage) {
        // Looks up the descriptor first; if the lookup yields null, the delegated constructor
        // throws ArgumentNullException2 before any fallback is chosen.
        this(EncodingInfo.getByCodePage(codePage));

        // Chooses fallbacks by code page. The pages 1200, 1201, 65000, 65001, 12000 and 12001 get
        // exception fallbacks, so invalid input raises an error. Every other page, 20127 and 54936
        // included, gets replacement fallbacks. Example: 1252 takes the default branch and gets
        // replacement fallbacks.
        switch (codePage) {
            case 1200: //unicode
            case 1201: //big-endian unicode
            case 65000: //utf-7
            case 65001: //utf-8
            case 12000: //utf-32
            case 12001: //utf-32BE
                decoderFallback = DecoderFallback.exceptionFallback();
                encoderFallback = EncoderFallback.exceptionFallback();
                break;
            case 20127: //us-ascii
            case 54936: //gb18030
                decoderFallback = DecoderFallback.replacementFallback();
                encoderFallback = EncoderFallback.replacementFallback();
                break;
            default:
                decoderFallback = DecoderFallback.replacementFallback();
                encoderFallback = EncoderFallback.replacementFallback();
                break;
        }
    }

    protected static String Normalize(String name) {
        return name;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * Reads info on every call instead of a copied field, so info must be set for this to work.
     */
    public boolean isSingleByte() {
        return info.isSingleByte();
    }

    /**
     * Assigned by the int constructor, setDecoderFallback, setFallbacks and
     * getEncodingWithFallbacks; equals compares it through ObjectHelper.equals.
     */
    private DecoderFallback decoderFallback;

    public DecoderFallback getDecoderFallback() {
        return decoderFallback;
    }

    /**
     * Replacing the fallback works only on a writable instance, such as one from deepClone or
     * getEncodingWithFallbacks. The read-only check runs before the null check, so a read-only
     * instance reports InvalidOperationException2 even when the argument is null.
     */
    public void setDecoderFallback(DecoderFallback decoderFallback) {
        if (isReadOnly()) {
            throw new InvalidOperationException2("This Encoding is readonly.");
        }
        if (decoderFallback == null) {
            throw new ArgumentNullException2();
        }
        this.decoderFallback = decoderFallback;
    }

    private EncoderFallback encoderFallback;

    public EncoderFallback getEncoderFallback() {
        return encoderFallback;
    }

    /**
     * Subclass hook that sets either fallback and ignores a null argument, so a caller can change
     * just one. Unlike setDecoderFallback, it does not consult the read-only flag.
     */
    protected void setFallbacks(EncoderFallback encoderFallback, DecoderFallback decoderFallback) {
        if (encoderFallback != null) {
            this.encoderFallback = encoderFallback;
        }

        if (decoderFallback != null) {
            this.decoderFallback = decoderFallback;
        }
    }

    /**
     * Re-encodes by decoding all of bytes with srcEncoding into a char array, then encoding that
     * array with dstEncoding. Each side's fallbacks decide what happens to input it cannot map.
     * Example: the single byte for "é" in windows-1252 decodes to one char, which UTF-8 writes as
     * two bytes.
     */
    public static byte[] convert(Encoding2 srcEncoding, Encoding2 dstEncoding, byte[] bytes) {
        if (srcEncoding == null) {
            throw new ArgumentNullException2("srcEncoding");
        }
        if (dstEncoding == null) {
            throw new ArgumentNullException2("dstEncoding");
        }
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }

        char[] chars = srcEncoding.decodeChars(bytes, 0, bytes.length);
        return dstEncoding.getBytes(chars);
    }

    /**
     * Equal only when the other object is an Encoding2 with the same code page and both fallback
     * pairs compare equal through ObjectHelper.equals. A copy from getEncodingWithFallbacks that
     * has different fallbacks is therefore not equal to the shared instance. The concrete subclass
     * is not compared.
     */
    @Override
    public boolean equals(Object value) {
        Encoding2 other = (Encoding2) ((value instanceof Encoding2) ? value : null);
        if ((other == null) || (this.codePage != other.codePage)) {
            return false;
        }
        return (ObjectHelper.equals(getDecoderFallback(), other.getDecoderFallback()) && ObjectHelper.equals(getEncoderFallback(), other.getEncoderFallback()));
    }

    /**
     * Subclass contract: the number of bytes that encoding count chars from index produces. The
     * array helpers below size their output with it, so it must agree with what getBytes writes.
     */
    public abstract int getByteCount(char[] chars, int index, int count);

    /**
     * An empty string returns 0 without calling the subclass; any other string is copied to a char
     * array and counted whole.
     */
    public int getByteCount(String s) {
        if (s == null) {
            throw new ArgumentNullException2("s");
        }
        if (s.length() == 0) {
            return 0;
        }
        char[] ch = StringHelper.toCharArray(s);
        return getByteCount(ch, 0, ch.length);
    }

    public int getByteCount(char[] chars) {
        if (chars != null) {
            return getByteCount(chars, 0, chars.length);
        }
        throw new ArgumentNullException2("chars");
    }

    /**
     * Subclass contract: writes the encoded bytes for the char range into bytes starting at
     * byteIndex and returns how many were written. The caller supplies an array large enough to
     * hold them.
     */
    public abstract int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex);

    /**
     * Copies the whole string to a char array and then encodes only the requested range, so
     * charIndex and charCount refer to positions in the string.
     */
    public int getBytes(String s, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        if (s == null) {
            throw new ArgumentNullException2("s");
        }
        char[] ch = StringHelper.toCharArray(s);
        return getBytes(ch, charIndex, charCount, bytes, byteIndex);
    }

    public byte[] getBytes(String s) {
        if (s == null) {
            throw new ArgumentNullException2("s");
        }
        char[] ch = StringHelper.toCharArray(s);
        return getBytes(ch, 0, ch.length);
    }

    /**
     * Two-pass encode: getByteCount sizes the result, then getBytes fills it from offset 0.
     * Example: 5 chars that count to 7 bytes give a 7-byte array. The two subclass methods must
     * agree for the array to come out exactly filled.
     */
    public byte[] getBytes(char[] chars, int index, int count) {
        byte[] bytes = new byte[this.getByteCount(chars, index, count)];
        this.getBytes(chars, index, count, bytes, 0);
        return bytes;
    }

    /**
     * Same two passes over the full array; chars must not be null, because its length is read
     * directly.
     */
    public byte[] getBytes(char[] chars) {
        byte[] bytes = new byte[this.getByteCount(chars, 0, chars.length)];
        this.getBytes(chars, 0, chars.length, bytes, 0);
        return bytes;
    }

    /**
     * Subclass contract that mirrors getByteCount: the number of chars that decoding count bytes
     * from index yields; decodeChars sizes its array with it.
     */
    public abstract int getCharCount(byte[] bytes, int index, int count);

    public abstract int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex);

    /**
     * Two-pass decode: getCharCount sizes the array, then getChars fills it from offset 0. Both
     * convert and getString go through here. Example: 4 bytes of UTF-16 count to 2 chars and give
     * a 2-char array.
     */
    public char[] decodeChars(byte[] bytes, int index, int count) {
        char[] chars = new char[this.getCharCount(bytes, index, count)];
        this.getChars(bytes, index, count, chars, 0);
        return chars;
    }

    /**
     * Returns a new adapter on each call. Its getCharCount and getChars forward to this encoding's
     * methods of the same name, and it takes this encoding's decoder fallback when one is set.
     */
    public EncoderBase getEncoder() {
        return new EncoderAdapter(this);
    }

    /**
     * Returns a new adapter on each call. Its getByteCount and getBytes forward to this encoding,
     * and it takes this encoding's encoder fallback when one is set.
     */
    public Decoder getDecoder() {
        return new DecoderAdapter(this);
    }

    /**
     * Shared map from code page to Encoding2. HashMap is not thread-safe, so every read and write
     * of it goes through syncRoot. Entries come from the singleton getters, from
     * getDefaultEncoding and from the default branch of getEncodingByCodePage.
     */
    private final static HashMap codePageCache = new HashMap();
    private final static Object syncRoot = new Object();

    /**
     * Numbers outside 0 to 65535 fail with ArgumentOutOfRangeException2. A cached entry is
     * returned directly. Otherwise the switch returns the platform default for 0 and rejects 1, 2,
     * 3 and 42. It hands the Unicode, ASCII and Latin-1 pages to singleton getters and constructs
     * a new named subclass for the other listed pages. Only the default branch and the singleton
     * getters store anything in the cache.
     */
    public static Encoding2 getEncodingByCodePage(int codepage) {
        if (codepage < 0 || codepage > 65535) {
            throw new ArgumentOutOfRangeException2("codepage", "Valid values are between 0 and 65535, inclusive.");
        }

        Encoding2 encoding;
        // First lookup under the lock; a hit skips the switch entirely, for example 65001 once
        // getUtf8Encoding has run.
        synchronized (syncRoot) {
            encoding = (Encoding2) codePageCache.get(codepage);
        }
        if (encoding == null) {
            // Second lookup under the same lock, so an entry another thread inserted between the
            // two blocks is used instead of building a new one.
            synchronized (syncRoot) {
                encoding = (Encoding2) codePageCache.get(codepage);
                if (encoding == null) {
                    switch (codepage) {
                        case 0: //Default
                            // Returns while still holding syncRoot. getDefaultEncoding locks the
                            // same monitor again, which Java's reentrant monitors allow, and calls
                            // back into this method through getEncodingByName.
                            return getDefaultEncoding();
                        case 1:
                        case 2:
                        case 3:
                        case 42:
                            // These numbers are refused outright, even if an EncodingInfo exists
                            // for them.
                            throw new ArgumentException2(codepage + " is not a supported code page.");
                        case 37:
                            // Named classes are created on every call and never put in
                            // codePageCache, so two requests for 37 return two distinct objects.
                            return new Ebcdic037();
                        case 437:
                            return new Oem437();
                        case 500:
                            return new Ebcdic500();
                        case 708:
                            return new Asmo708Arabic();
                        case 720:
                            return new Dos720();
                        case 737:
                            return new Oem737();
                        case 775:
                            return new Oem775Baltic();
                        case 850:
                            return new Oem850();
                        case 852:
                            return new Oem852();
                        case 855:
                            return new Oem855Cyrillic();
                        case 857:
                            return new Oem857Turkish();
                        case 858:
                            return new Oem858Euro();
                        case 860:
                            return new Oem860Portuguese();
                        case 861:
                            return new Oem861Icelandic();
                        case 862:
                            return new Oem862Hebrew();
                        case 863:
                            return new Oem863French();
                        case 864:
                            return new Oem864Arabic();
                        case 865:
                            return new Oem865Nordic();
                        case 866:
                            return new Oem866Russian();
                        case 869:
                            return new Oem869Greek();
                        case 870:
                            return new Ebcdic870Latin2();
                        case 874:
                            return new Thai874();
                        case 875:
                            return new Ebcdic875Greek();
                        case 932:
                            return new ShiftJis932();
                        case 936:
                            return new Gb2312Gbk936();
                        case 949:
                            return new Korean949();
                        case 950:
                            return new Big5Chinese950();
                        case 1026:
                            return new Ebcdic1026Turkish();
                        case 1047:
                            return new Ebcdic1047Latin1();
                        case 1140:
                            return new Ebcdic1140Euro();
                        case 1141:
                            return new Ebcdic1141GermanEuro();
                        case 1142:
                            return new Ebcdic1142NordicEuro();
                        case 1143:
                            return new Ebcdic1143FinnishEuro();
                        case 1144:
                            return new Ebcdic1144ItalianEuro();
                        case 1145:
                            return new Ebcdic1145SpanishEuro();
                        case 1146:
                            return new Ebcdic1146UkEuro();
                        case 1147:
                            return new Ebcdic1147();
                        case 1148:
                            return new Ebcdic1148();
                        case 1149:
                            return new Ebcdic1149();
                        case 1200:
                            // The Unicode, ASCII, Latin-1, UTF-7, UTF-8 and UTF-32 cases go to
                            // lazy singletons that register themselves in codePageCache, so later
                            // calls return the same object.
                            return getUnicodeEncoding();
                        case 1201:
                            return getBigEndianUnicodeEncoding();
                        case 1250:
                            return new Windows1250CentralEurope();
                        case 1251:
                            return new Windows1251Cyrillic();
                        case 1252:
                            return new Windows1252Latin1();
                        case 1253:
                            return new Windows1253Greek();
                        case 1254:
                            return new Windows1254Turkish();
                        case 1255:
                            return new Windows1255Hebrew();
                        case 1256:
                            return new Windows1256Arabic();
                        case 1257:
                            return new Windows1257Baltic();
                        case 1258:
                            return new Windows1258Encoding();
                        case 1361:
                            return new Johab1361();
                        case 10000:
                            return new MacRoman10000();
                        case 10001:
                            return new MacJapanese();
                        case 10002:
                            return new MacTraditionalChinese();
                        case 10003:
                            return new MacKorean();
                        case 10004:
                            return new MacArabic();
                        case 10005:
                            return new MacHebrewEncoding();
                        case 10006:
                            return new MacGreekEncoding();
                        case 10007:
                            return new MacCyrillic();
                        case 10008:
                            return new MacSimplifiedChinese();
                        case 10010:
                            return new MacRomanian();
                        case 10017:
                            return new MacUkrainian();
                        case 10021:
                            return new MacThai();
                        case 10029:
                            return new MacCentralEurope();
                        case 10079:
                            return new MacIcelandic();
                        case 10081:
                            return new MacTurkish();
                        case 10082:
                            return new MacCroatian();
                        case 12000:
                            return getUtf32Encoding();
                        case 12001:
                            return getBigEndianUtf32Encoding();
                        case 20000:
                            return new ChineseCns20000();
                        case 20001:
                            return new Cp20001();
                        case 20002:
                            return new ChineseEten20002();
                        case 20003:
                            return new Cp20003();
                        case 20004:
                            return new Cp20004();
                        case 20005:
                            return new Cp20005();
                        case 20105:
                            return new Ia5Ascii20105();
                        case 20106:
                            return new Ia5German20106();
                        case 20107:
                            return new Ia5Swedish20107();
                        case 20108:
                            return new Ia5Norwegian20108();
                        case 20127:
                            return getAsciiEncoding();
                        case 20261:
                            return new Cp20261();
                        case 20269:
                            return new Cp20269();
                        case 20273:
                            return new Germany273();
                        case 20277:
                            return new DenmarkNorway277();
                        case 20278:
                            return new FinlandSweden278();
                        case 20280:
                            return new Italy280();
                        case 20284:
                            return new Spain284();
                        case 20285:
                            return new Uk285();
                        case 20290:
                            return new JapaneseKatakana290();
                        case 20297:
                            return new French297();
                        case 20420:
                            return new Arabic420();
                        case 20423:
                            return new Greek423();
                        case 20424:
                            return new Hebrew424();
                        case 20833:
                            return new KoreanExtended();
                        case 20838:
                            return new Thai838();
                        case 20866:
                            return new Koi8R();
                        case 20871:
                            return new Icelandic871();
                        case 20880:
                            return new CyrillicRussian880();
                        case 20905:
                            return new Turkish905();
                        case 20924:
                            return new Latin9Euro924();
                        case 20932:
                            return new EucJp20932();
                        case 20936:
                            return new Cp20936();
                        case 20949:
                            return new Cp20949();
                        case 21025:
                            return new CyrillicSerbian21025();
                        case 21866:
                            return new Koi8U();
                        case 28591:
                            return getLatin1Encoding();
                        case 28592:
                            return new Iso8859_2Latin2();
                        case 28593:
                            return new Iso8859_3Latin3();
                        case 28594:
                            return new Iso8859_4Baltic();
                        case 28595:
                            return new Iso8859_5Cyrillic();
                        case 28596:
                            return new Iso8859_6Arabic();
                        case 28597:
                            return new Iso8859_7Greek();
                        case 28598:
                            return new Iso8859_8Hebrew();
                        case 28599:
                            return new Iso8859_9Turkish();
                        case 28603:
                            return new Iso8859_13Baltic();
                        case 28605:
                            return new Iso8859_15Latin9();
                        case 29001:
                            return new Europa();
                        case 38598:
                            return new Iso8859_8Logical();
                        case 50220:
                            return new Iso2022Japanese();
                        case 50221:
                            return new Iso2022JapaneseMs();
                        case 50222:
                            return new Iso2022JpCodePage();
                        case 50225:
                            return new Iso2022KrCodePage();
                        case 50227:
                            return new Cp50227();
                        case 51932:
                            return new EucJpEncoding();
                        case 51936:
                            return new Gb2312Encoding();
                        case 51949:
                            return new EucKorean();
                        case 52936:
                            return new Gb18030Encoding();
                        case 54936:
                            return new Gb18030Codec();
                        case 57002:
                            return new IsciiDe57002();
                        case 57003:
                            return new IsciiBe57003();
                        case 57004:
                            return new IsciiTa57004();
                        case 57005:
                            return new IsciiTe57005();
                        case 57006:
                            return new IsciiAs57006();
                        case 57007:
                            return new IsciiOr57007();
                        case 57008:
                            return new IsciiKa57008();
                        case 57009:
                            return new IsciiMa57009();
                        case 57010:
                            return new LeadByte74CodePage();
                        case 57011:
                            return new LeadByte75CodePage();
                        case 65000:
                            return getUtf7Encoding();
                        case 65001:
                            return getUtf8Encoding();
                        default:
                            // Pages without a case of their own fall back to the descriptor table
                            // built in the static block. A generic CodePageEncoding2 is created
                            // and cached, so a second request returns the same instance. A page
                            // with neither a case nor a descriptor ends in InvalidStateException.
                            EncodingInfo data = (EncodingInfo) infoByCodePage.get(codepage);
                            if (data != null) {
                                encoding = new CodePageEncoding2(data);
                                codePageCache.put(codepage, encoding);
                            } else {
                                throw new InvalidStateException(StringHelper.format("No data is available for encoding {0}.", new Object[]{Integer.valueOf(codepage)}));
                            }
                    }
                }
                // Reached with a newly cached instance from the default branch, or with one that
                // the second lookup found.
                return encoding;
            }
        }
        return encoding;
    }

    /**
     * Copies through cloneObject and marks the copy writable; the original keeps its own flag.
     * Fallback objects are shared by reference, because Object.clone copies fields shallowly.
     */
    @Override
    public Object deepClone() {
        Encoding2 encoding = (Encoding2) cloneObject();
        encoding.readOnly = false;
        return encoding;
    }

    /**
     * Builds a writable copy of the encoding for codepage and assigns the given fallbacks
     * directly, without going through setDecoderFallback. Both fallbacks must be non-null. Because
     * the copy comes from deepClone, the shared instance keeps its own fallbacks. Example:
     * getEncodingWithFallbacks(65001, ef, df) copies the UTF-8 singleton and returns the copy
     * holding ef and df.
     */
    public static Encoding2 getEncodingWithFallbacks(int codepage, EncoderFallback encoderFallback, DecoderFallback decoderFallback) {
        if (encoderFallback == null) {
            throw new ArgumentNullException2("encoderFallback");
        }
        if (decoderFallback == null) {
            throw new ArgumentNullException2("decoderFallback");
        }
        Object obj = getEncodingByCodePage(codepage).deepClone();
        Encoding2 encoding = (Encoding2) ((obj instanceof Encoding2) ? obj : null);
        encoding.readOnly = false;
        encoding.encoderFallback = encoderFallback;
        encoding.decoderFallback = decoderFallback;
        return encoding;
    }

    /**
     * Filled by getCodePages on first use, then returned to every caller as the same shared array.
     */
    static CodePageInfo[] codePageInfos;

    /**
     * Returns information about all supported code pages.
     */
    public static CodePageInfo[] getCodePages() {
        // Built on the first call from a fixed ascending list that matches the explicit cases of
        // getEncodingByCodePage, leaving out 0 and the rejected 1, 2, 3 and 42. Each number gets
        // one CodePageInfo.
        if (codePageInfos == null) {
            int[] codePages = new int[]{
                37,
                437,
                500,
                708,
                720,
                737,
                775,
                850,
                852,
                855,
                857,
                858,
                860,
                861,
                862,
                863,
                864,
                865,
                866,
                869,
                870,
                874,
                875,
                932,
                936,
                949,
                950,
                1026,
                1047,
                1140,
                1141,
                1142,
                1143,
                1144,
                1145,
                1146,
                1147,
                1148,
                1149,
                1200,
                1201,
                1250,
                1251,
                1252,
                1253,
                1254,
                1255,
                1256,
                1257,
                1258,
                1361,
                10000,
                10001,
                10002,
                10003,
                10004,
                10005,
                10006,
                10007,
                10008,
                10010,
                10017,
                10021,
                10029,
                10079,
                10081,
                10082,
                12000,
                12001,
                20000,
                20001,
                20002,
                20003,
                20004,
                20005,
                20105,
                20106,
                20107,
                20108,
                20127,
                20261,
                20269,
                20273,
                20277,
                20278,
                20280,
                20284,
                20285,
                20290,
                20297,
                20420,
                20423,
                20424,
                20833,
                20838,
                20866,
                20871,
                20880,
                20905,
                20924,
                20932,
                20936,
                20949,
                21025,
                21866,
                28591,
                28592,
                28593,
                28594,
                28595,
                28596,
                28597,
                28598,
                28599,
                28603,
                28605,
                29001,
                38598,
                50220,
                50221,
                50222,
                50225,
                50227,
                51932,
                51936,
                51949,
                52936,
                54936,
                57002,
                57003,
                57004,
                57005,
                57006,
                57007,
                57008,
                57009,
                57010,
                57011,
                65000,
                65001
            };
            codePageInfos = new CodePageInfo[codePages.length];
            for (int i = 0; i < codePages.length; i++) {
                codePageInfos[i] = new CodePageInfo(codePages[i]);
            }
        }
        return codePageInfos;
    }

    /**
     * Hashes only info, while equals looks at code page and fallbacks. Copies with different
     * fallbacks are unequal but still share one hash value.
     */
    @Override
    public int hashCode() {
        return info.hashCode();
    }

    /**
     * Estimates a worst-case byte count from the java.nio encoder's maxBytesPerChar and truncates
     * the float product. Example: count 10 with maxBytesPerChar 3.0 gives 30. Creating the encoder
     * resolves the Charset, so this throws IllegalStateException when Java does not know the
     * encoding's Java name.
     */
    public int getMaxByteCount(int count) {
        return (int) (count * createEncoder().maxBytesPerChar());
    }

    /**
     * Same estimate for decoding, using maxCharsPerByte: count 8 with 1.0 gives 8, and the cast
     * truncates any fraction toward zero.
     */
    public int getMaxCharCount2(int count) {
        return (int) (count * createDecoder().maxCharsPerByte());
    }

    /**
     * The base class writes no byte order mark and returns a new empty array on each call.
     */
    public byte[] getPreamble() {
        return new byte[0];
    }

    /**
     * Converts a byte array into a string.
     */
    public String getString(byte[] bytes, int index, int count) {
        // Decodes through decodeChars, so the subclass's count and conversion methods decide the
        // resulting text.
        char[] ch = this.decodeChars(bytes, index, count);
        return StringHelper.fromCharArray(ch);
    }

    /**
     * Rejects null before reading the length, then decodes the whole array.
     */
    public String getString(byte[] bytes) {
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }
        return this.getString(bytes, 0, bytes.length);
    }

    public String getWebName() {
        String s = this.webName;
        if (s == null) {
            s = this.info.getWebName();
        }
        return s;
    }

    public int getCodePage() {
        return this.codePage;
    }

    public String getBodyName() {
        return this.bodyName;
    }

    public String getHeaderName() {
        return this.headerName;
    }

    public int getAlternateCodePage() {
        return this.alternateCodePage;
    }

    /**
     * Double-checked singletons. The volatile fields let threads that read outside syncRoot see a
     * fully built object. Creation and cache registration happen together under the lock.
     */
    static volatile Encoding2 asciiEncoding;

    public static Encoding2 getAsciiEncoding() {
        if (asciiEncoding == null) {
            synchronized (Encoding2.syncRoot) {
                if (asciiEncoding == null) {
                    asciiEncoding = new AsciiEncoding();
                    codePageCache.put(20127, asciiEncoding);
                }
            }
        }

        return asciiEncoding;
    }

    static volatile Encoding2 bigEndianUnicodeEncoding;

    public static Encoding2 getBigEndianUnicodeEncoding() {
        if (bigEndianUnicodeEncoding == null) {
            synchronized (Encoding2.syncRoot) {
                if (bigEndianUnicodeEncoding == null) {
                    bigEndianUnicodeEncoding = new Utf16Encoding(true, true);
                    // Registered under the code page the new object reports, not a literal number
                    // as the other getters use.
                    codePageCache.put(bigEndianUnicodeEncoding.getCodePage(), bigEndianUnicodeEncoding);
                }
            }
        }

        return bigEndianUnicodeEncoding;
    }

    static volatile Encoding2 defaultEncoding;

    /**
     * Resolves the JVM's default charset name through getEncodingByName and caches the result
     * under its code page. Example: a UTF-8 default normalizes to "utf_8" in knownAliases and
     * yields the UTF-8 singleton. A windows-1252 default resolved to 1252 yields a new
     * Windows1252Latin1, which is then cached, so getEncodingByCodePage(1252) returns that same
     * object afterwards. An unknown name makes getEncodingByName throw ArgumentException2.
     */
    public static Encoding2 getDefaultEncoding() {
        if (defaultEncoding == null) {
            synchronized (Encoding2.syncRoot) {
                if (defaultEncoding == null) {
                    String name = java.nio.charset.Charset.defaultCharset().name();
                    defaultEncoding = getEncodingByName(name);
                    codePageCache.put(defaultEncoding.getCodePage(), defaultEncoding);
                }
            }
        }
        return defaultEncoding;
    }

    static volatile Encoding2 latin1Encoding;

    /**
     * Private; reached only through case 28591 of getEncodingByCodePage.
     */
    private static Encoding2 getLatin1Encoding() {
        if (latin1Encoding == null) {
            synchronized (Encoding2.syncRoot) {
                if (latin1Encoding == null) {
                    latin1Encoding = new Latin1Encoding();
                    codePageCache.put(28591, latin1Encoding);
                }
            }
        }

        return latin1Encoding;
    }

    static volatile Encoding2 utf7Encoding;

    public static Encoding2 getUtf7Encoding() {
        if (utf7Encoding == null) {
            synchronized (Encoding2.syncRoot) {
                if (utf7Encoding == null) {
                    utf7Encoding = new Utf7Encoding();
                    codePageCache.put(65000, utf7Encoding);
                }
            }
        }

        return utf7Encoding;
    }

    static volatile Encoding2 utf8Encoding;

    public static Encoding2 getUtf8Encoding() {
        if (utf8Encoding == null) {
            synchronized (Encoding2.syncRoot) {
                if (utf8Encoding == null) {
                    utf8Encoding = new Utf8Encoding(true);
                    // Marked read-only after construction, so setDecoderFallback on the shared
                    // UTF-8 instance throws; getEncodingWithFallbacks gives a customized copy
                    // instead.
                    utf8Encoding.readOnly = true;
                    codePageCache.put(65001, utf8Encoding);
                }
            }
        }

        return utf8Encoding;
    }

    static volatile Encoding2 utf8NoBomEncoding;

    /**
     * Separate singleton that is never registered in codePageCache, so
     * getEncodingByCodePage(65001) never returns it; it is built with different constructor
     * arguments from the registered UTF-8 instance.
     */
    public static Encoding2 getUtf8NoBomEncoding() {
        if (utf8NoBomEncoding == null) {
            synchronized (Encoding2.syncRoot) {
                if (utf8NoBomEncoding == null) {
                    utf8NoBomEncoding = new Utf8Encoding(false, false);
                }
            }
        }

        return utf8NoBomEncoding;
    }

    static volatile Encoding2 unicodeEncoding;

    public static Encoding2 getUnicodeEncoding() {
        if (unicodeEncoding == null) {
            synchronized (Encoding2.syncRoot) {
                if (unicodeEncoding == null) {
                    unicodeEncoding = new Utf16Encoding(false, true);
                    codePageCache.put(1200, unicodeEncoding);
                }
            }
        }

        return unicodeEncoding;
    }

    static volatile Encoding2 utf32Encoding;

    public static Encoding2 getUtf32Encoding() {
        if (utf32Encoding == null) {
            synchronized (Encoding2.syncRoot) {
                if (utf32Encoding == null) {
                    utf32Encoding = new Utf32Encoding(false, true);
                    codePageCache.put(12000, utf32Encoding);
                }
            }
        }

        return utf32Encoding;
    }

    static volatile Encoding2 bigEndianUtf32Encoding;

    public static Encoding2 getBigEndianUtf32Encoding() {
        if (bigEndianUtf32Encoding == null) {
            synchronized (Encoding2.syncRoot) {
                if (bigEndianUtf32Encoding == null) {
                    bigEndianUtf32Encoding = new Utf32Encoding(true, true);
                    codePageCache.put(12001, bigEndianUtf32Encoding);
                }
            }
        }

        return bigEndianUtf32Encoding;
    }

    /**
     * Rethrows the checked CloneNotSupportedException as IllegalStateException, so deepClone needs
     * no throws clause.
     */
    protected Object cloneObject() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException exception) {
            throw new IllegalStateException(exception);
        }
    }

    /**
     * Object.clone makes a separate instance, so a shared cached encoding is never changed.
     * Alternate code page, read-only flag, charset and info are copied onto it.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        Encoding2 encoding = (Encoding2) super.clone();
        encoding.alternateCodePage = this.alternateCodePage;
        encoding.readOnly = this.readOnly;
        encoding.charset = this.charset;
        encoding.info = this.info;
        return encoding;
    }

    /**
     * Adapter returned by getDecoder. It keeps a reference to the owning encoding and forwards
     * getByteCount and getBytes to it. The flush argument goes unused, because the owner's methods
     * take no state between calls.
     */
    private static final class DecoderAdapter extends Decoder {
        private Encoding2 owner;

        public DecoderAdapter(Encoding2 owner) {
            this.owner = owner;
            // Copies the owner's encoder fallback only when one is set, and only at construction;
            // later changes on the owner do not reach this adapter.
            EncoderFallback ecf = this.owner.getEncoderFallback();
            if (ecf != null) {
                setFallback(ecf);
            }
        }

        @Override
        public int getByteCount(char[] chars, int index, int count, boolean flush) {
            return this.owner.getByteCount(chars, index, count);
        }

        @Override
        public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flush) {
            return this.owner.getBytes(chars, charIndex, charCount, bytes, byteIndex);
        }
    }

    /**
     * Adapter returned by getEncoder. It forwards getCharCount and getChars to the owning encoding
     * and takes the owner's decoder fallback once at construction when it is not null.
     */
    private static final class EncoderAdapter extends EncoderBase {
        private Encoding2 owner;

        public EncoderAdapter(Encoding2 owner) {
            this.owner = owner;
            DecoderFallback dcf = this.owner.getDecoderFallback();
            if (dcf != null) {
                setFallback(dcf);
            }
        }

        @Override
        public int getCharCount(byte[] bytes, int index, int count) {
            return this.owner.getCharCount(bytes, index, count);
        }

        @Override
        public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
            return this.owner.getChars(bytes, byteIndex, byteCount, chars, charIndex);
        }
    }

    /**
     * Builds a new java.nio decoder that replaces malformed and unmappable input with "?". In this
     * class it is used only to read maxCharsPerByte.
     */
    protected CharsetDecoder createDecoder() {
        CharsetDecoder decoder = getCharset(this).newDecoder();
        decoder.onMalformedInput(CodingErrorAction.REPLACE);
        decoder.onUnmappableCharacter(CodingErrorAction.REPLACE);
        decoder.replaceWith("?");
        return decoder;
    }

    /**
     * New java.nio encoder with REPLACE actions that keeps the charset's own replacement bytes;
     * getMaxByteCount uses it only for maxBytesPerChar.
     */
    protected CharsetEncoder createEncoder() {
        CharsetEncoder enc = getCharset(this).newEncoder();
        enc.onMalformedInput(CodingErrorAction.REPLACE);
        enc.onUnmappableCharacter(CodingErrorAction.REPLACE);
        return enc;
    }

    /**
     * Maps a java.nio Charset back to an encoding through its displayName and the same lookup as
     * getEncodingByName. A null Charset yields null; an unrecognized name throws
     * ArgumentException2.
     */
    public static Encoding2 getEncodingOf(Charset cs) {
        if (cs == null) return null;
        return getEncodingByName(cs.displayName());
    }

    /**
     * Resolves the Charset once and keeps it on the encoding object, so later calls skip
     * Charset.forName. Charset.forName reports an unknown or malformed name with
     * IllegalArgumentException subclasses, which are rethrown as IllegalStateException carrying
     * the code page. A null encoding returns null.
     */
    public static Charset getCharset(Encoding2 enc) {
        if (enc == null) return null;
        if (enc.charset != null) {
            return enc.charset;
        }
        try {
            enc.charset = Charset.forName(enc.info.getJavaName());
        } catch (java.lang.IllegalArgumentException ex) {
            throw new IllegalStateException(
                    "Encoding missed in java CodePage:" + enc.getCodePage(), ex);
        }
        return enc.charset;
    }

    /**
     * Tries three lookups in order. First comes knownAliases, with the name lowercased and '-'
     * replaced by '_'. Then come infoByWebName and codePageByAlias, both case-insensitive on the
     * name as given. Example: "US-ASCII" becomes "us_ascii", matches under 20127 and returns the
     * ASCII singleton. Null, empty and unmatched names throw ArgumentException2.
     */
    public static Encoding2 getEncodingByName(String charsetName) {
        if (charsetName != null && charsetName.length() > 0) {
            int codePage = 0;
            // Integers in the list start a new code page; the strings after them are its aliases.
            for (Object item : knownAliases) {
                if (item instanceof Integer) {
                    codePage = ((Integer) item).intValue();
                } else if (item.equals(charsetName.toLowerCase().replace('-', '_'))) {
                    return getEncodingByCodePage(codePage);
                }
            }
            // Keys are the EncodingInfo charset names stored by the static block; the
            // case-insensitive TreeMap treats "UTF-8" and "utf-8" as the same key.
            EncodingInfo data = (EncodingInfo) infoByWebName.get(charsetName);
            if (data != null) {
                return getEncodingByCodePage(data.getCodePage());
            }
            // Last resort. Aliases were lowercased and trimmed when stored, and the map ignores
            // case as well, so "IBM437" finds "ibm437" and resolves to 437.
            if (codePageByAlias.containsKey(charsetName)) {
                return getEncodingByCodePage((Integer) codePageByAlias.get(charsetName));
            }
            // Reached when none of the three lookups matched; the message carries the name exactly
            // as passed.
            throw new ArgumentException2(StringHelper.format("'{0}' is not a supported encoding", new Object[]{charsetName}));
        } else {
            throw new ArgumentException2("The argument cannot be null or empty string.\r\nParameter name: charsetName");
        }
    }

    /**
     * Descriptor tables filled once in the static block from EncodingInfo.getAll: one keyed by
     * code page, plus case-insensitive maps keyed by charset name and by Java name. A later
     * descriptor with the same key replaces an earlier one.
     */
    private final static HashMap infoByCodePage = new HashMap();
    /**
     * Alias to code page, ignoring case; filled by splitting the comma lists held in
     * aliasesByCodePage.
     */
    private final static TreeMap codePageByAlias = new TreeMap(String.CASE_INSENSITIVE_ORDER);
    /**
     * Comma-separated alias lists keyed by code page; read only while building codePageByAlias.
     */
    private final static HashMap aliasesByCodePage = new HashMap();
    private final static TreeMap infoByWebName = new TreeMap(String.CASE_INSENSITIVE_ORDER);
    private final static TreeMap infoByBodyName = new TreeMap(String.CASE_INSENSITIVE_ORDER);

    private final static char[] emptyChars = new char[0];

    static {
        {
            // Static initializers run in textual order. knownAliases is declared below this block
            // and stays null until the block finishes, so nothing here may call getEncodingByName.
            for (EncodingInfo info : EncodingInfo.getAll()) {
                infoByCodePage.put(info.getCodePage(), info);
                infoByWebName.put(info.getCharsetName(), info);
                infoByBodyName.put(info.getJavaName(), info);
            }
        }

        // Alias lists may or may not put a space after each comma; the split-and-trim loop below
        // accepts both forms, and a name repeated within one list just stores the same mapping
        // again.
        aliasesByCodePage.put(37, "ebcdic-cp-us, ebcdic-cp-ca, ebcdic-cp-wt, ebcdic-cp-nl, csibm037, ibm037, cp037,cs-ebcdic-cp-nl, 037, ibm-37, cs-ebcdic-cp-us, cs-ebcdic-cp-wt, ibm-037, cs-ebcdic-cp-ca, cpibm37");
        aliasesByCodePage.put(437, "ibm437, 437, cp437, cspc8, codepage437, cspc8codepage437, ibm-437, windows-437");
        aliasesByCodePage.put(500, "ibm500, cp500, csibm500, ebcdic-cp-be, ebcdic-cp-ch, ibm-500, ebcdic-cp-bh, 500");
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
        aliasesByCodePage.put(20127, "us-ascii, ANSI_X3.4-1968, ANSI_X3.4-1986, ascii, cp367, csASCII, IBM367, ISO_646.irv:1991, ISO646-US, iso-ir-6us, iso-ir-6, us,ascii7, 646, iso_646.irv:1983");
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
        aliasesByCodePage.put(28598, "iso-8859-8, csISOLatinHebrew, hebrew, ISO_8859-8, ISO_8859-8:1988, iso-ir-138, visual, iso8859-8, iso-8859-8 visual, logical, ibm916, cp916, ibm-916, iso8859_8, 916, 8859_8");
        aliasesByCodePage.put(28599, "iso-8859-9, Latin5, ISO_8859-9, ISO_8859-9:1989, iso-ir-148, l5, iso8859-9, csisolatin5, 920, iso8859_9, 8859_9, ibm920, cp920, ibm-920");
        aliasesByCodePage.put(28603, "ISO-8859-13, iso8859-13, 8859_13, iso8859_13, iso_8859-13");
        aliasesByCodePage.put(28605, "iso-8859-15, Latin9, ISO_8859-15, l9, Latin-9, iso8859-15, csisolatin9, IBM923, 8859_15, ISO8859_15_FDIS, 923, LATIN0, csISOlatin0, IBM-923, ISO8859_15, cp923");
        aliasesByCodePage.put(29001, "x-Europa");
        aliasesByCodePage.put(38598, "iso-8859-8-i, logical, iso8859-8-i");
        aliasesByCodePage.put(50220, "iso-2022-jp, x-windows-50220, cp50220, ms50220");
        aliasesByCodePage.put(50221, "csISO2022JP, _iso-2022-jp, CP50221, ISO-2022-JP-MS, ISO2022-JP-MS, MS50221, WINDOWS-50221, x-windows-50221");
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

        // Lowercases and trims each alias, maps it to its code page and skips empty pieces. Inner
        // spaces survive, so "iso-8859-8 visual" is stored as one alias. Some names appear under
        // two code pages, such as "arabic" under 708 and 28596, or "logical" under 28598 and
        // 38598. The code page that HashMap iteration reaches last keeps such a name.
        for (Integer cp : (Set<Integer>) aliasesByCodePage.keySet()) {
            String names = (String) aliasesByCodePage.get(cp);
            String[] nm = names.split(",");
            for (String n : nm) {
                n = n.toLowerCase().trim();
                if (!n.equals("")) {
                    codePageByAlias.put(n, cp);
                }
            }
        }
    }

    /**
     * Fast-path list that getEncodingByName scans first. Example: the scan sets the current page
     * to 65001, then "utf_8" matches and 65001 is resolved. As a static field placed after the
     * static block, it is assigned only after that block has run.
     */
    private static final Object[] knownAliases = {
        20127,
        "ascii",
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
        65000,
        "utf_7",
        "csunicode11utf7",
        "unicode_1_1_utf_7",
        "unicode_2_0_utf_7",
        "x_unicode_1_1_utf_7",
        "x_unicode_2_0_utf_7",
        65001,
        "utf_8",
        "unicode_1_1_utf_8",
        "unicode_2_0_utf_8",
        "x_unicode_1_1_utf_8",
        "x_unicode_2_0_utf_8",
        1200,
        "utf_16",
        "UTF_16LE",
        "ucs_2",
        "unicode",
        "iso_10646_ucs2",
        1201,
        "unicodefffe",
        "utf_16be",
        12000,
        "utf_32",
        "UTF_32LE",
        "ucs_4",
        12001,
        "UTF_32BE",
        28591,
        "iso_8859_1",
        "latin1"
    };
}
