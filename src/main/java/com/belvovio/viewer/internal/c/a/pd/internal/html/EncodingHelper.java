/*
 * Maps charset labels, language codes and MIME names to Encoding2 instances or canonical names,
 * and turns strings into the percent-encoded utf-8'' extended-value form. The fixed encodings sit
 * in Lazy fields read through public getters, while the three lookup tables are built on first use
 * by double-checked getters that share LOCK. Building the label table calls those getters, so the
 * first label lookup brings in every encoding the table maps. getEncodingByLabel falls back to
 * UTF-8 when a label is null or unknown. getEncodingForLanguage chains two tables: a language code
 * picks a charset label, which is then resolved through the label table.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc0;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.Lazy;
import com.belvovio.viewer.internal.c.a.pd.internal.http2.HttpUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringComparer;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.collections6.StringMap;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.UnicodeEncoding;

/**
 * Every member is static. All callers share the same encoding objects and tables, and the tables
 * are filled once and not replaced.
 */
public class EncodingHelper {
    /**
     * This single monitor guards the one-time build of labelMap, canonicalNames and
     * languageCharsets. Two different tables therefore cannot be built at the same time.
     */
    private static final Object LOCK = new Object();
    /**
     * UTF-8 is built directly from TextEncoder, and the two UTF-16 forms come from
     * UnicodeEncoding. Every other field asks Encoding2.getEncoding by name through encodingOf.
     * Each factory is handed to a Lazy and is read only through that Lazy's getValue in the
     * matching getter.
     */
    private static final Lazy<Encoding2> UTF8 = new Lazy<>(new AsyncFunc0() {
        @Override
        public Encoding2 invoke() {
            return new TextEncoder(false);
        }
    });
    /**
     * isUtf16 and normalizeUtf16 compare against this instance. The "utf-16be" label resolves to
     * it.
     */
    private static final Lazy<Encoding2> UTF16BE = new Lazy<>(new AsyncFunc0() {
        @Override
        public Encoding2 invoke() {
            return new UnicodeEncoding(true, false);
        }
    });
    /**
     * The labels "unicode", "utf-16" and "utf-16le" all resolve to this one instance. Treat it as
     * the second UTF-16 form that isUtf16 recognises.
     */
    private static final Lazy<Encoding2> UTF16 = new Lazy<>(new AsyncFunc0() {
        @Override
        public Encoding2 invoke() {
            return new UnicodeEncoding(false, false);
        }
    });
    private static final Lazy<Encoding2> UTF32LE = new Lazy<>(new AsyncFunc0() {
        @Override
        public Encoding2 invoke() {
            return encodingOf("UTF-32LE");
        }
    });
    private static final Lazy<Encoding2> UTF32BE = new Lazy<>(new AsyncFunc0() {
        @Override
        public Encoding2 invoke() {
            return encodingOf("UTF-32BE");
        }
    });
    private static final Lazy<Encoding2> GB18030 = new Lazy<>(new AsyncFunc0() {
        @Override
        public Encoding2 invoke() {
            return encodingOf("GB18030");
        }
    });
    private static final Lazy<Encoding2> BIG5 = new Lazy<>(new AsyncFunc0() {
        @Override
        public Encoding2 invoke() {
            return encodingOf("big5");
        }
    });
    private static final Lazy<Encoding2> WINDOWS874 = new Lazy<>(new AsyncFunc0() {
        @Override
        public Encoding2 invoke() {
            return encodingOf("windows-874");
        }
    });
    private static final Lazy<Encoding2> WINDOWS1250 = new Lazy<>(new AsyncFunc0() {
        @Override
        public Encoding2 invoke() {
            return encodingOf("windows-1250");
        }
    });
    private static final Lazy<Encoding2> WINDOWS1251 = new Lazy<>(new AsyncFunc0() {
        @Override
        public Encoding2 invoke() {
            return encodingOf("windows-1251");
        }
    });
    private static final Lazy<Encoding2> WINDOWS1252 = new Lazy<>(new AsyncFunc0() {
        @Override
        public Encoding2 invoke() {
            return encodingOf("windows-1252");
        }
    });
    private static final Lazy<Encoding2> WINDOWS1253 = new Lazy<>(new AsyncFunc0() {
        @Override
        public Encoding2 invoke() {
            return encodingOf("windows-1253");
        }
    });
    private static final Lazy<Encoding2> WINDOWS1254 = new Lazy<>(new AsyncFunc0() {
        @Override
        public Encoding2 invoke() {
            return encodingOf("windows-1254");
        }
    });
    private static final Lazy<Encoding2> WINDOWS1255 = new Lazy<>(new AsyncFunc0() {
        @Override
        public Encoding2 invoke() {
            return encodingOf("windows-1255");
        }
    });
    private static final Lazy<Encoding2> WINDOWS1256 = new Lazy<>(new AsyncFunc0() {
        @Override
        public Encoding2 invoke() {
            return encodingOf("windows-1256");
        }
    });
    private static final Lazy<Encoding2> WINDOWS1257 = new Lazy<>(new AsyncFunc0() {
        @Override
        public Encoding2 invoke() {
            return encodingOf("windows-1257");
        }
    });
    private static final Lazy<Encoding2> WINDOWS1258 = new Lazy<>(new AsyncFunc0() {
        @Override
        public Encoding2 invoke() {
            return encodingOf("windows-1258");
        }
    });
    private static final Lazy<Encoding2> ISO88592 = new Lazy<>(new AsyncFunc0() {
        @Override
        public Encoding2 invoke() {
            return encodingOf("iso-8859-2");
        }
    });
    private static final Lazy<Encoding2> ISO88593 = new Lazy<>(new AsyncFunc0() {
        @Override
        public Encoding2 invoke() {
            return encodingOf("iso-8859-3");
        }
    });
    private static final Lazy<Encoding2> ISO88594 = new Lazy<>(new AsyncFunc0() {
        @Override
        public Encoding2 invoke() {
            return encodingOf("iso-8859-4");
        }
    });
    private static final Lazy<Encoding2> ISO88595 = new Lazy<>(new AsyncFunc0() {
        @Override
        public Encoding2 invoke() {
            return encodingOf("iso-8859-5");
        }
    });
    private static final Lazy<Encoding2> ISO885913 = new Lazy<>(new AsyncFunc0() {
        @Override
        public Encoding2 invoke() {
            return encodingOf("iso-8859-13");
        }
    });
    /**
     * This field is read only by getUsAscii(). The label "us-ascii" in the label table resolves to
     * the windows-1252 encoding, not to this one.
     */
    private static final Lazy<Encoding2> USASCII = new Lazy<>(new AsyncFunc0() {
        @Override
        public Encoding2 invoke() {
            return encodingOf("us-ascii");
        }
    });
    /**
     * The euc-kr family of labels and "windows-949" resolve to this instance through getKsc5601().
     */
    private static final Lazy<Encoding2> KSC5601 = new Lazy<>(new AsyncFunc0() {
        @Override
        public Encoding2 invoke() {
            return encodingOf("ks_c_5601-1987");
        }
    });
    /**
     * These are upper-case hex digits indexed by nibble value 0 to 15, so percent escapes come out
     * as "%C3", never "%c3".
     */
    private static final char[] HEX_DIGITS = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
    /**
     * This stays null until getLabelMap first builds it and is not reassigned afterwards. Read it
     * through getLabelMap, never directly.
     */
    private static Dictionary3<String, Encoding2> labelMap;
    private static StringMap canonicalNames;
    private static StringMap languageCharsets;

