/*
 * Maps Windows LCID numbers to readable language names. Each public int constant gives one locale
 * its ID. A static initializer registers constants with names in a shared HashMap, and getName
 * reads from it. The map is filled when the class is initialized, so getName needs no setup call,
 * and it returns null for any ID that was never registered. In every constant here, the low byte
 * is the primary language and bits 10 to 15 are the sublanguage. Regional or script variants of
 * one language therefore share the low byte and differ only in the high byte.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import java.util.HashMap;
import java.util.Map;

/**
 * LCID identifiers for supported locales.
 */
public final class LocaleIds {
    /**
     * These are compile-time constants, so callers compiled against them carry the literal value.
     * Changing one means recompiling those callers and updating its addLanguage entry below. As an
     * example, AFRIKAANS 0x0436 has primary language 0x36 and sublanguage 0x0436 >> 10 = 1.
     */
    public static final int AFRIKAANS = 0x0436;
    public static final int ALBANIAN = 0x041C;
    public static final int ALSATIAN = 0x0484;
    public static final int AMHARIC = 0x045E;
    /**
     * Every ARABIC_ constant ends in 0x01, the shared primary language, and the country picks the
     * sublanguage. ARABIC_SAUDI_ARABIA 0x0401 is sublanguage 1, ARABIC_ALGERIA 0x1401 gives 0x1401
     * >> 10 = 5, and ARABIC_BAHRAIN 0x3C01 gives 15. Constants are listed alphabetically by name,
     * not in numeric order.
     */
    public static final int ARABIC_ALGERIA = 0x1401;
    public static final int ARABIC_BAHRAIN = 0x3C01;
    public static final int ARABIC_EGYPT = 0x0C01;
    public static final int ARABIC_IRAQ = 0x0801;
    public static final int ARABIC_JORDAN = 0x2C01;
    public static final int ARABIC_KUWAIT = 0x3401;
    public static final int ARABIC_LEBANON = 0x3001;
    public static final int ARABIC_LIBYA = 0x1001;
    public static final int ARABIC_MOROCCO = 0x1801;
    public static final int ARABIC_OMAN = 0x2001;
    public static final int ARABIC_QATAR = 0x4001;
    public static final int ARABIC_SAUDI_ARABIA = 0x0401;
    public static final int ARABIC_SYRIA = 0x2801;
    public static final int ARABIC_TUNISIA = 0x1C01;
    public static final int ARABIC_U_A_E = 0x3801;
    public static final int ARABIC_YEMEN = 0x2401;
    public static final int ARMENIAN = 0x042B;
    public static final int ASSAMESE = 0x044D;
    /**
     * AZERI_CYRILLIC and AZERI_LATIN share primary language 0x2C. Only the sublanguage, 2 versus
     * 1, tells the two scripts apart.
     */
    public static final int AZERI_CYRILLIC = 0x082C;
    public static final int AZERI_LATIN = 0x042C;
    public static final int BASHKIR = 0x046D;
    public static final int BASQUE = 0x042D;
    public static final int BELARUSIAN = 0x0423;
    /**
     * BENGALI_BANGLADESH 0x0845 and BENGALI_INDIA 0x0445 share primary 0x45 and differ as
     * sublanguage 2 versus 1.
     */
    public static final int BENGALI_BANGLADESH = 0x0845;
    public static final int BENGALI_INDIA = 0x0445;
    /**
     * Both BOSNIAN constants share primary 0x1A with CROATIAN, CROATIAN_LATIN and the four SERBIAN
     * constants, so the low byte alone cannot separate these languages. The sublanguage does:
     * 0x201A >> 10 = 8 and 0x141A >> 10 = 5.
     */
    public static final int BOSNIAN_CYRILLIC = 0x201A;
    public static final int BOSNIAN_LATIN = 0x141A;
    public static final int BRETON = 0x047E;
    public static final int BULGARIAN = 0x0402;
    public static final int CATALAN = 0x0403;
    /**
     * The CHINESE_ constants share primary 0x04. TAIWAN 0x0404 is sublanguage 1, PRC 0x0804 is 2,
     * HONG_KONG 0x0C04 is 3, SINGAPORE 0x1004 is 4 and MACAO 0x1404 is 5.
     */
    public static final int CHINESE_HONG_KONG = 0x0C04;
    public static final int CHINESE_MACAO = 0x1404;
    public static final int CHINESE_PRC = 0x0804;
    public static final int CHINESE_SINGAPORE = 0x1004;
    public static final int CHINESE_TAIWAN = 0x0404;
    public static final int CORSICAN = 0x0483;
    /**
     * CROATIAN 0x041A is sublanguage 1 of primary 0x1A, and CROATIAN_LATIN 0x101A is 0x101A >> 10
     * = 4.
     */
    public static final int CROATIAN = 0x041A;
    public static final int CROATIAN_LATIN = 0x101A;
    public static final int CZECH = 0x0405;
    public static final int DANISH = 0x0406;
    public static final int DARI = 0x048C;
    public static final int DIVEHI = 0x0465;
    public static final int DUTCH_BELGIUM = 0x0813;
    public static final int DUTCH_NETHERLANDS = 0x0413;
    /**
     * The sixteen ENGLISH_ constants share primary 0x09. Their sublanguages run from 1
     * (ENGLISH_UNITED_STATES 0x0409) to 18 (ENGLISH_SINGAPORE 0x4809, since 0x4809 >> 10 = 18),
     * with gaps at 14 and 15.
     */
    public static final int ENGLISH_AUSTRALIA = 0x0C09;
    public static final int ENGLISH_BELIZE = 0x2809;
    public static final int ENGLISH_CANADA = 0x1009;
    public static final int ENGLISH_CARIBBEAN = 0x2409;
    public static final int ENGLISH_INDIA = 0x4009;
    public static final int ENGLISH_IRELAND = 0x1809;
    public static final int ENGLISH_JAMAICA = 0x2009;
    public static final int ENGLISH_MALAYSIA = 0x4409;
    public static final int ENGLISH_NEW_ZEALAND = 0x1409;
    public static final int ENGLISH_ROP = 0x3409;
    public static final int ENGLISH_SINGAPORE = 0x4809;
    public static final int ENGLISH_SOUTH_AFRICA = 0x1C09;
    public static final int ENGLISH_TT = 0x2C09;
    public static final int ENGLISH_UNITED_KINGDOM = 0x0809;
    public static final int ENGLISH_UNITED_STATES = 0x0409;
    public static final int ENGLISH_ZIMBABWE = 0x3009;
    /**
     * A language with a single variant, such as ESTONIAN 0x0425, uses sublanguage 1, which is
     * 0x0400 added to its primary language 0x25.
     */
    public static final int ESTONIAN = 0x0425;
    public static final int FAROESE = 0x0438;
    public static final int FILIPINO = 0x0464;
    public static final int FINNISH = 0x040B;
    /**
     * The FRENCH_ constants share primary 0x0C. FRANCE 0x040C is sublanguage 1, BELGIUM 0x080C is
     * 2, CANADA 0x0C0C is 3, SWITZERLAND 0x100C is 4, LUXEMBOURG 0x140C is 5 and FRENCH_MC 0x180C
     * is 6.
     */
    public static final int FRENCH_BELGIUM = 0x080C;
    public static final int FRENCH_CANADA = 0x0C0C;
    public static final int FRENCH_FRANCE = 0x040C;
    public static final int FRENCH_LUXEMBOURG = 0x140C;
    public static final int FRENCH_MC = 0x180C;
    public static final int FRENCH_SWITZERLAND = 0x100C;
    public static final int FRISIAN = 0x0462;
    public static final int GALICIAN = 0x0456;
    public static final int GEORGIAN = 0x0437;
    /**
     * The GERMAN_ constants share primary 0x07. GERMANY 0x0407 is sublanguage 1, SWITZERLAND
     * 0x0807 is 2, AUSTRIA 0x0C07 is 3, LUXEMBOURG 0x1007 is 4 and LIECHTENSTEIN 0x1407 is 5.
     */
    public static final int GERMAN_AUSTRIA = 0x0C07;
    public static final int GERMAN_GERMANY = 0x0407;
    public static final int GERMAN_LIECHTENSTEIN = 0x1407;
    public static final int GERMAN_LUXEMBOURG = 0x1007;
    public static final int GERMAN_SWITZERLAND = 0x0807;
    public static final int GREEK = 0x0408;
    public static final int GREENLANDIC = 0x046F;
    public static final int GUJARATI = 0x0447;
    public static final int HAUSA = 0x0468;
    public static final int HEBREW = 0x040D;
    public static final int HINDI = 0x0439;
    public static final int HUNGARIAN = 0x040E;
    public static final int ICELANDIC = 0x040F;
    public static final int IGBO = 0x0470;
    public static final int INDONESIAN = 0x0421;
    public static final int INUKTITUT = 0x045D;
    /**
     * INUKTITUT_LATIN 0x085D is sublanguage 2 of the same primary 0x5D as INUKTITUT 0x045D.
     */
    public static final int INUKTITUT_LATIN = 0x085D;
    public static final int IRISH = 0x083C;
    public static final int ISI_XHOSA = 0x0434;
    public static final int ISI_ZULU = 0x0435;
    /**
     * ITALIAN_ITALY 0x0410 and ITALIAN_SWITZERLAND 0x0810 share primary 0x10 as sublanguages 1 and
     * 2.
     */
    public static final int ITALIAN_ITALY = 0x0410;
    public static final int ITALIAN_SWITZERLAND = 0x0810;
    public static final int JAPANESE = 0x0411;
    public static final int KANNADA = 0x044B;
    public static final int KAZAKH = 0x043F;
    public static final int KHMER = 0x0453;
    public static final int KICHE = 0x048A;
    public static final int KINYARWANDA = 0x048B;
    public static final int KISWAHILI = 0x0441;
    public static final int KONKANI = 0x0457;
    public static final int KOREAN = 0x0412;
    public static final int KYRGYZ = 0x0440;
    public static final int LAO = 0x0454;
    public static final int LATVIAN = 0x0426;
    public static final int LITHUANIAN = 0x0427;
    /**
     * LOWER_SORBIAN 0x082E is sublanguage 2 of primary 0x2E, and UPPER_SORBIAN 0x042E is
     * sublanguage 1 of the same primary.
     */
    public static final int LOWER_SORBIAN = 0x082E;
    public static final int LUXEMBOURGISH = 0x046E;
    public static final int MACEDONIAN = 0x042F;
    public static final int MALAY_BRUNEI_DARUSSALAM = 0x083E;
    public static final int MALAY_MALAYSIA = 0x043E;
    public static final int MALAYALAM = 0x044C;
    public static final int MALTESE = 0x043A;
    public static final int MAORI = 0x0481;
    public static final int MAPUDUNGUN = 0x047A;
    public static final int MARATHI = 0x044E;
    public static final int MOHAWK = 0x047C;
    public static final int MONGOLIAN_CYRILLIC = 0x0450;
    /**
     * MONGOLIAN_TRADITIONAL 0x0850 and MONGOLIAN_CYRILLIC 0x0450 share primary 0x50 and differ
     * only by sublanguage, 2 versus 1.
     */
    public static final int MONGOLIAN_TRADITIONAL = 0x0850;
    public static final int NEPALI = 0x0461;
    /**
     * NORWEGIAN_BOKMAL and NORWEGIAN_NYNORSK share primary 0x14 as sublanguages 1 and 2.
     */
    public static final int NORWEGIAN_BOKMAL = 0x0414;
    public static final int NORWEGIAN_NYNORSK = 0x0814;
    public static final int OCCITAN = 0x0482;
    public static final int ODIA = 0x0448;
    public static final int PASHTO = 0x0463;
    public static final int POLISH = 0x0415;
    /**
     * PORTUGUESE_BRAZIL 0x0416 is sublanguage 1 and PORTUGUESE_PORTUGAL 0x0816 is 2. The country a
     * group's name suggests is not always sublanguage 1.
     */
    public static final int PORTUGUESE_BRAZIL = 0x0416;
    public static final int PORTUGUESE_PORTUGAL = 0x0816;
    public static final int PUNJABI = 0x0446;
    /**
     * The QUECHUA_ constants share primary 0x6B. BOLIVIA is sublanguage 1, ECUADOR 0x086B is 2 and
     * PERU 0x0C6B is 3.
     */
    public static final int QUECHUA_BOLIVIA = 0x046B;
    public static final int QUECHUA_ECUADOR = 0x086B;
    public static final int QUECHUA_PERU = 0x0C6B;
    public static final int ROMANIAN = 0x0418;
    public static final int ROMANSH = 0x0417;
    public static final int RUSSIAN = 0x0419;
    /**
     * The nine SAMI_ constants share primary 0x3B and fill sublanguages 1 to 9 with no gap.
     * NORTHERN_NORWAY 0x043B is 1, NORTHERN_SWEDEN is 2, NORTHERN_FINLAND is 3, LULE_NORWAY is 4,
     * LULE_SWEDEN is 5, SOUTHERN_NORWAY is 6, SOUTHERN_SWEDEN is 7, SKOLT 0x203B is 8 and INARI
     * 0x243B is 9.
     */
    public static final int SAMI_INARI = 0x243B;
    public static final int SAMI_LULE_NORWAY = 0x103B;
    public static final int SAMI_LULE_SWEDEN = 0x143B;
    public static final int SAMI_NORTHERN_FINLAND = 0x0C3B;
    public static final int SAMI_NORTHERN_NORWAY = 0x043B;
    public static final int SAMI_NORTHERN_SWEDEN = 0x083B;
    public static final int SAMI_SKOLT = 0x203B;
    public static final int SAMI_SOUTHERN_NORWAY = 0x183B;
    public static final int SAMI_SOUTHERN_SWEDEN = 0x1C3B;
    public static final int SANSKRIT = 0x044F;
    /**
     * The four SERBIAN_ constants take sublanguages 7 (0x1C1A), 3 (0x0C1A), 6 (0x181A) and 2
     * (0x081A) of primary 0x1A. Together with CROATIAN (1 and 4) and BOSNIAN (5 and 8), they use
     * each value from 1 to 8 exactly once.
     */
    public static final int SERBIAN_CYRILLIC_BIH = 0x1C1A;
    public static final int SERBIAN_CYRILLIC_SERBIA = 0x0C1A;
    public static final int SERBIAN_LATIN_BIH = 0x181A;
    public static final int SERBIAN_LATIN_SERBIA = 0x081A;
    public static final int SESOTHO_SA_LEBOA = 0x046C;
    public static final int SETSWANA = 0x0432;
    public static final int SINHALA = 0x045B;
    public static final int SLOVAK = 0x041B;
    public static final int SLOVENIAN = 0x0424;
    /**
     * The twenty-one SPANISH_ constants share primary 0x0A and use every sublanguage from 1 to 21.
     * SPANISH_ARGENTINA 0x2C0A is 0x2C0A >> 10 = 11, and SPANISH_UNITED_STATES 0x540A is 21.
     */
    public static final int SPANISH_ARGENTINA = 0x2C0A;
    public static final int SPANISH_BOLIVIA = 0x400A;
    public static final int SPANISH_CHILE = 0x340A;
    public static final int SPANISH_COLOMBIA = 0x240A;
    public static final int SPANISH_COSTA_RICA = 0x140A;
    public static final int SPANISH_DOMINICAN_REPUBLIC = 0x1C0A;
    public static final int SPANISH_ECUADOR = 0x300A;
    public static final int SPANISH_EL_SALVADOR = 0x440A;
    public static final int SPANISH_GUATEMALA = 0x100A;
    public static final int SPANISH_HONDURAS = 0x480A;
    public static final int SPANISH_MEXICO = 0x080A;
    public static final int SPANISH_NICARAGUA = 0x4C0A;
    public static final int SPANISH_PANAMA = 0x180A;
    public static final int SPANISH_PARAGUAY = 0x3C0A;
    public static final int SPANISH_PERU = 0x280A;
    public static final int SPANISH_PUERTO_RICO = 0x500A;
    /**
     * SPANISH_MODERN_SORT 0x0C0A and SPANISH_TRADITIONAL_SORT 0x040A differ only in sublanguage, 3
     * versus 1. None of the constants here set any bit above bit 15.
     */
    public static final int SPANISH_MODERN_SORT = 0x0C0A;
    public static final int SPANISH_TRADITIONAL_SORT = 0x040A;
    public static final int SPANISH_UNITED_STATES = 0x540A;
    public static final int SPANISH_URUGUAY = 0x380A;
    public static final int SPANISH_VENEZUELA = 0x200A;
    /**
     * SWEDISH_FINLAND 0x081D and SWEDISH_SWEDEN 0x041D share primary 0x1D as sublanguages 2 and 1.
     */
    public static final int SWEDISH_FINLAND = 0x081D;
    public static final int SWEDISH_SWEDEN = 0x041D;
    public static final int SYRIAC = 0x045A;
    public static final int TAJIK = 0x0428;
    /**
     * TAMAZIGHT 0x085F is sublanguage 2 of primary 0x5F, and no constant in this class uses
     * sublanguage 1 of that primary.
     */
    public static final int TAMAZIGHT = 0x085F;
    public static final int TAMIL = 0x0449;
    public static final int TATAR = 0x0444;
    public static final int TELUGU = 0x044A;
    public static final int THAI = 0x041E;
    public static final int TIBETAN = 0x0451;
    public static final int TURKISH = 0x041F;
    public static final int TURKMEN = 0x0442;
    public static final int UIGHUR = 0x0480;
    public static final int UKRAINIAN = 0x0422;
    public static final int UPPER_SORBIAN = 0x042E;
    public static final int URDU = 0x0420;
    /**
     * UZBEK_CYRILLIC 0x0843 and UZBEK_LATIN 0x0443 share primary 0x43 and differ only by
     * sublanguage, 2 versus 1.
     */
    public static final int UZBEK_CYRILLIC = 0x0843;
    public static final int UZBEK_LATIN = 0x0443;
    public static final int VIETNAMESE = 0x042A;
    public static final int WELSH = 0x0452;
    public static final int WOLOF = 0x0488;
    public static final int YAKUT = 0x0485;
    public static final int YI = 0x0478;
    /**
     * A constant with no addLanguage call below still works as a number, but getName returns null
     * for it. Adding a constant therefore also needs a matching registration in the static block.
     */
    public static final int YORUBA = 0x046A;

