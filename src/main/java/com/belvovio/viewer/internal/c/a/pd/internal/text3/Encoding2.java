/*
 * Maps code page numbers, encoding names and Java Charsets to Encoding2 instances, and gives
 * subclasses a base whose conversion overloads reduce to four abstract count and convert methods.
 * Name lookups try a small alias table, then a case-insensitive web-name map, then a
 * case-insensitive alias map that the static initializer builds by splitting comma-separated
 * lists, and each hit resolves through getEncoding(int). Common encodings are lazy singletons
 * guarded by cacheLock and stored in encodingCache, which getEncoding(int) checks first. Fallbacks
 * can be replaced only while readOnly is false, which deepClone and the fallback-taking
 * getEncoding overloads arrange on a copy.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.text3;

import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage10000Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage10001Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage10002Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage10003Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage10004Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage10005Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage10006Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage10007Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage10008Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage10010Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage10017Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage10021Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage10029Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage10079Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage10081Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage10082Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage1026Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage1047Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage1140Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage1141Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage1142Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage1143Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage1144Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage1145Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage1146Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage1147Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage1148Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage1149Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage1250Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage1251Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage1252Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage1253Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage1254Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage1255Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage1256Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage1257Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage1258Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage1361Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage20000Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage20001Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage20002Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage20003Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage20004Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage20005Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage20105Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage20106Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage20107Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage20108Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage20261Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage20269Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage20273Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage20277Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage20278Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage20280Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage20284Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage20285Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage20290Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage20297Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage20420Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage20423Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage20424Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage20833Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage20838Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage20866Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage20871Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage20880Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage20905Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage20924Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage20932Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage20936Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage20949Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage21025Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage21866Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage28592Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage28593Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage28594Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage28595Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage28596Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage28597Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage28598Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage28599Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage28603Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage28605Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage29001Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage37Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage38598Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage437Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage50222Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage51949Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage57002Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage57003Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage57004Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage57005Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage57006Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage57007Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage57008Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage57009Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage57010Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage57011Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage708Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage720Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage737Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage775Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage850Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage852Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage855Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage857Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage858Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage860Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage861Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage862Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage863Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage864Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage865Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage866Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage869Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage870Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage874Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage932Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage936Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage949Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.CodePage950Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.Cp875Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.DataDrivenEncoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.EucJpEncoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.Gb18030Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.Gb2312Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.HzGb2312Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.Iso2022JpEncoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.Iso2022JpEncoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.Iso2022JpKatakanaEncoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.Iso2022KrEncoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding3.JisX0201Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DeepCloneable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeMap;

/**
 * Implementing Cloneable lets Object.clone inside clone() copy the fields instead of throwing
 * CloneNotSupportedException; copy and deepClone build on that.
 */
@MarkerAttribute
public abstract class Encoding2 implements DeepCloneable, Cloneable {

    /**
     * Maps a boxed code page number to a shared Encoding2. Every read and write of it here happens
     * inside synchronized (cacheLock), because HashMap has no locking of its own.
     */
    private static HashMap encodingCache = new HashMap();
    /**
     * Single monitor for the cache and for all the lazy singletons below. Java monitors are
     * reentrant, so getEncoding(int) can call getDefault or the other singleton getters while it
     * already holds this lock.
     */
    private static Object cacheLock = new Object();
    /**
     * Built lazily by getEncodingEntries from a fixed list of code pages; it stays null until the
     * first call.
     */
    static EncodingEntry[] encodingEntries;
    /**
     * The singleton fields are volatile so that the unlocked first null check in each getter sees
     * a fully constructed instance once another thread has assigned it inside the lock.
     */
    static volatile Encoding2 asciiInstance;
    static volatile Encoding2 unicodeBigEndianInstance;
    static volatile Encoding2 defaultInstance;
    static volatile Encoding2 utf7Instance;
    static volatile Encoding2 utf8Instance;
    static volatile Encoding2 utf8UnmarkedInstance;
    static volatile Encoding2 utf8FallbackInstance;
    static volatile Encoding2 unicodeLittleEndianInstance;
    static volatile Encoding2 utf32Instance;
    static volatile Encoding2 utf32BigEndianInstance;
    static volatile Encoding2 latin1Instance;
    /**
     * Filled once by the static initializer from EncodingInfo.getAll(), keyed by code page.
     * getEncoding(int) uses it only for numbers without a dedicated case, wrapping the info in a
     * DataDrivenEncoding.
     */
    private static final HashMap codePageInfos = new HashMap();
    /**
     * Maps a lower-cased, trimmed alias to its code page. Because of the case-insensitive
     * ordering, a lookup with the caller's raw string matches regardless of letter case; for
     * example "KOI8-R" finds the "koi8-r" key.
     */
    private static final TreeMap aliasToCodePage = new TreeMap(String.CASE_INSENSITIVE_ORDER);
    /**
     * Maps a code page to one comma-separated alias string; the static initializer reads it only
     * to split it into aliasToCodePage.
     */
    private static final HashMap codePageAliases = new HashMap();
    /**
     * Keyed by EncodingInfo.getName() and compared without regard to case; getEncoding(String)
     * tries it after the quick alias table.
     */
    private static final TreeMap webNameInfos = new TreeMap(String.CASE_INSENSITIVE_ORDER);
    /**
     * Keyed by EncodingInfo.getJavaName() in the static initializer and compared without regard to
     * case.
     */
    private static final TreeMap bodyNameInfos = new TreeMap(String.CASE_INSENSITIVE_ORDER);
    private static final char[] emptyChars = {};
    /**
     * Copied from the EncodingInfo by the data constructor. equals compares it, and getDefault
     * uses it as the cache key.
     */
    protected int codePage;
    protected int dataCodePage;
    /**
     * Starts as true. While it is set, the public fallback setters throw
     * InvalidOperationException2; deepClone clears it on the copy it returns.
     */
    protected boolean readOnly = true;
    /**
     * Filled lazily by getCharset from info.getJavaName() and reused after that; clone copies the
     * reference.
     */
    protected Charset charset = null;
    /**
     * Source of the descriptive fields. isSingleByteData, hashCode and getCharset read it
     * directly, so those calls need an instance whose info was set, as the data constructor does.
     */
    protected EncodingInfo info;
    protected boolean browserSafe;
    protected boolean saveSafe;
    /**
     * These two start false explicitly, while browserSafe and saveSafe start with the Java
     * default; the data constructor overwrites all four from the info.
     */
    protected boolean htmlSafe = false;
    protected boolean mailSafe = false;
    protected String webName;
    protected String bodyName;
    protected String headerName;
    protected String displayName;
    /**
     * Assigned only through setDecoderFallback, setFallbacks, the code-page constructor or the
     * fallback-taking getEncoding overloads. createDecoder hands it to each new adapter.
     */
    private ConstructorLoader decoderFallback;
    /**
     * The encoder-side counterpart, handed to each EncoderAdapter by createEncoder.
     */
    private SystemArray encoderFallback;

    /**
     * Check to see if the data for this code page is single byte.
     */
    public boolean isSingleByteData() {
        // Delegates to the EncodingInfo, so the answer comes from the table data and not from this
        // instance's fields.
        return info.isSingleByteData();
    }

    /**
     * Get the decoder fallback object for this Encoding instance.
     */
    public ConstructorLoader getDecoderFallback() {
        return decoderFallback;
    }

    /**
     * Set the decoder fallback object for this Encoding instance.
     */
    public void setDecoderFallback(ConstructorLoader decoderFallback1) {
        // The read-only check runs before the null check, so a read-only instance reports
        // InvalidOperationException2 even when the argument is null.
        if (isReadOnly()) {
            throw new InvalidOperationException2("This Encoding is readonly.");
        }
        if (decoderFallback1 == null) {
            throw new ArgumentNullException2();
        }
        decoderFallback = decoderFallback1;
    }

    /**
     * Get the encoder fallback object for this Encoding instance.
     */
    public SystemArray getEncoderFallback() {
        return encoderFallback;
    }

    /**
     * Set the encoder fallback object for this Encoding instance.
     */
    public void setEncoderFallback(SystemArray encoderFallback1) {
        // Same order as the decoder setter: the read-only check first, then the null check.
        if (isReadOnly()) {
            throw new InvalidOperationException2("This Encoding is readonly.");
        }
        if (encoderFallback1 == null) {
            throw new ArgumentNullException2();
        }
        encoderFallback = encoderFallback1;
    }

    /**
     * Set both the encoder and decoder fallbacks in one go, without the
     * read-only check; null arguments are ignored.
     */
    protected void setFallbacks(SystemArray encoderFallback1, ConstructorLoader decoderFallback1) {
        // Applies each argument only when it is non-null, so passing null keeps that fallback as
        // it was. There is no read-only check, so this also works on read-only instances.
        if (encoderFallback1 != null) {
            encoderFallback = encoderFallback1;
        }
        if (decoderFallback1 != null) {
            decoderFallback = decoderFallback1;
        }
    }