    /**
     * Double-checked build. The outer null test skips locking once the table exists. The inner
     * test stops a second thread that also saw null from building and replacing the table after
     * the first one finished.
     */
    private static Dictionary3<String, Encoding2> getLabelMap() {
        if (labelMap == null) {
            synchronized (LOCK) {
                if (labelMap == null) {
                    labelMap = buildLabelMap();
                }
            }
        }

        return labelMap;
    }

    /**
     * This uses the same once-only pattern as getLabelMap, under the same LOCK, for the lower-case
     * to canonical MIME name table.
     */
    private static StringMap getCanonicalNames() {
        if (canonicalNames == null) {
            synchronized (LOCK) {
                if (canonicalNames == null) {
                    canonicalNames = buildCanonicalNames();
                }
            }
        }

        return canonicalNames;
    }

    /**
     * This uses the same once-only pattern again, for the language-code to charset-label table
     * that getEncodingForLanguage reads.
     */
    private static StringMap getLanguageCharsets() {
        if (languageCharsets == null) {
            synchronized (LOCK) {
                if (languageCharsets == null) {
                    languageCharsets = buildLanguageCharsets();
                }
            }
        }

        return languageCharsets;
    }

    public static Encoding2 getUtf8() {
        return UTF8.getValue();
    }

    public static Encoding2 getUtf16Be() {
        return UTF16BE.getValue();
    }

    public static Encoding2 getUtf16() {
        return UTF16.getValue();
    }