    /**
     * LOCK is used only inside the static block, to serialize the fill of LANGUAGE_NAMES.
     */
    private static Object LOCK = new Object();
    /**
     * Keyed by the boxed ID with the name as value. This declaration must stay above the static
     * block: Java runs static initializers in textual order, so a block placed earlier would see a
     * null map. Entries are added only through addLanguage, which is called only from the static
     * block. The JVM's class-initialization lock therefore makes the filled map visible to any
     * thread that later calls getName without locking.
     */
    private static Map<Integer, String> LANGUAGE_NAMES = new HashMap<>();

    static {
        // The block runs once, during class initialization, right after LANGUAGE_NAMES is created
        // empty, so on that run both size checks pass and the fill proceeds. The checks skip the
        // fill only if the map already holds entries.
        if (LANGUAGE_NAMES.size() == 0) {
            synchronized (LOCK) {
                if (LANGUAGE_NAMES.size() == 0) {
                    // Names use capitalized words joined by underscores, such as "Arabic_U_A_E",
                    // and mostly mirror the constant names in mixed case. addLanguage takes the
                    // name first and the ID second, which is the reverse of the map's key and
                    // value order.
                    addLanguage("Afrikaans", AFRIKAANS);
                    addLanguage("Albanian", ALBANIAN);
                    addLanguage("Alsatian", ALSATIAN);
                    addLanguage("Amharic", AMHARIC);
                    addLanguage("Arabic_Algeria", ARABIC_ALGERIA);
                    addLanguage("Arabic_Bahrain", ARABIC_BAHRAIN);
                    addLanguage("Arabic_Egypt", ARABIC_EGYPT);
                    addLanguage("Arabic_Iraq", ARABIC_IRAQ);
                    addLanguage("Arabic_Jordan", ARABIC_JORDAN);
                    addLanguage("Arabic_Kuwait", ARABIC_KUWAIT);
                    addLanguage("Arabic_Lebanon", ARABIC_LEBANON);
                    addLanguage("Arabic_Libya", ARABIC_LIBYA);
                    addLanguage("Arabic_Morocco", ARABIC_MOROCCO);
                    addLanguage("Arabic_Oman", ARABIC_OMAN);
                    addLanguage("Arabic_Qatar", ARABIC_QATAR);
                    addLanguage("Arabic_Saudi_Arabia", ARABIC_SAUDI_ARABIA);
                    addLanguage("Arabic_Syria", ARABIC_SYRIA);
                    addLanguage("Arabic_Tunisia", ARABIC_TUNISIA);
                    addLanguage("Arabic_U_A_E", ARABIC_U_A_E);
                    addLanguage("Arabic_Yemen", ARABIC_YEMEN);
                    addLanguage("Armenian", ARMENIAN);
                    addLanguage("Assamese", ASSAMESE);
                    addLanguage("Azeri_Cyrillic", AZERI_CYRILLIC);
                    addLanguage("Azeri_Latin", AZERI_LATIN);
                    addLanguage("Bashkir", BASHKIR);
                    addLanguage("Basque", BASQUE);
                    addLanguage("Belarusian", BELARUSIAN);
                    addLanguage("Bengali_Bangladesh", BENGALI_BANGLADESH);
                    addLanguage("Bengali_India", BENGALI_INDIA);
                    addLanguage("Bosnian_Cyrillic", BOSNIAN_CYRILLIC);
                    addLanguage("Bosnian_Latin", BOSNIAN_LATIN);
                    addLanguage("Breton", BRETON);
                    addLanguage("Bulgarian", BULGARIAN);
                    addLanguage("Catalan", CATALAN);
                    // These register the five Chinese variants under distinct names, so
                    // getName(0x0804) gives "Chinese_PRC" and getName(0x0404) gives
                    // "Chinese_Taiwan", even though both share primary 0x04.
                    addLanguage("Chinese_Hong_Kong", CHINESE_HONG_KONG);
                    addLanguage("Chinese_Macao", CHINESE_MACAO);
                    addLanguage("Chinese_PRC", CHINESE_PRC);
                    addLanguage("Chinese_Singapore", CHINESE_SINGAPORE);
                    addLanguage("Chinese_Taiwan", CHINESE_TAIWAN);
                    addLanguage("Corsican", CORSICAN);
                    addLanguage("Croatian", CROATIAN);
                    addLanguage("Croatian_Latin", CROATIAN_LATIN);
                    addLanguage("Czech", CZECH);
                    addLanguage("Danish", DANISH);
                    addLanguage("Dari", DARI);
                    addLanguage("Divehi", DIVEHI);
                    addLanguage("Dutch_Belgium", DUTCH_BELGIUM);
                    addLanguage("Dutch_Netherlands", DUTCH_NETHERLANDS);
                    // The English entries give each of the sixteen sublanguages of primary 0x09
                    // its own name. getName(0x0809) returns "English_United_Kingdom" and
                    // getName(0x0409) returns "English_United_States".
                    addLanguage("English_Australia", ENGLISH_AUSTRALIA);
                    addLanguage("English_Belize", ENGLISH_BELIZE);
                    addLanguage("English_Canada", ENGLISH_CANADA);
                    addLanguage("English_Caribbean", ENGLISH_CARIBBEAN);
                    addLanguage("English_India", ENGLISH_INDIA);
                    addLanguage("English_Ireland", ENGLISH_IRELAND);
                    addLanguage("English_Jamaica", ENGLISH_JAMAICA);
                    addLanguage("English_Malaysia", ENGLISH_MALAYSIA);
                    addLanguage("English_New_Zealand", ENGLISH_NEW_ZEALAND);
                    addLanguage("English_ROP", ENGLISH_ROP);
                    addLanguage("English_Singapore", ENGLISH_SINGAPORE);
                    addLanguage("English_South_Africa", ENGLISH_SOUTH_AFRICA);
                    addLanguage("English_TT", ENGLISH_TT);
                    addLanguage("English_United_Kingdom", ENGLISH_UNITED_KINGDOM);
                    addLanguage("English_United_States", ENGLISH_UNITED_STATES);
                    addLanguage("English_Zimbabwe", ENGLISH_ZIMBABWE);
                    addLanguage("Estonian", ESTONIAN);
                    addLanguage("Faroese", FAROESE);
                    addLanguage("Filipino", FILIPINO);
                    addLanguage("Finnish", FINNISH);
                    addLanguage("French_Belgium", FRENCH_BELGIUM);
                    addLanguage("French_Canada", FRENCH_CANADA);
                    addLanguage("French_France", FRENCH_FRANCE);
                    addLanguage("French_Luxembourg", FRENCH_LUXEMBOURG);
                    addLanguage("French_MC", FRENCH_MC);
                    addLanguage("French_Switzerland", FRENCH_SWITZERLAND);
                    addLanguage("Frisian", FRISIAN);
                    addLanguage("Galician", GALICIAN);
                    addLanguage("Georgian", GEORGIAN);
                    addLanguage("German_Austria", GERMAN_AUSTRIA);
                    addLanguage("German_Germany", GERMAN_GERMANY);
                    addLanguage("German_Liechtenstein", GERMAN_LIECHTENSTEIN);
                    addLanguage("German_Luxembourg", GERMAN_LUXEMBOURG);
                    addLanguage("German_Switzerland", GERMAN_SWITZERLAND);
                    addLanguage("Greek", GREEK);
                    addLanguage("Greenlandic", GREENLANDIC);
                    addLanguage("Gujarati", GUJARATI);
                    addLanguage("Hausa", HAUSA);
                    addLanguage("Hebrew", HEBREW);
                    addLanguage("Hindi", HINDI);
                    addLanguage("Hungarian", HUNGARIAN);
                    addLanguage("Icelandic", ICELANDIC);
                    addLanguage("Igbo", IGBO);
                    addLanguage("Indonesian", INDONESIAN);
                    addLanguage("Inuktitut", INUKTITUT);
                    addLanguage("Inuktitut_Latin", INUKTITUT_LATIN);
                    addLanguage("Irish", IRISH);
                    // "isiXhosa" and "isiZulu" are the only registered names that start with a
                    // lowercase letter. Code that compares or sorts names should not assume a
                    // leading capital.
                    addLanguage("isiXhosa", ISI_XHOSA);
                    addLanguage("isiZulu", ISI_ZULU);
                    addLanguage("Italian_Italy", ITALIAN_ITALY);
                    addLanguage("Italian_Switzerland", ITALIAN_SWITZERLAND);
                    addLanguage("Japanese", JAPANESE);
                    addLanguage("Kannada", KANNADA);
                    addLanguage("Kazakh", KAZAKH);
                    addLanguage("Khmer", KHMER);
                    addLanguage("Kiche", KICHE);
                    addLanguage("Kinyarwanda", KINYARWANDA);
                    addLanguage("Kiswahili", KISWAHILI);
                    addLanguage("Konkani", KONKANI);
                    addLanguage("Korean", KOREAN);
                    addLanguage("Kyrgyz", KYRGYZ);
                    addLanguage("Lao", LAO);
                    addLanguage("Latvian", LATVIAN);
                    addLanguage("Lithuanian", LITHUANIAN);
                    addLanguage("Lower_Sorbian", LOWER_SORBIAN);
                    addLanguage("Luxembourgish", LUXEMBOURGISH);
                    addLanguage("Macedonian", MACEDONIAN);
                    addLanguage("Malay_Brunei_Darussalam", MALAY_BRUNEI_DARUSSALAM);
                    addLanguage("Malay_Malaysia", MALAY_MALAYSIA);
                    addLanguage("Malayalam", MALAYALAM);
                    addLanguage("Maltese", MALTESE);
                    addLanguage("Maori", MAORI);
                    addLanguage("Mapudungun", MAPUDUNGUN);
                    addLanguage("Marathi", MARATHI);
                    addLanguage("Mohawk", MOHAWK);
                    addLanguage("Mongolian_Cyrillic", MONGOLIAN_CYRILLIC);
                    addLanguage("Mongolian_Traditional", MONGOLIAN_TRADITIONAL);
                    addLanguage("Nepali", NEPALI);
                    addLanguage("Norwegian_Bokmal", NORWEGIAN_BOKMAL);
                    addLanguage("Norwegian_Nynorsk", NORWEGIAN_NYNORSK);
                    addLanguage("Occitan", OCCITAN);
                    addLanguage("Odia", ODIA);
                    addLanguage("Pashto", PASHTO);
                    addLanguage("Polish", POLISH);
                    addLanguage("Portuguese_Brazil", PORTUGUESE_BRAZIL);
                    addLanguage("Portuguese_Portugal", PORTUGUESE_PORTUGAL);
                    addLanguage("Punjabi", PUNJABI);
                    addLanguage("Quechua_Bolivia", QUECHUA_BOLIVIA);
                    addLanguage("Quechua_Ecuador", QUECHUA_ECUADOR);
                    addLanguage("Quechua_Peru", QUECHUA_PERU);
                    addLanguage("Romanian", ROMANIAN);
                    addLanguage("Romansh", ROMANSH);
                    addLanguage("Russian", RUSSIAN);
                    // The Sami entries register all nine sublanguages of primary 0x3B, so every ID
                    // from 0x043B to 0x243B in steps of 0x0400 resolves to a name.
                    addLanguage("Sami_Inari", SAMI_INARI);
                    addLanguage("Sami_Lule_Norway", SAMI_LULE_NORWAY);
                    addLanguage("Sami_Lule_Sweden", SAMI_LULE_SWEDEN);
                    addLanguage("Sami_Northern_Finland", SAMI_NORTHERN_FINLAND);
                    addLanguage("Sami_Northern_Norway", SAMI_NORTHERN_NORWAY);
                    addLanguage("Sami_Northern_Sweden", SAMI_NORTHERN_SWEDEN);
                    addLanguage("Sami_Skolt", SAMI_SKOLT);
                    addLanguage("Sami_Southern_Norway", SAMI_SOUTHERN_NORWAY);
                    addLanguage("Sami_Southern_Sweden", SAMI_SOUTHERN_SWEDEN);
                    addLanguage("Sanskrit", SANSKRIT);
                    addLanguage("Serbian_Cyrillic_BIH", SERBIAN_CYRILLIC_BIH);
                    addLanguage("Serbian_Cyrillic_Serbia", SERBIAN_CYRILLIC_SERBIA);
                    addLanguage("Serbian_Latin_BIH", SERBIAN_LATIN_BIH);
                    addLanguage("Serbian_Latin_Serbia", SERBIAN_LATIN_SERBIA);
                    addLanguage("Sesotho_Sa_Leboa", SESOTHO_SA_LEBOA);
                    addLanguage("Setswana", SETSWANA);
                    addLanguage("Sinhala", SINHALA);
                    addLanguage("Slovak", SLOVAK);
                    addLanguage("Slovenian", SLOVENIAN);
                    // The Spanish entries cover sublanguages 1 to 21 of primary 0x0A. For example,
                    // getName(0x540A) returns "Spanish_United_States".
                    addLanguage("Spanish_Argentina", SPANISH_ARGENTINA);
                    addLanguage("Spanish_Bolivia", SPANISH_BOLIVIA);
                    addLanguage("Spanish_Chile", SPANISH_CHILE);
                    addLanguage("Spanish_Colombia", SPANISH_COLOMBIA);
                    addLanguage("Spanish_Costa_Rica", SPANISH_COSTA_RICA);
                    addLanguage("Spanish_Dominican_Republic", SPANISH_DOMINICAN_REPUBLIC);
                    addLanguage("Spanish_Ecuador", SPANISH_ECUADOR);
                    addLanguage("Spanish_El_Salvador", SPANISH_EL_SALVADOR);
                    addLanguage("Spanish_Guatemala", SPANISH_GUATEMALA);
                    addLanguage("Spanish_Honduras", SPANISH_HONDURAS);
                    addLanguage("Spanish_Mexico", SPANISH_MEXICO);
                    addLanguage("Spanish_Nicaragua", SPANISH_NICARAGUA);
                    addLanguage("Spanish_Panama", SPANISH_PANAMA);
                    addLanguage("Spanish_Paraguay", SPANISH_PARAGUAY);
                    addLanguage("Spanish_Peru", SPANISH_PERU);
                    addLanguage("Spanish_Puerto_Rico", SPANISH_PUERTO_RICO);
                    // The two sort variants get separate names, so getName(0x0C0A) returns
                    // "Spanish_Modern_Sort" and getName(0x040A) returns
                    // "Spanish_Traditional_Sort".
                    addLanguage("Spanish_Modern_Sort", SPANISH_MODERN_SORT);
                    addLanguage("Spanish_Traditional_Sort", SPANISH_TRADITIONAL_SORT);
                    addLanguage("Spanish_United_States", SPANISH_UNITED_STATES);
                    addLanguage("Spanish_Uruguay", SPANISH_URUGUAY);
                    addLanguage("Spanish_Venezuela", SPANISH_VENEZUELA);
                    addLanguage("Swedish_Finland", SWEDISH_FINLAND);
                    addLanguage("Swedish_Sweden", SWEDISH_SWEDEN);
                    addLanguage("Syriac", SYRIAC);
                    addLanguage("Tajik", TAJIK);
                    addLanguage("Tamazight", TAMAZIGHT);
                    addLanguage("Tamil", TAMIL);
                    addLanguage("Tatar", TATAR);
                    addLanguage("Telugu", TELUGU);
                    addLanguage("Thai", THAI);
                    addLanguage("Tibetan", TIBETAN);
                    addLanguage("Turkish", TURKISH);
                    addLanguage("Turkmen", TURKMEN);
                    addLanguage("Uighur", UIGHUR);
                    addLanguage("Ukrainian", UKRAINIAN);
                    addLanguage("Upper_Sorbian", UPPER_SORBIAN);
                    addLanguage("Urdu", URDU);
                    addLanguage("Uzbek_Cyrillic", UZBEK_CYRILLIC);
                    addLanguage("Uzbek_Latin", UZBEK_LATIN);
                    addLanguage("Vietnamese", VIETNAMESE);
                    addLanguage("Welsh", WELSH);
                    addLanguage("Wolof", WOLOF);
                    addLanguage("Yakut", YAKUT);
                    addLanguage("Yi", YI);
                    // This is the last registration. Any ID left unregistered after this point
                    // maps to null for the life of the class.
                    addLanguage("Yoruba", YORUBA);
                }
            }
        }
    }

    /**
     * The private constructor prevents instances, since every member is static.
     */
    private LocaleIds() {
    }

    /**
     * put replaces any earlier name stored under the same ID, so if two calls used one ID, the
     * later call's name would be the one getName returns. Apart from that case, the order of calls
     * does not change the result.
     */
    private static void addLanguage(String name, int id)
    {
        LANGUAGE_NAMES.put(id, name);
    }

    /**
     * This is an exact-match lookup on the boxed ID, returning null for anything never registered,
     * including 0 and negative values. A value such as 0x10407 has bits set above bit 15, so it
     * also yields null, even though its low 16 bits equal GERMAN_GERMANY. Callers must handle
     * null.
     */
    static String getName(int id) {
        return LANGUAGE_NAMES.get(id);
    }
}