    /**
     * Convert a buffer of bytes from one encoding to another.
     */
    public static byte[] convert(Encoding2 srcEncoding, Encoding2 dstEncoding, byte[] bytes) {
        // The source is decoded in full to a char array, and the destination then encodes that
        // array. Each step sizes its output with the matching count method first; for example, 6
        // bytes that decode to 3 chars give a 3-char buffer, and getByteCount then sizes the
        // result.
        if (srcEncoding == null) {
            throw new ArgumentNullException2("srcEncoding");
        }
        if (dstEncoding == null) {
            throw new ArgumentNullException2("dstEncoding");
        }
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }
        return dstEncoding.getBytes(srcEncoding.getChars(bytes, 0, bytes.length));
    }

    /**
     * Convert a buffer of bytes from one encoding to another.
     */
    public static byte[] convert(Encoding2 srcEncoding, Encoding2 dstEncoding, byte[] bytes, int index, int count) {
        // Validate the parameters.
        if (srcEncoding == null) {
            throw new ArgumentNullException2("srcEncoding");
        }
        if (dstEncoding == null) {
            throw new ArgumentNullException2("dstEncoding");
        }
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }
        // index may equal bytes.length. With count 0 this gives an empty result; for example, a
        // length of 10 accepts index 10 with count 0.
        if (index < 0 || index > bytes.length) {
            throw new ArgumentOutOfRangeException2("index", localize("ArgRange_Array"));
        }
        // Written as bytes.length - index < count so that no int sum can overflow. For example,
        // with length 10 and index 4, count 7 is rejected because only 6 bytes remain.
        if (count < 0 || (bytes.length - index) < count) {
            throw new ArgumentOutOfRangeException2("count", localize("ArgRange_Array"));
        }

        // Convert the bytes.
        return dstEncoding.getBytes(srcEncoding.getChars(bytes, index, count));
    }

    /**
     * Determine if this object is equal to another.
     */
    @Override
    public boolean equals(Object value) {
        // If the types are different, then the objects are not equal.
        Encoding2 other = value instanceof Encoding2 ? (Encoding2) value : null;
        if (other == null) {
            return false;
        }

        // If the code pages or fallbacks are different, the objects are not equal.
        if (codePage != other.codePage) {
            return false;
        }
        // Fallbacks are compared with ObjectHelper.areEqual, so two copies of the same code page
        // with different fallbacks are unequal. hashCode, by contrast, comes from info alone.
        if (!ObjectHelper.areEqual(getDecoderFallback(), other.getDecoderFallback())) {
            return false;
        }
        return ObjectHelper.areEqual(getEncoderFallback(), other.getEncoderFallback());
    }

    /**
     * Determine the number of bytes resulting from encoding a specified range of
     * characters.
     */
    public abstract int getByteCount(final char[] chars, int index, int count);

    /**
     * An empty string returns 0 without calling the abstract count. Otherwise the whole string is
     * copied to a char array and counted from index 0.
     */
    public int getByteCount(String s) {
        if (s == null) {
            throw new ArgumentNullException2("s");
        }
        if (s.length() == 0) {
            return 0;
        }
        char[] chars = StringHelper.toCharArray(s);
        return getByteCount(chars, 0, chars.length);
    }

    /**
     * A non-null array is counted in full from index 0; null is rejected with
     * ArgumentNullException2.
     */
    public int getByteCount(char[] chars) {
        if (chars != null) {
            return getByteCount(chars, 0, chars.length);
        }
        throw new ArgumentNullException2("chars");
    }

    /**
     * Encode a range of characters into a range of bytes.
     */
    public abstract int getBytes(final char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex);

    /**
     * The whole string is converted to chars first, and then sCharIndex and sCharCount are applied
     * to that array, so the range is given in string positions.
     */
    public int getBytes(String s, int sCharIndex, int sCharCount, byte[] bytes, int byteIndex) {
        if (s == null) {
            throw new ArgumentNullException2("s");
        }
        char[] chars = StringHelper.toCharArray(s);
        return getBytes(chars, sCharIndex, sCharCount, bytes, byteIndex);
    }

    /**
     * Get a byte array that represents an encoded string.
     */
    public byte[] getBytes(String s) {
        if (s == null) {
            throw new ArgumentNullException2("s");
        }
        char[] chars = StringHelper.toCharArray(s);
        // Delegates to the three-argument overload, which sizes the output array exactly.
        return getBytes(chars, 0, chars.length);
    }

    /**
     * Works in two passes: getByteCount sizes the array, then the abstract getBytes fills it from
     * position 0. The returned length is not used to trim the array, so this relies on the
     * subclass count matching what it writes.
     */
    public byte[] getBytes(final char[] chars, int index, int count) {
        byte[] bytes = new byte[getByteCount(chars, index, count)];
        getBytes(chars, index, count, bytes, 0);
        return bytes;
    }

    public byte[] getBytes(final char[] chars) {
        // Unlike the String overload there is no null check here; a null array fails with
        // NullPointerException when chars.length is read.
        byte[] bytes = new byte[getByteCount(chars, 0, chars.length)];
        getBytes(chars, 0, chars.length, bytes, 0);
        return bytes;
    }

    /**
     * Determine the number of characters resulting from decoding a specified
     * range of bytes.
     */
    public abstract int getCharCount(final byte[] bytes, int index, int count);

    public int getCharCount(byte[] bytes) {
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }
        return getCharCount(bytes, 0, bytes.length);
    }

    /**
     * Convert a range of bytes into a range of characters.
     */
    public abstract int getChars(final byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex);

    /**
     * Same two-pass pattern as getBytes: count, allocate exactly, then decode into position 0. The
     * int that the abstract getChars returns is not used.
     */
    public char[] getChars(byte[] bytes, int index, int count) {
        char[] chars = new char[getCharCount(bytes, index, count)];
        getChars(bytes, index, count, chars, 0);
        return chars;
    }

    public char[] getChars(byte[] bytes) {
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }
        char[] chars = new char[getCharCount(bytes, 0, bytes.length)];
        getChars(bytes, 0, bytes.length, chars, 0);
        return chars;
    }

    /**
     * Get a stateful decoder object that is based on this encoding.
     */
    public Blend createDecoder() {
        // Each call wraps this encoding in a new DecoderAdapter, which takes the current decoder
        // fallback at construction and forwards straight to this encoding's count and decode
        // methods.
        return new DecoderAdapter(this);
    }

    /**
     * Get a stateful encoder object that is based on this encoding.
     */
    public EncoderBase createEncoder() {
        // Each call wraps this encoding in a new EncoderAdapter, which takes the current encoder
        // fallback at construction.
        return new EncoderAdapter(this);
    }

    /**
     * Resolves a code page in three stages: the cache, then a switch of fixed cases, then
     * data-driven encodings from codePageInfos. Singleton cases return through their getters,
     * which add themselves to the cache. Cases that construct a class directly return a new,
     * uncached instance on each call. The default branch caches the DataDrivenEncoding it builds.
     */
    public static Encoding2 getEncoding(int codePage) {
        // The range check runs before any lock is taken. Negative values and values above 65535
        // throw ArgumentOutOfRangeException2 with the parameter name "codepage".
        if (codePage < 0 || codePage > 65535) {
            throw new ArgumentOutOfRangeException2("codepage", "Valid values are between 0 and 65535, inclusive.");
        }
        Encoding2 encoding = null;
        // The first read also takes the lock, because encodingCache is a plain HashMap. The second
        // read inside the next block catches an entry that another thread added between the two
        // locks.
        synchronized (cacheLock) {
            encoding = (Encoding2) encodingCache.get(codePage);
        }
        if (encoding == null) {
            synchronized (cacheLock) {
                encoding = (Encoding2) encodingCache.get(codePage);
                if (encoding == null) {
                    switch (codePage) {
                        // 0 stands for the platform default. getDefault caches that encoding under
                        // its own code page rather than under 0, so every later call with 0
                        // reaches this case again and returns the stored singleton.
                        case 0:
                            return getDefault();
                        case 65001:
                            return getUtf8();
                        case 65000:
                            return getUtf7();
                        case 12000:
                            return getUtf32();
                        case 12001:
                            return getUtf32BigEndian();
                        case 1200:
                            return getUnicodeLittleEndian();
                        // Unlike 20127 and 28591 nearby, 1252 is built fresh on each call rather
                        // than through a singleton getter.
                        case 1252:
                            return new CodePage1252Encoding();
                        case 20127:
                            return getAscii();
                        case 28591:
                            return getLatin1();
                        // These four values pass the range check but are rejected with
                        // ArgumentException3 instead of reaching the data-driven lookup.
                        case 1:
                        case 2:
                        case 3:
                        case 42:
                            throw new ArgumentException3(codePage + " is not a supported code page.");
                        case 37:
                            return new CodePage37Encoding();
                        case 437:
                            return new CodePage437Encoding();
                        case 500:
                            return new JisX0201Encoding();
                        case 708:
                            return new CodePage708Encoding();
                        case 720:
                            return new CodePage720Encoding();
                        case 737:
                            return new CodePage737Encoding();
                        case 775:
                            return new CodePage775Encoding();
                        case 850:
                            return new CodePage850Encoding();
                        case 852:
                            return new CodePage852Encoding();
                        case 855:
                            return new CodePage855Encoding();
                        case 857:
                            return new CodePage857Encoding();
                        case 858:
                            return new CodePage858Encoding();
                        case 860:
                            return new CodePage860Encoding();
                        case 861:
                            return new CodePage861Encoding();
                        case 862:
                            return new CodePage862Encoding();
                        case 863:
                            return new CodePage863Encoding();
                        case 864:
                            return new CodePage864Encoding();
                        case 865:
                            return new CodePage865Encoding();
                        case 866:
                            return new CodePage866Encoding();
                        case 869:
                            return new CodePage869Encoding();
                        case 870:
                            return new CodePage870Encoding();
                        case 874:
                            return new CodePage874Encoding();
                        case 875:
                            return new Cp875Encoding();
                        case 932:
                            return new CodePage932Encoding();
                        case 936:
                            return new CodePage936Encoding();
                        case 949:
                            return new CodePage949Encoding();
                        case 950:
                            return new CodePage950Encoding();
                        case 1026:
                            return new CodePage1026Encoding();
                        case 1047:
                            return new CodePage1047Encoding();
                        case 1140:
                            return new CodePage1140Encoding();
                        case 1141:
                            return new CodePage1141Encoding();
                        case 1142:
                            return new CodePage1142Encoding();
                        case 1143:
                            return new CodePage1143Encoding();
                        case 1144:
                            return new CodePage1144Encoding();
                        case 1145:
                            return new CodePage1145Encoding();
                        case 1146:
                            return new CodePage1146Encoding();
                        case 1147:
                            return new CodePage1147Encoding();
                        case 1148:
                            return new CodePage1148Encoding();
                        case 1149:
                            return new CodePage1149Encoding();
                        case 1201:
                            return getUnicodeBigEndian();
                        case 1251:
                            return new CodePage1251Encoding();
                        case 1250:
                            return new CodePage1250Encoding();
                        case 1253:
                            return new CodePage1253Encoding();
                        case 1254:
                            return new CodePage1254Encoding();
                        case 1255:
                            return new CodePage1255Encoding();
                        case 1256:
                            return new CodePage1256Encoding();
                        case 1257:
                            return new CodePage1257Encoding();
                        case 1258:
                            return new CodePage1258Encoding();
                        case 1361:
                            return new CodePage1361Encoding();
                        case 10000:
                            return new CodePage10000Encoding();
                        case 10001:
                            return new CodePage10001Encoding();
                        case 10002:
                            return new CodePage10002Encoding();
                        case 10003:
                            return new CodePage10003Encoding();
                        case 10004:
                            return new CodePage10004Encoding();
                        case 10005:
                            return new CodePage10005Encoding();
                        case 10006:
                            return new CodePage10006Encoding();
                        case 10007:
                            return new CodePage10007Encoding();
                        case 10008:
                            return new CodePage10008Encoding();
                        case 10010:
                            return new CodePage10010Encoding();
                        case 10017:
                            return new CodePage10017Encoding();
                        case 10021:
                            return new CodePage10021Encoding();
                        case 10029:
                            return new CodePage10029Encoding();
                        case 10079:
                            return new CodePage10079Encoding();
                        case 10081:
                            return new CodePage10081Encoding();
                        case 10082:
                            return new CodePage10082Encoding();
                        case 20000:
                            return new CodePage20000Encoding();
                        case 20001:
                            return new CodePage20001Encoding();
                        case 20002:
                            return new CodePage20002Encoding();
                        case 20003:
                            return new CodePage20003Encoding();
                        case 20004:
                            return new CodePage20004Encoding();
                        case 20005:
                            return new CodePage20005Encoding();
                        case 20105:
                            return new CodePage20105Encoding();
                        case 20106:
                            return new CodePage20106Encoding();
                        case 20107:
                            return new CodePage20107Encoding();
                        case 20108:
                            return new CodePage20108Encoding();
                        case 20261:
                            return new CodePage20261Encoding();
                        case 20269:
                            return new CodePage20269Encoding();
                        case 20273:
                            return new CodePage20273Encoding();
                        case 20277:
                            return new CodePage20277Encoding();
                        case 20278:
                            return new CodePage20278Encoding();
                        case 20280:
                            return new CodePage20280Encoding();
                        case 20284:
                            return new CodePage20284Encoding();
                        case 20285:
                            return new CodePage20285Encoding();
                        case 20290:
                            return new CodePage20290Encoding();
                        case 20297:
                            return new CodePage20297Encoding();
                        case 20420:
                            return new CodePage20420Encoding();
                        case 20423:
                            return new CodePage20423Encoding();
                        case 20424:
                            return new CodePage20424Encoding();
                        case 20833:
                            return new CodePage20833Encoding();
                        case 20838:
                            return new CodePage20838Encoding();
                        case 20866:
                            return new CodePage20866Encoding();
                        case 20871:
                            return new CodePage20871Encoding();
                        case 20880:
                            return new CodePage20880Encoding();
                        case 20905:
                            return new CodePage20905Encoding();
                        case 20924:
                            return new CodePage20924Encoding();
                        case 20932:
                            return new CodePage20932Encoding();
                        case 20936:
                            return new CodePage20936Encoding();
                        case 20949:
                            return new CodePage20949Encoding();
                        case 21025:
                            return new CodePage21025Encoding();
                        case 21866:
                            return new CodePage21866Encoding();
                        case 28592:
                            return new CodePage28592Encoding();
                        case 28593:
                            return new CodePage28593Encoding();
                        case 28594:
                            return new CodePage28594Encoding();
                        case 28595:
                            return new CodePage28595Encoding();
                        case 28596:
                            return new CodePage28596Encoding();
                        case 28597:
                            return new CodePage28597Encoding();
                        case 28598:
                            return new CodePage28598Encoding();
                        case 28599:
                            return new CodePage28599Encoding();
                        case 28603:
                            return new CodePage28603Encoding();
                        case 28605:
                            return new CodePage28605Encoding();
                        case 29001:
                            return new CodePage29001Encoding();
                        case 38598:
                            return new CodePage38598Encoding();
                        case 50220:
                            return new Iso2022JpEncoding();
                        case 50221:
                            return new Iso2022JpKatakanaEncoding();
                        case 50222:
                            return new CodePage50222Encoding();
                        case 50225:
                            return new Iso2022KrEncoding();
                        case 50227:
                            return new Iso2022JpEncoding2();
                        case 51932:
                            return new EucJpEncoding();
                        case 51936:
                            return new Gb2312Encoding();
                        case 51949:
                            return new CodePage51949Encoding();
                        case 52936:
                            return new HzGb2312Encoding();
                        case 54936:
                            return new Gb18030Encoding();
                        case 57002:
                            return new CodePage57002Encoding();
                        case 57003:
                            return new CodePage57003Encoding();
                        case 57004:
                            return new CodePage57004Encoding();
                        case 57005:
                            return new CodePage57005Encoding();
                        case 57006:
                            return new CodePage57006Encoding();
                        case 57007:
                            return new CodePage57007Encoding();
                        case 57008:
                            return new CodePage57008Encoding();
                        case 57009:
                            return new CodePage57009Encoding();
                        case 57010:
                            return new CodePage57010Encoding();
                        case 57011:
                            return new CodePage57011Encoding();
                        default:
                            // Check to see if we have a data-driven character set.
                            EncodingInfo info = (EncodingInfo) codePageInfos.get(codePage);
                            if (info != null) {
                                encoding = new DataDrivenEncoding(info);
                                encodingCache.put(codePage, encoding);
                            } else {
                                // The message embeds the number through StringHelper.format; for
                                // example, an unregistered 12345 gives "No data is available for
                                // encoding 12345."
                                throw new NotSupportedException3(StringHelper.format(
                                        "No data is available for encoding {0}.", new Object[]{codePage}));
                            }
                            break;
                    }
                }
            }
        }
        // Only the default branch and a cache hit get here; every other case returns or throws
        // from inside the switch.
        return (Encoding2) encoding;
    }

    /**
     * Returns a copy whose readOnly is false, so the public fallback setters work on it while the
     * original stays read-only. Because clone is a field-by-field Object.clone, the copy shares
     * its fallback, info and charset references with the source.
     */
    @Override
    public Object deepClone() {
        Encoding2 result = (Encoding2) copy();
        result.readOnly = false;
        return result;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * Both fallbacks are validated before any lookup, so a null fallback fails even for an
     * unsupported code page. The looked-up instance, which may be a shared singleton, is left
     * unmodified. Only its copy receives the fallbacks, which are assigned directly to its fields
     * rather than through the setters.
     */
    public static Encoding2 getEncoding(int codePage, SystemArray encoderFallback, ConstructorLoader decoderFallback) {
        // Validate the parameters.
        if (encoderFallback == null) {
            throw new ArgumentNullException2("encoderFallback");
        }
        if (decoderFallback == null) {
            throw new ArgumentNullException2("decoderFallback");
        }

        // Make a copy of the encoding and adjust its fallbacks.
        Object clone = getEncoding(codePage).deepClone();
        Encoding2 encoding = clone instanceof Encoding2 ? (Encoding2) clone : null;
        // The copy stays writable, so callers can later replace its fallbacks through the public
        // setters.
        encoding.readOnly = false;
        encoding.encoderFallback = encoderFallback;
        encoding.decoderFallback = decoderFallback;
        return encoding;
    }

    /**
     * Same as the code-page overload, except that resolution goes through getEncoding(String). An
     * unknown name therefore throws ArgumentException3 after the fallbacks pass validation.
     */
    public static Encoding2 getEncoding(String s, SystemArray encoderFallback, ConstructorLoader decoderFallback) {
        // Validate the parameters.
        if (encoderFallback == null) {
            throw new ArgumentNullException2("encoderFallback");
        }
        if (decoderFallback == null) {
            throw new ArgumentNullException2("decoderFallback");
        }

        // Make a copy of the encoding and adjust its fallbacks.
        Object clone = getEncoding(s).deepClone();
        Encoding2 encoding = clone instanceof Encoding2 ? (Encoding2) clone : null;
        encoding.readOnly = false;
        encoding.encoderFallback = encoderFallback;
        encoding.decoderFallback = decoderFallback;
        return encoding;
    }

    /**
     * Builds the entry array once from a fixed list of code pages, in list order; later calls
     * return the same array. The list does not include 0, so the platform default has no entry of
     * its own.
     */
    public static EncodingEntry[] getEncodingEntries() {
        if (encodingEntries == null) {
            int[] codePages = new int[]{
                    37, 437, 500, 708, 720, 737, 775,
                    850, 852, 855, 857, 858, 860, 861,
                    862, 863, 864, 865, 866, 869, 870,
                    874, 875, 932, 936, 949, 950,
                    1026, 1047, 1140, 1141, 1142, 1143,
                    1144, 1145, 1146, 1147, 1148, 1149, 1200,
                    1201, 1250, 1251, 1252, 1253, 1254,
                    1255, 1256, 1257, 1258, 1361, 10000,
                    10001, 10002, 10003, 10004, 10005,
                    10006, 10007, 10008, 10010, 10017,
                    10021, 10029, 10079, 10081, 10082, 12000,
                    12001, 20000, 20001, 20002, 20003,
                    20004, 20005, 20105, 20106, 20107,
                    20108, 20127, 20261, 20269, 20273,
                    20277, 20278, 20280, 20284, 20285,
                    20290, 20297, 20420, 20423, 20424,
                    20833, 20838, 20866, 20871, 20880,
                    20905, 20924, 20932, 20936, 20949,
                    21025, 21866, 28591, 28592, 28593,
                    28594, 28595, 28596, 28597, 28598,
                    28599, 28603, 28605, 29001, 38598,
                    50220, 50221, 50222, 50225, 50227,
                    51932, 51936, 51949, 52936, 54936,
                    57002, 57003, 57004, 57005, 57006,
                    57007, 57008, 57009, 57010, 57011,
                    65000, 65001};
            encodingEntries = new EncodingEntry[codePages.length];
            for (int i = 0; i < codePages.length; i++) {
                encodingEntries[i] = new EncodingEntry(codePages[i]);
            }
        }
        return encodingEntries;
    }

    /**
     * Determine if this encoding can be used with single-byte streams.
     */
    public boolean isSingleByte() {
        // Delegates with a null size of 1, the only size that can return true.
        return isSingleByte(1);
    }

    /**
     * Any nullSize other than 1 returns false. Otherwise the answer depends only on the runtime
     * class: it is true for instances of Encodings, the class getAscii builds, and for its
     * subclasses.
     */
    public boolean isSingleByte(int nullSize) {
        // We can only do this with single byte nulls.
        if (nullSize != 1) {
            return false;
        }

        // Check to see if this is one of the standard values.
        return (this instanceof Encodings);
    }

    /**
     * A flat table read in order by getEncoding(String). Each Integer starts a group and sets the
     * current code page, and each String after it is a name for that page. Input is lower-cased
     * and has '-' replaced by '_' before comparison; for example, "UTF-8" becomes "utf_8", which
     * sits under 65001.
     */
    private static final Object[] aliasTable = new Object[]{
            20127, "ascii", "us_ascii", "us", "ansi_x3.4_1968",
            "ansi_x3.4_1986", "cp367", "csascii", "ibm367",
            "iso_ir_6", "iso646_us", "iso_646.irv:1991",
            65000, "utf_7", "csunicode11utf7", "unicode_1_1_utf_7",
            "unicode_2_0_utf_7", "x_unicode_1_1_utf_7",
            "x_unicode_2_0_utf_7", 65001, "utf_8", "unicode_1_1_utf_8",
            "unicode_2_0_utf_8", "x_unicode_1_1_utf_8",
            "x_unicode_2_0_utf_8", 1200, "utf_16", "UTF_16LE",
            "ucs_2", "unicode", "iso_10646_ucs2", 1201, "unicodefffe",
            "utf_16be", 12000, "utf_32", "UTF_32LE", "ucs_4",
            12001, "UTF_32BE", 28591, "iso_8859_1", "latin1"};

    /**
     * Resolves a name in three steps and stops at the first hit: the quick alias table, then the
     * web names, then the alias map. Each hit goes through getEncoding(int), so the caching and
     * singleton rules there apply. Null or empty input throws ArgumentException3 before any
     * lookup.
     */
    public static Encoding2 getEncoding(String s) {
        if (s == null || s.length() <= 0) {
            throw new ArgumentException3("The argument cannot be null or empty string.\r\n" + "Parameter name: charsetName");
        }
        // Holds the code page of the group being scanned. The table starts with an Integer, so
        // this is set before the first String is compared.
        int codePage = 0;

        // Quick check to search through some popular code pages first.
        // This also gets the "common paths" out of the way first.
        for (int i = 0; i < aliasTable.length; i++) {
            if (aliasTable[i] instanceof Integer) {
                codePage = ((Integer) aliasTable[i]).intValue();
            } else if (((String) aliasTable[i]).equals(s.toLowerCase().replace('-', '_'))) {
                return getEncoding(codePage);
            }
        }

        // Try to find the code page name in the web name table.
        EncodingInfo info = (EncodingInfo) webNameInfos.get(s);
        if (info != null) {
            return getEncoding(info.getCodePage());
        }

        // Try to find the code page name in the alias list.
        if (aliasToCodePage.containsKey(s)) {
            return getEncoding(((Integer) aliasToCodePage.get(s)).intValue());
        }

        // Reached only when all three lookups miss.
        throw new ArgumentException3(StringHelper.format("'{0}' is not a supported encoding", new Object[]{s}));
    }

    static {
        // Create the hash tables that are used to convert between
        // code pages, web names, and body names.
        for (EncodingInfo info : EncodingInfo.getAll()) {
            // The static block runs after the static field initializers above it, so these maps
            // and aliasTable already exist here. When a later EncodingInfo repeats a code page or
            // name, it replaces the earlier entry in that map.
            codePageInfos.put(info.getCodePage(), info);
            webNameInfos.put(info.getName(), info);
            bodyNameInfos.put(info.getJavaName(), info);
        }

        // Create the hash table that maps back to code pages
        // for aliased names that we support.
        codePageAliases.put(37, "ebcdic-cp-us, ebcdic-cp-ca, ebcdic-cp-wt, ebcdic-cp-nl, csibm037, ibm037, cp037,cs-ebcdic-cp-nl, 037, ibm-37, cs-ebcdic-cp-us, cs-ebcdic-cp-wt, ibm-037, cs-ebcdic-cp-ca, cpibm37");
        codePageAliases.put(437, "ibm437, 437, cp437, cspc8, codepage437, cspc8codepage437, ibm-437, windows-437");
        codePageAliases.put(500, "ibm500, cp500, csibm500, ebcdic-cp-be, ebcdic-cp-ch, ibm-500, ebcdic-cp-bh, 500");
        codePageAliases.put(708, "asmo-708, arabic, ibm1089, iso8859_6, iso-ir-127, 8859_6, cp1089, ECMA-114, ISO_8859-6, csISOLatinArabic, ibm-1089, 1089, ISO8859-6, ISO_8859-6:1987");
        codePageAliases.put(720, "dos-720");
        codePageAliases.put(737, "ibm737, CP737, ibm-737, 737");
        codePageAliases.put(775, "ibm775, cp775, cspc775baltic, ibm-775, 775");
        codePageAliases.put(850, "ibm850, cp850, 850, cspc850multilingual, ibm-850");
        codePageAliases.put(852, "ibm852, cp852, 852, cspcp852, ibm-852");
        codePageAliases.put(855, "ibm855, cp855, 855, csibm855, cspcp855, ibm-855");
        codePageAliases.put(857, "ibm857, cp857, 857, csibm857, ibm-857");
        codePageAliases.put(858, "ibm00858, ccsid00858, cp00858, pc-multilingual-850+euro, cp858, 858");
        codePageAliases.put(860, "ibm860, cp860, 860, csibm860, ibm-860");
        codePageAliases.put(861, "ibm861, cp861, 861, cp-is, csibm861, ibm-861");
        codePageAliases.put(862, "dos-862, ibm862, cp862, 862, cspc862latinhebrew, ibm-862, csIBM862");
        codePageAliases.put(863, "ibm863, cp863, 863, csibm863, ibm-863");
        codePageAliases.put(864, "ibm864, cp864, csibm864, 864, ibm-864");
        codePageAliases.put(865, "ibm865, cp865, 865, csibm865, ibm-865");
        codePageAliases.put(866, "cp866, ibm866, 866, csibm866, ibm-866");
        codePageAliases.put(869, "ibm869, cp869, 869, cp-gr, csibm869, ibm-869");
        codePageAliases.put(870, "cp870, ebcdic-cp-roece, ebcdic-cp-yu, csibm870, ibm870, ibm-870, 870");
        codePageAliases.put(874, "windows-874, dos-874, iso-8859-11, tis-620, cp874, ms-874, ms874");
        codePageAliases.put(875, "x-ebcdic-greekmodern, cp875, ibm875, 875, ibm-875");
        codePageAliases.put(932, "shift_jis, csshiftjis, cswindows31j, ms_kanji, shift-jis, x-ms-cp932, x-sjis, sjis, cp932, ms932, shifft_jis, shifft_jis-ms, sjis-ms, sjis-open, sjis-win, windows-932, windows-31j");
        codePageAliases.put(936, "gb2312, chinese, cn-gb, csgb2312, csgb231280, csiso58gb231280, gb_2312-80, gb231280, gb2312-80, gbk, iso-ir-58, cp936, ms936, windows-936, ms_936");
        codePageAliases.put(949, "ks_c_5601-1987, csksc56011987, iso-ir-149, korean, ks_c_5601, ks_c_5601_1987, ks_c_5601-1989, ksc_5601, ksc5601, ks-c-5601, ks-c5601, cp949, uhc, 5601, ksc5601-1987, ksc5601_1987, euckr, euc_kr, csEUCKR");
        codePageAliases.put(950, "big5, cn-big5, csbig5, x-x-big5, cp950, big5-hkscs");
        codePageAliases.put(1026, "cp1026, csibm1026, ibm1026, ibm-1026, 1026");
        codePageAliases.put(1047, "ibm01047, cp1047, 1047, ibm-1047");
        codePageAliases.put(1140, "x-ebcdic-cp-us-euro, ibm01140, ccsid01140, cp01140, ebcdic-us-37+euro, 1140, cp1140");
        codePageAliases.put(1141, "x-ebcdic-germany-euro, ibm01141, ccsid01141, cp01141, ebcdic-de-273+euro, cp1141, 1141");
        codePageAliases.put(1142, "x-ebcdic-denmarknorway-euro, ibm01142, ccsid01142, cp01142, ebcdic-dk-277+euro, ebcdic-no-277+euro, cp1142, 1142");
        codePageAliases.put(1143, "x-ebcdic-finlandsweden-euro, x-ebcdic-france, ibm01143, ccsid01143, cp01143, ebcdic-fi-278+euro, ebcdic-se-278+euro, 1143, cp1143");
        codePageAliases.put(1144, "x-ebcdic-italy-euro, ibm01144, ccsid01144, cp01144, ebcdic-it-280+euro, cp1144, 1144");
        codePageAliases.put(1145, "x-ebcdic-spain-euro, ibm01145, ccsid01145, cp01145, ebcdic-es-284+euro, cp1145, 1145");
        codePageAliases.put(1146, "x-ebcdic-uk-euro, ibm01146, ccsid01146, cp01146, ebcdic-gb-285+euro, cp1146, 1146");
        codePageAliases.put(1147, "x-ebcdic-france-euro, ibm01147, ccsid01147, cp01147, ebcdic-fr-297+euro, cp1147, 1147");
        codePageAliases.put(1148, "x-ebcdic-international-euro, ibm01148, ccsid01148, cp01148, ebcdic-international-500+euro, cp1148, 1148");
        codePageAliases.put(1149, "x-ebcdic-icelandic-euro, ibm01149, ccsid01149, cp01149, ebcdic-is-871+euro, cp1149, 1149");
        codePageAliases.put(1200, "unicode, utf-16, cp1200, utf16le, ucs-2le, utf16, ucs-2, utf-16le, iso-10646-ucs-2, UnicodeLittleUnmarked, UTF_16LE, X-UTF-16LE");
        codePageAliases.put(1201, "unicodefffe, cp1201, utf16be, ucs-2be, utf-16be, X-UTF-16BE, UTF_16BE, ISO-10646-UCS-2, UnicodeBigUnmarked");
        codePageAliases.put(1250, "windows-1250, x-cp1250, cp1250, ms-ee, cp5346");
        codePageAliases.put(1251, "windows-1251, x-cp1251, cp1251, ms-cyrl, ansi-1251, cp5347");
        codePageAliases.put(1252, "windows-1252, x-ansi, cp1252, ms-ansi, cp5348");
        codePageAliases.put(1253, "windows-1253, cp1253, ms-greek, cp5349");
        codePageAliases.put(1254, "windows-1254, cp1254, ms-turk, cp5350");
        codePageAliases.put(1255, "windows-1255, cp1255, ms-hebr");
        codePageAliases.put(1256, "windows-1256, cp1256, cp1256, ms-arab");
        codePageAliases.put(1257, "windows-1257, cp1257, winbaltrim, cp5353");
        codePageAliases.put(1258, "windows-1258, cp1258");
        codePageAliases.put(1361, "johab, cp1361, ksc5601_1992, ms1361, ksc5601-1992");
        codePageAliases.put(10000, "macintosh, mac, csmacintosh, x-macroman, MacRoman");
        codePageAliases.put(10001, "x-mac-japanese");
        codePageAliases.put(10002, "x-mac-chinesetrad");
        codePageAliases.put(10003, "x-mac-korean");
        codePageAliases.put(10004, "x-mac-arabic, x-macarabic, MacArabic");
        codePageAliases.put(10005, "x-mac-hebrew, x-machebrew, MacHebrew");
        codePageAliases.put(10006, "x-mac-greek, x-macgreek, MacGreek");
        codePageAliases.put(10007, "x-mac-cyrillic, x-maccyrillic, MacCyrillic");
        codePageAliases.put(10008, "x-mac-chinesesimp");
        codePageAliases.put(10010, "x-mac-romanian, x-macromania, MacRomania");
        codePageAliases.put(10017, "x-mac-ukrainian, x-macukraine, MacUkraine");
        codePageAliases.put(10021, "x-mac-thai, x-macthai, MacThai");
        codePageAliases.put(10029, "x-mac-ce, x-maccentraleurope, MacCentralEurope");
        codePageAliases.put(10079, "x-mac-icelandic, x-maciceland, MacIceland");
        codePageAliases.put(10081, "x-mac-turkish, x-macturkish, MacTurkish");
        codePageAliases.put(10082, "x-mac-croatian");
        codePageAliases.put(12000, "utf-32, utf-32le, cp12000, utf32le, utf32, X-UTF-32LE, UTF_32LE");
        codePageAliases.put(12001, "utf-32be, cp12001, utf32be, X-UTF-32BE, UTF_32BE");
        codePageAliases.put(20000, "x-chinese-cns, x-chinese_cns, ISO-2022-CN-CNS, ISO2022CN_CNS");
        codePageAliases.put(20001, "x-cp20001");
        codePageAliases.put(20002, "x-Chinese-Eten, x_Chinese-Eten");
        codePageAliases.put(20003, "x-cp20003");
        codePageAliases.put(20004, "x-cp20004");
        codePageAliases.put(20005, "x-cp20005");
        codePageAliases.put(20105, "x-IA5, irv");
        codePageAliases.put(20106, "x-IA5-German, din_66003, german");
        codePageAliases.put(20107, "x-IA5-Swedish, sen_850200_b, swedish");
        codePageAliases.put(20108, "x-IA5-Norwegian, norwegian, ns_4551-1");
        codePageAliases.put(20127, "us-ascii, ANSI_X3.4-1968, ANSI_X3.4-1986, ascii, cp367, csASCII, IBM367, ISO_646.irv:1991, ISO646-US, iso-ir-6us, iso-ir-6, us,ascii7, 646, iso_646.irv:1983");
        codePageAliases.put(20261, "x-cp20261");
        codePageAliases.put(20269, "x-cp20269");
        codePageAliases.put(20273, "x-EBCDIC-Germany, IBM273, CP273, csIBM273, ibm-273, 273");
        codePageAliases.put(20277, "x-EBCDIC-DenmarkNorway, IBM277, EBCDIC-CP-DK, EBCDIC-CP-NO, csIBM277, cp277, 277, ibm-277");
        codePageAliases.put(20278, "x-EBCDIC-FinlandSweden, IBM278, CP278, ebcdic-cp-fi, ebcdic-cp-se, csIBM278, 278, ebcdic-sv, ibm-278");
        codePageAliases.put(20280, "x-EBCDIC-Italy, IBM280, CP280, ebcdic-cp-it, csIBM280, 280, ibm-280");
        codePageAliases.put(20284, "X-EBCDIC-Spain, IBM284, CP284, ebcdic-cp-es, csIBM284, cpibm284, 284, ibm-284");
        codePageAliases.put(20285, "x-EBCDIC-UK, IBM285, CP285, ebcdic-cp-gb, csIBM285, cpibm285, ebcdic-gb, 285, ibm-285");
        codePageAliases.put(20290, "x-EBCDIC-JapaneseKatakana, IBM290, cp290, EBCDIC-JP-kana, csIBM290");
        codePageAliases.put(20297, "IBM297, cp297, ebcdic-cp-fr, csIBM297, 297, cpibm297, ibm-297");
        codePageAliases.put(20420, "IBM420, cp420, ebcdic-cp-ar1, csIBM420, 420, ibm-420");
        codePageAliases.put(20423, "x-EBCDIC-Greek, IBM423, cp423, ebcdic-cp-gr, csIBM423");
        codePageAliases.put(20424, "x-EBCDIC-Hebrew, IBM424, cp424, ebcdic-cp-he, csIBM424, ibm-424, 424");
        codePageAliases.put(20833, "x-EBCDIC-KoreanExtended");
        codePageAliases.put(20838, "x-EBCDIC-Thai, IBM-Thai, csIBMThai, 838, cp838, ibm838, ibm-838");
        codePageAliases.put(20866, "koi8-r, csKOI8R, koi, koi8, koi8r, koi8_r");
        codePageAliases.put(20871, "x-EBCDIC-Icelandic, IBM871, CP871, ebcdic-cp-is, csIBM871, ibm-871, 871");
        codePageAliases.put(20880, "x-EBCDIC-CyrillicRussian, IBM880, cp880, EBCDIC-Cyrillic, csIBM880");
        codePageAliases.put(20905, "x-EBCDIC-Turkish, IBM905, CP905, ebcdic-cp-tr, csIBM905");
        codePageAliases.put(20924, "IBM00924, CCSID00924, CP00924, ebcdic-Latin9--euro");
        codePageAliases.put(20932, "EUC-JP, csEUCPkdFmtJapanese, eucjis, x-eucjp, eucjp, euc_jp, x-euc-jp");
        codePageAliases.put(20936, "x-cp20936");
        codePageAliases.put(20949, "x-cp20949");
        codePageAliases.put(21025, "x-EBCDIC-CyrillicSerbianBulgarian, cp1025, ibm-1025, 1025, ibm1025");
        codePageAliases.put(21866, "koi8-u, koi8-ru, koi8_u");
        codePageAliases.put(28591, "iso-8859-1, cp819, Latin1, ibm819, iso_8859-1, iso_8859-1:1987, iso8859-1, iso-ir-100, l1, csISOLatin1, IBM-819, 8859_1, ISO_8859_1, ISO8859_1, 819");
        codePageAliases.put(28592, "iso-8859-2, csISOLatin2, iso_8859-2, iso_8859-2:1987, iso8859-2, iso-ir-101, l2, latin2, ibm-912, 8859_2, ibm912, 912, iso8859_2, cp912");
        codePageAliases.put(28593, "iso-8859-3, Latin3, ISO_8859-3, ISO_8859-3:1988, iso-ir-109, l3, csISOLatin3, iso8859-3, ibm-913, 8859_3, ibm913, 913, iso8859_3, cp913");
        codePageAliases.put(28594, "iso-8859-4, csISOLatin4, ISO_8859-4, ISO_8859-4:1988, iso-ir-110, l4, latin4, iso8859-4, ibm914, ibm-914, 914, 8859_4, iso8859_4, cp914");
        codePageAliases.put(28595, "iso-8859-5, csISOLatin5, csISOLatinCyrillic, cyrillic, ISO_8859-5, ISO_8859-5:1988, iso-ir-144, iso8859-5, cp915, ibm915, ibm-915, 8859_5, 915, iso8859_5");
        codePageAliases.put(28596, "iso-8859-6, arabic, csISOLatinArabic, ECMA-114, ISO_8859-6, ISO_8859-6:1987, iso-ir-127, iso8859-6, ibm1089, iso8859_6, 8859_6, cp1089, ibm-1089, 1089, ASMO-708");
        codePageAliases.put(28597, "iso-8859-7, csISOLatinGreek, ECMA-118, ELOT_928, greek, greek8, ISO_8859-7, ISO_8859-7:1987, iso-ir-126, iso8859-7, sun_eu_greek, 813, ibm-813, iso8859_7, 8859_7, cp813, ibm813");
        codePageAliases.put(28598, "iso-8859-8, csISOLatinHebrew, hebrew, ISO_8859-8, ISO_8859-8:1988, iso-ir-138, visual, iso8859-8, iso-8859-8 visual, logical, ibm916, cp916, ibm-916, iso8859_8, 916, 8859_8");
        codePageAliases.put(28599, "iso-8859-9, Latin5, ISO_8859-9, ISO_8859-9:1989, iso-ir-148, l5, iso8859-9, csisolatin5, 920, iso8859_9, 8859_9, ibm920, cp920, ibm-920");
        codePageAliases.put(28603, "ISO-8859-13, iso8859-13, 8859_13, iso8859_13, iso_8859-13");
        codePageAliases.put(28605, "iso-8859-15, Latin9, ISO_8859-15, l9, Latin-9, iso8859-15, csisolatin9, IBM923, 8859_15, ISO8859_15_FDIS, 923, LATIN0, csISOlatin0, IBM-923, ISO8859_15, cp923");
        codePageAliases.put(29001, "x-Europa");
        codePageAliases.put(38598, "iso-8859-8-i, logical, iso8859-8-i");
        codePageAliases.put(50220, "iso-2022-jp, x-windows-50220, cp50220, ms50220");
        codePageAliases.put(50221, "csISO2022JP, _iso-2022-jp, CP50221, ISO-2022-JP-MS, ISO2022-JP-MS, MS50221, WINDOWS-50221, x-windows-50221");
        codePageAliases.put(50222, "_iso-2022-jp$SIO, iso-2022-jp, jis_encoding, csjisencoding, jis, iso2022jp, csISO2022JP");
        codePageAliases.put(50225, "iso-2022-kr, csISO2022KR, iso2022-kr, iso-2022-kr-7, iso-2022-kr-7bit, ISO2022KR");
        codePageAliases.put(50227, "x-cp50227, cp50227");
        codePageAliases.put(51932, "x-euc, x-euc-jp, CP51932, MS51932, WINDOWS-51932, iso-2022-jpeuc, euc-jp, eucjis, Extended_UNIX_Code_Packed_Format_for_Japanese, x-eucjp, eucjp, csEUCPkdFmtjapanese");
        codePageAliases.put(51936, "EUC-CN, x-euc-cn, gb2312-1980, gb2312, gb2312-80, euccn, EUC_CN");
        codePageAliases.put(51949, "euc-kr, csEUCKR, iso-2022-kr-8, iso-2022-kr-8bit, 5601, ksc5601-1987, ksc5601_1987, euckr, ksc5601, ksc_5601, ks_c_5601-1987, euc_kr");
        codePageAliases.put(52936, "hz-gb-2312");
        codePageAliases.put(54936, "GB18030, ISO-4873:1986, gb18030-2000");
        codePageAliases.put(57002, "x-iscii-de");
        codePageAliases.put(57003, "x-iscii-be");
        codePageAliases.put(57004, "x-iscii-ta");
        codePageAliases.put(57005, "x-iscii-te");
        codePageAliases.put(57006, "x-iscii-as");
        codePageAliases.put(57007, "x-iscii-or");
        codePageAliases.put(57008, "x-iscii-ka");
        codePageAliases.put(57009, "x-iscii-ma");
        codePageAliases.put(57010, "x-iscii-gu");
        codePageAliases.put(57011, "x-iscii-pa");
        codePageAliases.put(65000, "utf-7, csUnicode11UTF7, unicode-1-1-utf-7, x-unicode-2-0-utf-7, unicode-2-0-utf-7, x-unicode-1-1-utf-7");
        codePageAliases.put(65001, "utf-8, unicode-1-1-utf-8, unicode-2-0-utf-8, x-unicode-2-0-utf-8, x-unicode-1-1-utf-8, CP65001, UTF8");

        // Split the alias lists into the case-insensitive alias map.
        for (Integer codePage : (Set<Integer>) codePageAliases.keySet()) {
            // split(",") leaves the spaces that follow commas in each piece; the next lines trim
            // and lower-case each piece before it is stored.
            String[] aliases = ((String) codePageAliases.get(codePage)).split(",");
            for (String alias : aliases) {
                // Trimming makes a space after a comma optional, so the joined "us,ascii7" in the
                // 20127 list still yields both "us" and "ascii7".
                String name = alias.toLowerCase().trim();
                // Skips pieces that are empty after trimming, such as one produced by a doubled or
                // trailing comma.
                if (!name.equals("")) {
                    // A name listed under several code pages, such as "arabic" under 708 and 28596
                    // or "gb2312" under 936 and 51936, keeps whichever page the HashMap key
                    // iteration visits last, because put replaces the earlier value.
                    aliasToCodePage.put(name, codePage);
                }
            }
        }
    }

    /**
     * Returns the key unchanged, so messages built with it carry the key text itself, for example
     * "ArgRange_Array".
     */
    protected static String localize(String s) {
        return s;
    }

    /**
     * Leaves info and the descriptive fields null or zero. Methods that read info, such as
     * hashCode, getCharset and isSingleByteData, therefore need a subclass that sets it.
     */
    protected Encoding2() {
    }

    /**
     * Copies the descriptive fields from the EncodingInfo once, so the getters return these copies
     * instead of querying info. bodyName is not set here, so getBodyName consults info for such
     * instances unless a subclass assigns the field.
     */
    protected Encoding2(EncodingInfo data) {
        if (data == null) {
            throw new ArgumentNullException2("data");
        }
        info = data;

        // Extract the fields that we need from the data object.
        displayName = data.getDisplayName();
        codePage = data.getCodePage();
        dataCodePage = data.getDataCodePage();
        webName = data.getWebName();
        headerName = data.getHeaderName();
        mailSafe = info.isMailSafe();
        htmlSafe = info.isHtmlSafe();
        browserSafe = info.isBrowserSafe();
        saveSafe = info.isSaveSafe();
        readOnly = info.isSingleByteData();
    }

    /**
     * Looks up the info for the number, then picks fallbacks. The six Unicode-family code pages
     * listed get the unicode fallbacks; every other number, 20127 and 54936 included, gets the
     * default fallbacks. The fallbacks are assigned directly, so the read-only flag set by the
     * data constructor does not block them.
     */
    protected Encoding2(int codePage1) {
        this(EncodingInfo.forCodePage(codePage1));
        switch (codePage1) {
            case 65000:
            case 65001:
            case 1200:
            case 1201:
            case 12000:
            case 12001:
                decoderFallback = ConstructorLoader.unicodeFallback();
                encoderFallback = SystemArray.unicodeFallback();
                break;
            case 20127:
            case 54936:
                decoderFallback = ConstructorLoader.defaultFallback();
                encoderFallback = SystemArray.defaultFallback();
                break;
            default:
                decoderFallback = ConstructorLoader.defaultFallback();
                encoderFallback = SystemArray.defaultFallback();
                break;
        }
    }

    /**
     * Decodes a copy of the byte range into a temporary char array, checks its length against
     * charCount, and only then copies into chars, so chars is untouched when the result does not
     * fit. Example: 4 bytes decoding to 2 chars with charCount 1 throws ArgumentException3; with
     * charCount 2 or more, it writes 2 chars at charIndex and returns 2.
     */
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, int charCount) {
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }
        if (chars == null) {
            throw new ArgumentNullException2("chars");
        }
        if (charCount < 0) {
            throw new ArgumentOutOfRangeException2("charCount");
        }
        if (byteCount < 0) {
            throw new ArgumentOutOfRangeException2("byteCount");
        }
        // byteIndex is not range-checked; an out-of-range index or count surfaces as
        // ArrayIndexOutOfBoundsException from this copy loop.
        byte[] bytes1 = new byte[byteCount];
        for (int i = 0; i < byteCount; i++) {
            bytes1[i] = bytes[byteIndex + i];
        }
        // The copy is decoded with the sizing overload, so each call decodes its range
        // independently of earlier calls.
        char[] charArray = getChars(bytes1, 0, byteCount);
        int length = charArray.length;
        if (length > charCount) {
            throw new ArgumentException3("charCount is less than the number of characters produced", "charCount");
        }
        // charCount only limits how many chars may be produced. The destination must also have
        // room from charIndex onward, or this loop throws ArrayIndexOutOfBoundsException after
        // writing part of the result.
        for (int i1 = 0; i1 < length; i1++) {
            chars[charIndex + i1] = charArray[i1];
        }
        return length;
    }

    /**
     * The encoding counterpart of the six-argument getChars: copy the char range, encode it to a
     * temporary array, check its length against byteCount, then copy it into bytes. Example: 3
     * chars producing 5 bytes with byteCount 4 throws ArgumentException3 and leaves bytes
     * unchanged.
     */
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, int byteCount) {
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }

        if (chars == null) {
            throw new ArgumentNullException2("chars");
        }

        if (charCount < 0) {
            throw new ArgumentOutOfRangeException2("charCount");
        }

        if (byteCount < 0) {
            throw new ArgumentOutOfRangeException2("byteCount");
        }
        // charIndex is not range-checked; an out-of-range index surfaces as
        // ArrayIndexOutOfBoundsException from this copy loop.
        char[] chars1 = new char[charCount];
        for (int i = 0; i < charCount; i++) {
            chars1[i] = chars[charIndex + i];
        }
        byte[] byteArray = getBytes(chars1, 0, charCount);
        int length = byteArray.length;
        if (length > byteCount) {
            throw new ArgumentException3("byteCount is less that the number of bytes produced", "byteCount");
        }

        for (int i1 = 0; i1 < length; i1++) {
            bytes[byteIndex + i1] = byteArray[i1];
        }
        return byteArray.length;
    }

    /**
     * Turns the checked CloneNotSupportedException into IllegalStateException. Object.clone throws
     * it only for classes that do not implement Cloneable, and Encoding2 does implement it, so
     * this branch fires only if an overriding clone throws it.
     */
    protected Object copy() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Object.clone makes a separate instance, which then takes dataCodePage, readOnly,
        // charset and info from this instance. The getEncoding overloads that take fallbacks
        // assign them afterwards.
        Encoding2 result = (Encoding2) super.clone();
        // Like these four fields, the fallbacks and the name fields are copied by reference, so
        // the copy and the source share those objects.
        result.dataCodePage = dataCodePage;
        result.readOnly = readOnly;
        result.charset = charset;
        result.info = info;
        return result;
    }

    /**
     * Builds a fresh decoder on every call from the cached Charset. Malformed and unmappable input
     * become "?" instead of raising CharacterCodingException. getCharset may throw
     * IllegalStateException when the Java name is unknown.
     */
    protected CharsetDecoder createCharsetDecoder() {
        CharsetDecoder decoder = getCharset(this).newDecoder();
        decoder.onMalformedInput(CodingErrorAction.REPLACE);
        decoder.onUnmappableCharacter(CodingErrorAction.REPLACE);
        decoder.replaceWith("?");
        return decoder;
    }

    /**
     * Same setup as the decoder, but the replacement bytes are left as the charset's encoder
     * defines them.
     */
    protected CharsetEncoder createCharsetEncoder() {
        CharsetEncoder encoder = getCharset(this).newEncoder();
        encoder.onMalformedInput(CodingErrorAction.REPLACE);
        encoder.onUnmappableCharacter(CodingErrorAction.REPLACE);
        return encoder;
    }

    /**
     * Worst-case size from the Java encoder's maxBytesPerChar, truncated to int; for example, 10
     * chars at a maximum of 3.0 bytes per char give 30. The float-to-int cast saturates very large
     * products at Integer.MAX_VALUE, and a negative charCount gives a negative result.
     */
    public int getMaxByteCount(int charCount) {
        CharsetEncoder encoder = createCharsetEncoder();
        return (int) (charCount * encoder.maxBytesPerChar());
    }

    /**
     * Same calculation using maxCharsPerByte; for example, 8 bytes at 1.0 char per byte give 8.
     */
    public int getMaxCharCount(int byteCount) {
        CharsetDecoder decoder = createCharsetDecoder();
        return (int) (byteCount * decoder.maxCharsPerByte());
    }

    /**
     * The base returns a new empty array on each call, so no byte order mark is produced unless a
     * subclass overrides this.
     */
    public byte[] getPreamble() {
        return new byte[0];
    }

    /**
     * Decodes with the sizing getChars overload and builds the string from that exact-size char
     * array.
     */
    public String getString(byte[] bytes, int index, int count) {
        return StringHelper.fromCharArray(getChars(bytes, index, count));
    }

    public String getString(byte[] bytes) {
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }
        return getString(bytes, 0, bytes.length);
    }

    /**
     * Returns the copied webName when it is set and otherwise asks the info, which then must not
     * be null.
     */
    public String getWebName() {
        String theWebName = webName;
        if (theWebName == null) {
            theWebName = info.getWebName();
        }
        return theWebName;
    }

    /**
     * Null returns null instead of throwing. Otherwise the charset's displayName() is resolved as
     * an ordinary name through getEncoding(String), so a display name that none of the three
     * lookups knows throws ArgumentException3.
     */
    public static Encoding2 getEncoding(Charset charset) {
        if (charset == null) {
            return null;
        }
        return getEncoding(charset.displayName());
    }

    /**
     * Double-checked: once set, the volatile read skips the lock. The default charset's name is
     * resolved through getEncoding(String), and the result is cached under its own code page, so
     * getEncoding with that number finds it as well.
     */
    public static Encoding2 getDefault() {
        if (defaultInstance == null) {
            synchronized (cacheLock) {
                if (defaultInstance == null) {
                    // Charset.name() gives the canonical Java name, for example "UTF-8", which the
                    // quick alias table matches after normalisation.
                    defaultInstance = getEncoding(Charset.defaultCharset().name());
                    encodingCache.put(defaultInstance.getCodePage(), defaultInstance);
                }
            }
        }
        return defaultInstance;
    }

    public int getCodePage() {
        return codePage;
    }

    /**
     * Returns bodyName when a subclass has set it and otherwise asks the info.
     */
    public String getBodyName() {
        String theBodyName = bodyName;
        if (theBodyName == null) {
            theBodyName = info.getBodyName();
        }
        return theBodyName;
    }

    public String getHeaderName() {
        return headerName;
    }

    public boolean isMailSafe() {
        return mailSafe;
    }

    public boolean isHtmlSafe() {
        return htmlSafe;
    }

    public boolean isBrowserSafe() {
        return browserSafe;
    }

    public boolean isSaveSafe() {
        return saveSafe;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getDataCodePage() {
        return dataCodePage;
    }

    @Override
    public int hashCode() {
        // Derived from info alone, so two encodings with the same info share a hash code whatever
        // their fallbacks are.
        return info.hashCode();
    }

    /**
     * Null returns null. Otherwise the Charset is looked up once from info.getJavaName() and
     * stored on the encoding. Charset.forName reports unknown, illegal or null names as
     * IllegalArgumentException or one of its subclasses, and those are rethrown as
     * IllegalStateException naming the code page.
     */
    public static Charset getCharset(Encoding2 encoding) {
        if (encoding == null) {
            return null;
        }
        if (encoding.charset != null) {
            return encoding.charset;
        }
        try {
            encoding.charset = Charset.forName(encoding.info.getJavaName());
        } catch (IllegalArgumentException e) {
            throw new IllegalStateException("Encoding missed in java CodePage:" + encoding.getCodePage(), e);
        }
        return encoding.charset;
    }

    /**
     * Double-checked lazy singleton: build, cache under 20127, then publish through the volatile
     * field. Because of that order, a thread that sees the field set also sees the cache entry.
     */
    public static Encoding2 getAscii() {
        if (asciiInstance == null) {
            synchronized (cacheLock) {
                if (asciiInstance == null) {
                    Encoding2 result = new Encodings();
                    encodingCache.put(20127, result);
                    asciiInstance = result;
                }
            }
        }
        return asciiInstance;
    }

    /**
     * Cached under the code page the new instance reports rather than under a literal number;
     * getEncoding(1201) reaches this getter.
     */
    public static Encoding2 getUnicodeBigEndian() {
        if (unicodeBigEndianInstance == null) {
            synchronized (cacheLock) {
                if (unicodeBigEndianInstance == null) {
                    Encoding2 result = new UnicodeEncoding(true, true);
                    encodingCache.put(result.getCodePage(), result);
                    unicodeBigEndianInstance = result;
                }
            }
        }
        return unicodeBigEndianInstance;
    }

    /**
     * Private, so it is reached only through getEncoding(28591) and the names that resolve to that
     * page, for example "latin1" in the quick alias table.
     */
    private static Encoding2 getLatin1() {
        if (latin1Instance == null) {
            synchronized (cacheLock) {
                if (latin1Instance == null) {
                    Encoding2 result = new Latin1Encoding();
                    encodingCache.put(28591, result);
                    latin1Instance = result;
                }
            }
        }
        return latin1Instance;
    }

    /**
     * Backs code page 65000 and names such as "utf-7" that resolve to it.
     */
    public static Encoding2 getUtf7() {
        if (utf7Instance == null) {
            synchronized (cacheLock) {
                if (utf7Instance == null) {
                    Encoding2 result = new Utf7Encoding();
                    encodingCache.put(65000, result);
                    utf7Instance = result;
                }
            }
        }
        return utf7Instance;
    }

    /**
     * Backs code page 65001. The new instance is marked read-only explicitly before it is cached.
     */
    public static Encoding2 getUtf8() {
        if (utf8Instance == null) {
            synchronized (cacheLock) {
                if (utf8Instance == null) {
                    utf8Instance = new TextEncoder(true);
                    utf8Instance.readOnly = true;
                    encodingCache.put(65001, utf8Instance);
                }
            }
        }
        return utf8Instance;
    }

    /**
     * Not registered in the encoding cache.
     */
    public static Encoding2 getUtf8Unmarked() {
        // Built with two false constructor arguments, unlike getUtf8's single true argument.
        if (utf8UnmarkedInstance == null) {
            synchronized (cacheLock) {
                if (utf8UnmarkedInstance == null) {
                    Encoding2 result = new TextEncoder(false, false);
                    utf8UnmarkedInstance = result;
                }
            }
        }
        return utf8UnmarkedInstance;
    }

    /**
     * Package-private and, like getUtf8Unmarked, never put into encodingCache.
     */
    static Encoding2 getUtf8Fallback() {
        if (utf8FallbackInstance == null) {
            synchronized (cacheLock) {
                if (utf8FallbackInstance == null) {
                    Encoding2 result = new TextEncoder(false, false);
                    // Unlock briefly so the fallback can be replaced, then lock again.
                    result.readOnly = false;
                    // The instance is still a local variable, so no other thread can see it while
                    // readOnly is false.
                    result.setEncoderFallback(new SubjectBlock(StringHelper.EMPTY));
                    result.readOnly = true;
                    // Published only after the flag is restored, so threads that read the volatile
                    // field see the instance as read-only.
                    utf8FallbackInstance = result;
                }
            }
        }
        return utf8FallbackInstance;
    }

    /**
     * Backs code page 1200 and differs from getUnicodeBigEndian only in the first constructor
     * argument.
     */
    public static Encoding2 getUnicodeLittleEndian() {
        if (unicodeLittleEndianInstance == null) {
            synchronized (cacheLock) {
                if (unicodeLittleEndianInstance == null) {
                    Encoding2 result = new UnicodeEncoding(false, true);
                    encodingCache.put(1200, result);
                    unicodeLittleEndianInstance = result;
                }
            }
        }
        return unicodeLittleEndianInstance;
    }

    /**
     * Backs code page 12000; it differs from getUtf32BigEndian, which backs 12001, only in the
     * first constructor argument.
     */
    public static Encoding2 getUtf32() {
        if (utf32Instance == null) {
            synchronized (cacheLock) {
                if (utf32Instance == null) {
                    Encoding2 result = new Utf32Encoding(false, true);
                    encodingCache.put(12000, result);
                    utf32Instance = result;
                }
            }
        }
        return utf32Instance;
    }

    public static Encoding2 getUtf32BigEndian() {
        if (utf32BigEndianInstance == null) {
            synchronized (cacheLock) {
                if (utf32BigEndianInstance == null) {
                    Encoding2 result = new Utf32Encoding(true, true);
                    encodingCache.put(12001, result);
                    utf32BigEndianInstance = result;
                }
            }
        }
        return utf32BigEndianInstance;
    }

    /**
     * Adapts an Encoding2 to EncoderBase by forwarding each call. It keeps no buffer of its own,
     * and the flush argument is not used, so every call encodes its range as a complete unit.
     */
    private static final class EncoderAdapter extends EncoderBase {

        private Encoding2 encoding;

        public EncoderAdapter(Encoding2 encoding) {
            this.encoding = encoding;
            // Passes on the encoding's fallback only when one is set, otherwise leaving whatever
            // EncoderBase starts with. A later setEncoderFallback on the encoding does not reach
            // an adapter that already exists.
            SystemArray fallback = encoding.getEncoderFallback();
            if (fallback != null) {
                setFallback(fallback);
            }
        }

        @Override
        public int getByteCount(char[] chars, int charIndex, int charCount, boolean flush) {
            return this.encoding.getByteCount(chars, charIndex, charCount);
        }

        @Override
        public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flush) {
            return this.encoding.getBytes(chars, charIndex, charCount, bytes, byteIndex);
        }
    }

    /**
     * The decoding counterpart of EncoderAdapter: it forwards counts and conversions to the
     * wrapped encoding unchanged and keeps no state between calls.
     */
    private static final class DecoderAdapter extends Blend {

        private Encoding2 encoding;

        public DecoderAdapter(Encoding2 encoding) {
            this.encoding = encoding;
            // As in the encoder adapter, the fallback is taken once here, and only when the
            // encoding has one.
            ConstructorLoader fallback = encoding.getDecoderFallback();
            if (fallback != null) {
                setFallback(fallback);
            }
        }

        @Override
        public int getCharCount(byte[] bytes, int byteIndex, int byteCount) {
            return this.encoding.getCharCount(bytes, byteIndex, byteCount);
        }

        @Override
        public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
            return this.encoding.getChars(bytes, byteIndex, byteCount, chars, charIndex);
        }
    }
}