    public static Encoding2 getUtf32Le() {
        return UTF32LE.getValue();
    }

    public static Encoding2 getUtf32Be() {
        return UTF32BE.getValue();
    }

    public static Encoding2 getGb18030() {
        return GB18030.getValue();
    }

    public static Encoding2 getBig5() {
        return BIG5.getValue();
    }

    public static Encoding2 getWindows874() {
        return WINDOWS874.getValue();
    }

    public static Encoding2 getWindows1250() {
        return WINDOWS1250.getValue();
    }

    public static Encoding2 getWindows1251() {
        return WINDOWS1251.getValue();
    }

    public static Encoding2 getWindows1252() {
        return WINDOWS1252.getValue();
    }

    public static Encoding2 getWindows1253() {
        return WINDOWS1253.getValue();
    }

    public static Encoding2 getWindows1254() {
        return WINDOWS1254.getValue();
    }

    public static Encoding2 getWindows1255() {
        return WINDOWS1255.getValue();
    }

    public static Encoding2 getWindows1256() {
        return WINDOWS1256.getValue();
    }

    public static Encoding2 getWindows1257() {
        return WINDOWS1257.getValue();
    }

    public static Encoding2 getWindows1258() {
        return WINDOWS1258.getValue();
    }

    public static Encoding2 getIso88592() {
        return ISO88592.getValue();
    }

    public static Encoding2 getIso88593() {
        return ISO88593.getValue();
    }

    public static Encoding2 getIso88594() {
        return ISO88594.getValue();
    }

    public static Encoding2 getIso88595() {
        return ISO88595.getValue();
    }

    public static Encoding2 getIso885913() {
        return ISO885913.getValue();
    }

    public static Encoding2 getUsAscii() {
        return USASCII.getValue();
    }

    public static Encoding2 getKsc5601() {
        return KSC5601.getValue();
    }

    /**
     * The result is true only when the argument equals one of the two UnicodeEncoding instances
     * above. Other UTF-16 objects obtained elsewhere are judged by Encoding2.equals.
     */
    public static boolean isUtf16(Encoding2 encoding) {
        return getUtf16Be().equals(encoding) || getUtf16().equals(encoding);
    }

    /**
     * Either UTF-16 instance is swapped for UTF-8, and any other encoding is returned unchanged.
     * For example, getEncodingByLabel("utf-16le") passed through here yields getUtf8().
     */
    public static Encoding2 normalizeUtf16(Encoding2 encoding) {
        return getUtf16Be().equals(encoding) || getUtf16().equals(encoding) ? getUtf8() : encoding;
    }

    /**
     * This is a convenience wrapper that keeps only the encoded text and drops the "anything
     * escaped" flag. The value must not be null, because the private overload calls
     * value.length().
     */
    public static String encodeExtValue(String value) {
        String[] encodedValue = new String[1];
        encodeExtValue(value, encodedValue);
        return encodedValue[0];
    }

    /**
     * This tests membership only, using the label table's comparer, and does not build any extra
     * encoding. Unlike getEncodingByLabel, it does not screen out a null label before the lookup.
     */
    public static boolean hasLabel(String label) {
        return getLabelMap().containsKey(label);
    }

    /**
     * The label is tried first, and on a miss the fallback label goes through the one-argument
     * overload. That overload ends in UTF-8 if the fallback is also unknown or null. For example,
     * ("bogus", "latin1") yields windows-1252, and ("bogus", null) yields UTF-8.
     */
    public static Encoding2 getEncodingByLabel(String label, String fallbackLabel) {
        Encoding2[] encoding = new Encoding2[1];
        // The null check comes before the lookup, so a null label never reaches the table and
        // counts as a miss. tryGetValue writes its result into slot 0 of the one-element array.
        boolean hasEncoding = label != null && getLabelMap().tryGetValue(label, encoding);
        return hasEncoding ? encoding[0] : getEncodingByLabel(fallbackLabel);
    }

    /**
     * This is the base lookup the other overloads route through. It returns the mapped encoding on
     * a hit and the supplied fallback object, which may be null, on a miss.
     */
    public static Encoding2 getEncodingByLabel(String label, Encoding2 fallback) {
        Encoding2[] encoding = new Encoding2[1];
        boolean hasEncoding = label != null && getLabelMap().tryGetValue(label, encoding);
        return hasEncoding ? encoding[0] : fallback;
    }

    /**
     * An unknown or null label yields UTF-8.
     */
    public static Encoding2 getEncodingByLabel(String label) {
        return getEncodingByLabel(label, getUtf8());
    }

    /**
     * Two lookups run in sequence. The language code selects a charset label, for example "ru"
     * selects "windows-1251", and that label is then resolved through the label table, here to
     * getWindows1251(). An unlisted language, or a listed one whose label the table does not
     * match, ends in UTF-8.
     */
    public static Encoding2 getEncodingForLanguage(String language) {
        return getLanguageCharsets().containsKey(language)
               ? getEncodingByLabel(getLanguageCharsets().get(language))
               : getUtf8();
    }

    /**
     * A listed lower-case name is replaced by its canonical spelling, for example "koi8-r" becomes
     * "KOI8-R". Anything not listed, such as "latin1", is returned exactly as given.
     */
    public static String canonicalizeName(String mimeName) {
        return getCanonicalNames().containsKey(mimeName) ? getCanonicalNames().get(mimeName) : mimeName;
    }

    /**
     * All name-based encodings go through this one helper. Its result for a given name is whatever
     * Encoding2.getEncoding returns.
     */
    private static Encoding2 encodingOf(String name) {
        return Encoding2.getEncoding(name);
    }

    /**
     * The keys are the lower-case names that canonicalizeName accepts. Each value is the spelling
     * it returns, mostly upper case, except "Big5" and "Shift_JIS".
     */
    private static StringMap buildCanonicalNames() {
        StringMap canonicalNames = new StringMap();
        canonicalNames.add("utf-8", "UTF-8");
        canonicalNames.add("ibm866", "IBM866");
        canonicalNames.add("iso-8859-2", "ISO-8859-2");
        canonicalNames.add("iso-8859-3", "ISO-8859-3");
        canonicalNames.add("iso-8859-4", "ISO-8859-4");
        canonicalNames.add("iso-8859-5", "ISO-8859-5");
        canonicalNames.add("iso-8859-6", "ISO-8859-6");
        canonicalNames.add("iso-8859-7", "ISO-8859-7");
        canonicalNames.add("iso-8859-8", "ISO-8859-8");
        canonicalNames.add("iso-8859-8-i", "ISO-8859-8-I");
        canonicalNames.add("iso-8859-10", "ISO-8859-10");
        canonicalNames.add("iso-8859-13", "ISO-8859-13");
        canonicalNames.add("iso-8859-14", "ISO-8859-14");
        canonicalNames.add("iso-8859-15", "ISO-8859-15");
        canonicalNames.add("iso-8859-16", "ISO-8859-16");
        canonicalNames.add("koi8-r", "KOI8-R");
        canonicalNames.add("koi8-u", "KOI8-U");
        canonicalNames.add("gbk", "GBK");
        canonicalNames.add("big5", "Big5");
        canonicalNames.add("euc-jp", "EUC-JP");
        canonicalNames.add("iso-2022-jp", "ISO-2022-JP");
        canonicalNames.add("shift_jis", "Shift_JIS");
        canonicalNames.add("euc-kr", "EUC-KR");
        canonicalNames.add("utf-16be", "UTF-16BE");
        canonicalNames.add("utf-16le", "UTF-16LE");
        return canonicalNames;
    }

    /**
     * The keys are language codes, two letters apart from "sah", "zh-CN" and "zh-TW". The values
     * are charset labels, not encodings, and they are resolved later through the label table.
     * Several languages share one label, for example the "windows-1251" group.
     */
    private static StringMap buildLanguageCharsets() {
        StringMap languageCharsets = new StringMap();
        languageCharsets.add("ar", "windows-1256");
        languageCharsets.add("ba", "windows-1251");
        languageCharsets.add("be", "windows-1251");
        languageCharsets.add("bg", "windows-1251");
        languageCharsets.add("cs", "windows-1250");
        languageCharsets.add("el", "ISO-8859-7");
        languageCharsets.add("et", "windows-1257");
        languageCharsets.add("fa", "windows-1256");
        languageCharsets.add("he", "windows-1255");
        languageCharsets.add("hr", "windows-1250");
        languageCharsets.add("hu", "ISO-8859-2");
        languageCharsets.add("ja", "Shift_JIS");
        languageCharsets.add("kk", "windows-1251");
        languageCharsets.add("ko", "euc-kr");
        languageCharsets.add("ku", "windows-1254");
        languageCharsets.add("ky", "windows-1251");
        languageCharsets.add("lt", "windows-1257");
        languageCharsets.add("lv", "windows-1257");
        languageCharsets.add("mk", "windows-1251");
        languageCharsets.add("pl", "ISO-8859-2");
        languageCharsets.add("ru", "windows-1251");
        languageCharsets.add("sah", "windows-1251");
        languageCharsets.add("sk", "windows-1250");
        languageCharsets.add("sl", "ISO-8859-2");
        languageCharsets.add("sr", "windows-1251");
        languageCharsets.add("tg", "windows-1251");
        languageCharsets.add("th", "windows-874");
        languageCharsets.add("tr", "windows-1254");
        languageCharsets.add("tt", "windows-1251");
        languageCharsets.add("uk", "windows-1251");
        languageCharsets.add("vi", "windows-1258");
        languageCharsets.add("zh-CN", "GB18030");
        languageCharsets.add("zh-TW", "Big5");
        return languageCharsets;
    }

    /**
     * Many labels point at one encoding object. The getters and the local variables below mean
     * each group shares a single instance, so isUtf16 and equality checks see the same object
     * whichever alias was used. Calling the getters here also creates each of those Lazy
     * encodings.
     */
    private static Dictionary3<String, Encoding2> buildLabelMap() {
        // Every lookup through getEncodingByLabel and hasLabel uses the comparer passed here, so
        // key matching follows StringComparer.ld().
        Dictionary3<String, Encoding2> labelMap = new Dictionary3<>(StringComparer.ld());
        labelMap.addItem("unicode-1-1-utf-8", getUtf8());
        labelMap.addItem("utf-8", getUtf8());
        labelMap.addItem("utf8", getUtf8());
        labelMap.addItem("unicode", getUtf16());
        labelMap.addItem("utf-16be", getUtf16Be());
        labelMap.addItem("utf-16", getUtf16());
        // "utf-16le" gets the same instance as "utf-16" and "unicode". normalizeUtf16 therefore
        // maps all three to UTF-8.
        labelMap.addItem("utf-16le", getUtf16());
        labelMap.addItem("dos-874", getWindows874());
        labelMap.addItem("iso-8859-11", getWindows874());
        labelMap.addItem("iso8859-11", getWindows874());
        labelMap.addItem("iso885911", getWindows874());
        labelMap.addItem("tis-620", getWindows874());
        labelMap.addItem("windows-874", getWindows874());
        labelMap.addItem("cp1250", getWindows1250());
        labelMap.addItem("windows-1250", getWindows1250());
        labelMap.addItem("x-cp1250", getWindows1250());
        labelMap.addItem("cp1251", getWindows1251());
        labelMap.addItem("windows-1251", getWindows1251());
        labelMap.addItem("x-cp1251", getWindows1251());
        // This group sends "x-user-defined", the ISO-8859-1 aliases, "ascii" and "us-ascii" to the
        // windows-1252 instance, not to a separate Latin-1 or ASCII encoding.
        labelMap.addItem("x-user-defined", getWindows1252());
        labelMap.addItem("ansi_x3.4-1968", getWindows1252());
        labelMap.addItem("ascii", getWindows1252());
        labelMap.addItem("cp1252", getWindows1252());
        labelMap.addItem("cp819", getWindows1252());
        labelMap.addItem("csisolatin1", getWindows1252());
        labelMap.addItem("ibm819", getWindows1252());
        labelMap.addItem("iso-8859-1", getWindows1252());
        labelMap.addItem("iso-ir-100", getWindows1252());
        labelMap.addItem("iso8859-1", getWindows1252());
        labelMap.addItem("iso88591", getWindows1252());
        labelMap.addItem("iso_8859-1", getWindows1252());
        labelMap.addItem("iso_8859-1:1987", getWindows1252());
        labelMap.addItem("l1", getWindows1252());
        labelMap.addItem("latin1", getWindows1252());
        labelMap.addItem("us-ascii", getWindows1252());
        labelMap.addItem("windows-1252", getWindows1252());
        labelMap.addItem("x-cp1252", getWindows1252());
        labelMap.addItem("cp1253", getWindows1253());
        labelMap.addItem("windows-1253", getWindows1253());
        labelMap.addItem("x-cp1253", getWindows1253());
        labelMap.addItem("cp1254", getWindows1254());
        labelMap.addItem("csisolatin5", getWindows1254());
        labelMap.addItem("iso-8859-9", getWindows1254());
        labelMap.addItem("iso-ir-148", getWindows1254());
        labelMap.addItem("iso8859-9", getWindows1254());
        labelMap.addItem("iso88599", getWindows1254());
        labelMap.addItem("iso_8859-9", getWindows1254());
        labelMap.addItem("iso_8859-9:1989", getWindows1254());
        labelMap.addItem("l5", getWindows1254());
        labelMap.addItem("latin5", getWindows1254());
        labelMap.addItem("windows-1254", getWindows1254());
        labelMap.addItem("x-cp1254", getWindows1254());
        labelMap.addItem("cp1255", getWindows1255());
        labelMap.addItem("windows-1255", getWindows1255());
        labelMap.addItem("x-cp1255", getWindows1255());
        labelMap.addItem("cp1256", getWindows1256());
        labelMap.addItem("windows-1256", getWindows1256());
        labelMap.addItem("x-cp1256", getWindows1256());
        labelMap.addItem("cp1257", getWindows1257());
        labelMap.addItem("windows-1257", getWindows1257());
        labelMap.addItem("x-cp1257", getWindows1257());
        labelMap.addItem("cp1258", getWindows1258());
        labelMap.addItem("windows-1258", getWindows1258());
        // "windows-31j" is fetched by name here and is not held in a Lazy field, so only this
        // table reaches it.
        labelMap.addItem("windows-31j", encodingOf("windows-31j"));
        labelMap.addItem("x-cp1258", getWindows1258());
        // Encodings with no getter are fetched once into a local variable, so all of their aliases
        // share one instance.
        Encoding2 macintosh = encodingOf("macintosh");
        labelMap.addItem("csmacintosh", macintosh);
        labelMap.addItem("mac", macintosh);
        labelMap.addItem("macintosh", macintosh);
        labelMap.addItem("x-mac-roman", macintosh);
        Encoding2 macCyrillic = encodingOf("x-mac-cyrillic");
        labelMap.addItem("x-mac-cyrillic", macCyrillic);
        labelMap.addItem("x-mac-ukrainian", macCyrillic);
        Encoding2 cp866 = encodingOf("cp866");
        labelMap.addItem("866", cp866);
        labelMap.addItem("cp866", cp866);
        labelMap.addItem("csibm866", cp866);
        labelMap.addItem("ibm866", cp866);
        labelMap.addItem("csisolatin2", getIso88592());
        labelMap.addItem("iso-8859-2", getIso88592());
        labelMap.addItem("iso-ir-101", getIso88592());
        labelMap.addItem("iso8859-2", getIso88592());
        labelMap.addItem("iso88592", getIso88592());
        labelMap.addItem("iso_8859-2", getIso88592());
        labelMap.addItem("iso_8859-2:1987", getIso88592());
        labelMap.addItem("l2", getIso88592());
        labelMap.addItem("latin2", getIso88592());
        labelMap.addItem("csisolatin3", getIso88593());
        labelMap.addItem("iso-8859-3", getIso88593());
        labelMap.addItem("iso-ir-109", getIso88593());
        labelMap.addItem("iso8859-3", getIso88593());
        labelMap.addItem("iso88593", getIso88593());
        labelMap.addItem("iso_8859-3", getIso88593());
        labelMap.addItem("iso_8859-3:1988", getIso88593());
        labelMap.addItem("l3", getIso88593());
        labelMap.addItem("latin3", getIso88593());
        labelMap.addItem("csisolatin4", getIso88594());
        labelMap.addItem("iso-8859-4", getIso88594());
        labelMap.addItem("iso-ir-110", getIso88594());
        labelMap.addItem("iso8859-4", getIso88594());
        labelMap.addItem("iso88594", getIso88594());
        labelMap.addItem("iso_8859-4", getIso88594());
        labelMap.addItem("iso_8859-4:1988", getIso88594());
        labelMap.addItem("l4", getIso88594());
        labelMap.addItem("latin4", getIso88594());
        labelMap.addItem("csisolatincyrillic", getIso88595());
        labelMap.addItem("cyrillic", getIso88595());
        labelMap.addItem("iso-8859-5", getIso88595());
        labelMap.addItem("iso-ir-144", getIso88595());
        labelMap.addItem("iso8859-5", getIso88595());
        labelMap.addItem("iso88595", getIso88595());
        labelMap.addItem("iso_8859-5", getIso88595());
        labelMap.addItem("iso_8859-5:1988", getIso88595());
        Encoding2 iso88596 = encodingOf("iso-8859-6");
        labelMap.addItem("arabic", iso88596);
        labelMap.addItem("asmo-708", iso88596);
        labelMap.addItem("csiso88596e", iso88596);
        labelMap.addItem("csiso88596i", iso88596);
        labelMap.addItem("csisolatinarabic", iso88596);
        labelMap.addItem("ecma-114", iso88596);
        labelMap.addItem("iso-8859-6", iso88596);
        labelMap.addItem("iso-8859-6-e", iso88596);
        labelMap.addItem("iso-8859-6-i", iso88596);
        labelMap.addItem("iso-ir-127", iso88596);
        labelMap.addItem("iso8859-6", iso88596);
        labelMap.addItem("iso88596", iso88596);
        labelMap.addItem("iso_8859-6", iso88596);
        labelMap.addItem("iso_8859-6:1987", iso88596);
        Encoding2 iso88597 = encodingOf("iso-8859-7");
        labelMap.addItem("csisolatingreek", iso88597);
        labelMap.addItem("ecma-118", iso88597);
        labelMap.addItem("elot_928", iso88597);
        labelMap.addItem("greek", iso88597);
        labelMap.addItem("greek8", iso88597);
        labelMap.addItem("iso-8859-7", iso88597);
        labelMap.addItem("iso-ir-126", iso88597);
        labelMap.addItem("iso8859-7", iso88597);
        labelMap.addItem("iso88597", iso88597);
        labelMap.addItem("iso_8859-7", iso88597);
        labelMap.addItem("iso_8859-7:1987", iso88597);
        labelMap.addItem("sun_eu_greek", iso88597);
        Encoding2 iso88598 = encodingOf("iso-8859-8");
        labelMap.addItem("csiso88598e", iso88598);
        labelMap.addItem("csisolatinhebrew", iso88598);
        labelMap.addItem("hebrew", iso88598);
        labelMap.addItem("iso-8859-8", iso88598);
        labelMap.addItem("iso-8859-8-e", iso88598);
        labelMap.addItem("iso-ir-138", iso88598);
        labelMap.addItem("iso8859-8", iso88598);
        labelMap.addItem("iso88598", iso88598);
        labelMap.addItem("iso_8859-8", iso88598);
        labelMap.addItem("iso_8859-8:1988", iso88598);
        labelMap.addItem("visual", iso88598);
        Encoding2 iso885981 = encodingOf("iso-8859-8-i");
        labelMap.addItem("csiso88598i", iso885981);
        labelMap.addItem("iso-8859-8-i", iso885981);
        labelMap.addItem("logical", iso885981);
        // This group fetches its encoding by name again here, not through getIso885913(). Equality
        // with that getter's result therefore rests on what Encoding2.getEncoding returns for the
        // same name.
        Encoding2 iso885913 = encodingOf("iso-8859-13");
        labelMap.addItem("iso-8859-13", iso885913);
        labelMap.addItem("iso8859-13", iso885913);
        labelMap.addItem("iso885913", iso885913);
        Encoding2 iso885915 = encodingOf("iso-8859-15");
        labelMap.addItem("csisolatin9", iso885915);
        labelMap.addItem("iso-8859-15", iso885915);
        labelMap.addItem("iso8859-15", iso885915);
        labelMap.addItem("iso885915", iso885915);
        labelMap.addItem("iso_8859-15", iso885915);
        labelMap.addItem("l9", iso885915);
        Encoding2 koi8R = encodingOf("koi8-r");
        labelMap.addItem("cskoi8r", koi8R);
        labelMap.addItem("koi", koi8R);
        labelMap.addItem("koi8", koi8R);
        labelMap.addItem("koi8-r", koi8R);
        labelMap.addItem("koi8_r", koi8R);
        labelMap.addItem("koi8-u", encodingOf("koi8-u"));
        // The GB2312 aliases, "gbk" and "x-gbk" all resolve to the encoding named "x-cp20936".
        // Only "gb18030" uses the GB18030 getter.
        Encoding2 gb2312 = encodingOf("x-cp20936");
        labelMap.addItem("chinese", gb2312);
        labelMap.addItem("csgb2312", gb2312);
        labelMap.addItem("csiso58gb231280", gb2312);
        labelMap.addItem("gb2312", gb2312);
        labelMap.addItem("gb_2312", gb2312);
        labelMap.addItem("gb_2312-80", gb2312);
        labelMap.addItem("gbk", gb2312);
        labelMap.addItem("iso-ir-58", gb2312);
        labelMap.addItem("x-gbk", gb2312);
        labelMap.addItem("hz-gb-2312", encodingOf("hz-gb-2312"));
        labelMap.addItem("gb18030", getGb18030());
        labelMap.addItem("big5", getBig5());
        labelMap.addItem("big5-hkscs", getBig5());
        labelMap.addItem("cn-big5", getBig5());
        labelMap.addItem("csbig5", getBig5());
        labelMap.addItem("x-x-big5", getBig5());
        Encoding2 iso2022Jp = encodingOf("iso-2022-jp");
        labelMap.addItem("csiso2022jp", iso2022Jp);
        labelMap.addItem("iso-2022-jp", iso2022Jp);
        Encoding2 iso2022Kr = encodingOf("iso-2022-kr");
        labelMap.addItem("csiso2022kr", iso2022Kr);
        labelMap.addItem("iso-2022-kr", iso2022Kr);
        labelMap.addItem("cseuckr", getKsc5601());
        labelMap.addItem("csksc56011987", getKsc5601());
        labelMap.addItem("euc-kr", getKsc5601());
        labelMap.addItem("iso-ir-149", getKsc5601());
        labelMap.addItem("korean", getKsc5601());
        labelMap.addItem("ks_c_5601-1987", getKsc5601());
        labelMap.addItem("ks_c_5601-1989", getKsc5601());
        labelMap.addItem("ksc5601", getKsc5601());
        labelMap.addItem("ksc_5601", getKsc5601());
        labelMap.addItem("windows-949", getKsc5601());
        // Both ISO-2022-CN labels resolve to the UTF-8 instance.
        Encoding2 iso2022Cn = getUtf8();
        labelMap.addItem("iso-2022-cn", iso2022Cn);
        labelMap.addItem("iso-2022-cn-ext", iso2022Cn);
        labelMap.addItem("shift_jis", encodingOf("shift_jis"));
        labelMap.addItem("euc-jp", encodingOf("euc-jp"));
        return labelMap;
    }

    // Builds a "utf-8''" prefixed value; returns true if any character had to be percent-encoded.
    private static boolean encodeExtValue(String value, String[] encodedValue) {
        // This flag becomes true as soon as any character is escaped. It stays false only when
        // every character is copied as is, for example for an empty value, which yields just
        // "utf-8''".
        boolean encoded = false;
        TextBuilder sb = new TextBuilder();
        // The prefix gives the charset and an empty language between the two quotes. Every value
        // returned starts with it.
        sb.append("utf-8''");

        // Escapes are written in input order, and a surrogate pair moves the index forward by two.
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c > 0x7F) {
                // Any char above 0x7F is written as its UTF-8 bytes, each percent-encoded; a
                // surrogate pair is encoded together as one character. For
                // example, "é" (U+00E9) becomes the bytes C3 A9 and so "%C3%A9".
                int len = Character.isHighSurrogate(c) && i + 1 < value.length()
                          && Character.isLowSurrogate(value.charAt(i + 1)) ? 2 : 1;
                // A valid surrogate pair is encoded as a two-unit substring so its four UTF-8
                // bytes come out together. Any other character above 0x7F, including a lone
                // surrogate, is encoded on its own.
                byte[] bytes = Encoding2.getUtf8().getBytes(len == 2 ? value.substring(i, i + 2) : Char.toString(c));
                // This skips the low surrogate that was just consumed, so the loop's i++ lands on
                // the next character.
                i += len - 1;
                for (byte b : bytes) {
                    // Masking with 0xFF turns the signed Java byte into 0 to 255, for example -61
                    // into 195 (0xC3). Only then does the char cast keep the right value for
                    // appendPercentEncoded.
                    int i1 = b & 0xFF;
                    appendPercentEncoded((char) i1, sb);
                    encoded = true;
                }

                continue;
            }

            // Characters that HttpUtil does not treat as token characters are escaped, and so are
            // '*', the quote and '%'. The quote separates the charset, language and value parts,
            // and '%' starts an escape, so leaving them raw would make the result ambiguous.
            boolean encSingleChar = !HttpUtil.isTokenChar(c) || c == '*' || c == '\'' || c == '%';

            // For example, '%' (0x25) becomes "%25", '*' (0x2A) becomes "%2A" and the quote (0x27)
            // becomes "%27".
            if (encSingleChar) {
                appendPercentEncoded(c, sb);
                encoded = true;
            } else {
                sb.append(c);
            }
        }

        // The text is returned through slot 0 of the caller's array, so the method can also return
        // the flag.
        encodedValue[0] = sb.toString();

        return encoded;
    }

    /**
     * Only the low eight bits of c are written, as two hex digits. Callers pass either ASCII
     * characters or byte values from 0 to 255, so nothing is lost. For example, 0xC3 gives
     * HEX_DIGITS[12] and HEX_DIGITS[3], which is "%C3".
     */
    private static void appendPercentEncoded(char c, TextBuilder sb) {
        sb.append('%');
        sb.append(HEX_DIGITS[(c & 0xF0) >> 4]);
        sb.append(HEX_DIGITS[(c & 0x0F)]);
    }
}
