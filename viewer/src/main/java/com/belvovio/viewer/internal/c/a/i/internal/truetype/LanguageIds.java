/*
 * Holds Windows locale identifiers (LCIDs) as named constants and builds one map from each value
 * to a readable language name. The map is filled once by the static initializer through addName
 * and is read only through getName. An LCID that was never added yields null. The class has only
 * static members and cannot be instantiated.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import java.util.HashMap;
import java.util.Map;

/**
 * LCID layout, standard on Windows: the low 10 bits give the primary language and the bits above
 * give the sublanguage or region, so related locales differ only in their upper bits. These
 * constants stay below 65536, so no sort bits are set.
 */
public final class LanguageIds
{
	/**
	 * Worked example: 1078 is 0x0436, primary language 0x36 with sublanguage 1. Entries keep
	 * alphabetical name order, not numeric order.
	 */
	public static final int LCID_AFRIKAANS = 1078;
	public static final int LCID_ALBANIAN = 1052;
	public static final int LCID_ALSATIAN = 1156;
	public static final int LCID_AMHARIC = 1118;
	/**
	 * The Arabic entries share primary language 0x01 and differ only in sublanguage: 1025 (0x0401)
	 * is sublanguage 1, 2049 (0x0801) is 2, 3073 (0x0C01) is 3, and 16385 (0x4001) is 16.
	 */
	public static final int LCID_ARABIC_ALGERIA = 5121;
	public static final int LCID_ARABIC_BAHRAIN = 15361;
	public static final int LCID_ARABIC_EGYPT = 3073;
	public static final int LCID_ARABIC_IRAQ = 2049;
	public static final int LCID_ARABIC_JORDAN = 11265;
	public static final int LCID_ARABIC_KUWAIT = 13313;
	public static final int LCID_ARABIC_LEBANON = 12289;
	public static final int LCID_ARABIC_LIBYA = 4097;
	public static final int LCID_ARABIC_MOROCCO = 6145;
	public static final int LCID_ARABIC_OMAN = 8193;
	public static final int LCID_ARABIC_QATAR = 16385;
	public static final int LCID_ARABIC_SAUDI_ARABIA = 1025;
	public static final int LCID_ARABIC_SYRIA = 10241;
	public static final int LCID_ARABIC_TUNISIA = 7169;
	public static final int LCID_ARABIC_U_A_E = 14337;
	public static final int LCID_ARABIC_YEMEN = 9217;
	public static final int LCID_ARMENIAN = 1067;
	public static final int LCID_ASSAMESE = 1101;
	/**
	 * The two Azeri scripts share primary 0x2C: Latin is 1068 (0x042C) and Cyrillic is 2092
	 * (0x082C).
	 */
	public static final int LCID_AZERI_CYRILLIC = 2092;
	public static final int LCID_AZERI_LATIN = 1068;
	public static final int LCID_BASHKIR = 1133;
	public static final int LCID_BASQUE = 1069;
	public static final int LCID_BELARUSIAN = 1059;
	/**
	 * The Bengali entries share primary 0x45: 1093 (0x0445) for India and 2117 (0x0845) for
	 * Bangladesh.
	 */
	public static final int LCID_BENGALI_BANGLADESH = 2117;
	public static final int LCID_BENGALI_INDIA = 1093;
	/**
	 * Bosnian shares primary 0x1A with Croatian and Serbian: 8218 is 0x201A (sublanguage 8) and
	 * 5146 is 0x141A (sublanguage 5).
	 */
	public static final int LCID_BOSNIAN_CYRILLIC = 8218;
	public static final int LCID_BOSNIAN_LATIN = 5146;
	public static final int LCID_BRETON = 1150;
	public static final int LCID_BULGARIAN = 1026;
	public static final int LCID_CATALAN = 1027;
	/**
	 * The Chinese entries share primary 0x04: Taiwan 1028 (0x0404), PRC 2052 (0x0804), Hong Kong
	 * 3076 (0x0C04), Singapore 4100 (0x1004), Macao 5124 (0x1404).
	 */
	public static final int LCID_CHINESE_HONG_KONG = 3076;
	public static final int LCID_CHINESE_MACAO = 5124;
	public static final int LCID_CHINESE_PRC = 2052;
	public static final int LCID_CHINESE_SINGAPORE = 4100;
	public static final int LCID_CHINESE_TAIWAN = 1028;
	public static final int LCID_CORSICAN = 1155;
	/**
	 * Croatian is 1050 (0x041A), sublanguage 1 of primary 0x1A, and Croatian Latin is 4122
	 * (0x101A), sublanguage 4.
	 */
	public static final int LCID_CROATIAN = 1050;
	public static final int LCID_CROATIAN_LATIN = 4122;
	public static final int LCID_CZECH = 1029;
	public static final int LCID_DANISH = 1030;
	public static final int LCID_DARI = 1164;
	public static final int LCID_DIVEHI = 1125;
	/**
	 * Dutch Belgium 2067 (0x0813) and Netherlands 1043 (0x0413) differ only in sublanguage.
	 */
	public static final int LCID_DUTCH_BELGIUM = 2067;
	public static final int LCID_DUTCH_NETHERLANDS = 1043;
	/**
	 * The English entries share primary 0x09 and run through sublanguages 1 to 18, for example
	 * 1033 (0x0409) sublanguage 1, 2057 (0x0809) sublanguage 2, 3081 (0x0C09) sublanguage 3, and
	 * 18441 (0x4809) sublanguage 18.
	 */
	public static final int LCID_ENGLISH_AUSTRALIA = 3081;
	public static final int LCID_ENGLISH_BELIZE = 10249;
	public static final int LCID_ENGLISH_CANADA = 4105;
	public static final int LCID_ENGLISH_CARIBBEAN = 9225;
	public static final int LCID_ENGLISH_INDIA = 16393;
	public static final int LCID_ENGLISH_IRELAND = 6153;
	public static final int LCID_ENGLISH_JAMAICA = 8201;
	public static final int LCID_ENGLISH_MALAYSIA = 17417;
	public static final int LCID_ENGLISH_NEW_ZEALAND = 5129;
	public static final int LCID_ENGLISH_ROP = 13321;
	public static final int LCID_ENGLISH_SINGAPORE = 18441;
	public static final int LCID_ENGLISH_SOUTH_AFRICA = 7177;
	public static final int LCID_ENGLISH_TT = 11273;
	public static final int LCID_ENGLISH_UNITED_KINGDOM = 2057;
	public static final int LCID_ENGLISH_UNITED_STATES = 1033;
	public static final int LCID_ENGLISH_ZIMBABWE = 12297;
	public static final int LCID_ESTONIAN = 1061;
	public static final int LCID_FAROESE = 1080;
	public static final int LCID_FILIPINO = 1124;
	public static final int LCID_FINNISH = 1035;
	/**
	 * The French entries share primary 0x0C: France 1036 (0x040C) through MC 6156 (0x180C),
	 * sublanguages 1 to 6.
	 */
	public static final int LCID_FRENCH_BELGIUM = 2060;
	public static final int LCID_FRENCH_CANADA = 3084;
	public static final int LCID_FRENCH_FRANCE = 1036;
	public static final int LCID_FRENCH_LUXEMBOURG = 5132;
	public static final int LCID_FRENCH_MC = 6156;
	public static final int LCID_FRENCH_SWITZERLAND = 4108;
	public static final int LCID_FRISIAN = 1122;
	public static final int LCID_GALICIAN = 1110;
	public static final int LCID_GEORGIAN = 1079;
	/**
	 * The German entries share primary 0x07: Germany 1031 (0x0407), Switzerland 2055 (0x0807),
	 * Austria 3079 (0x0C07), Luxembourg 4103 (0x1007), Liechtenstein 5127 (0x1407).
	 */
	public static final int LCID_GERMAN_AUSTRIA = 3079;
	public static final int LCID_GERMAN_GERMANY = 1031;
	public static final int LCID_GERMAN_LIECHTENSTEIN = 5127;
	public static final int LCID_GERMAN_LUXEMBOURG = 4103;
	public static final int LCID_GERMAN_SWITZERLAND = 2055;
	public static final int LCID_GREEK = 1032;
	public static final int LCID_GREENLANDIC = 1135;
	public static final int LCID_GUJARATI = 1095;
	public static final int LCID_HAUSA = 1128;
	public static final int LCID_HEBREW = 1037;
	public static final int LCID_HINDI = 1081;
	public static final int LCID_HUNGARIAN = 1038;
	public static final int LCID_ICELANDIC = 1039;
	public static final int LCID_IGBO = 1136;
	public static final int LCID_INDONESIAN = 1057;
	public static final int LCID_INUKTITUT = 1117;
	/**
	 * The two Inuktitut entries share primary 0x5D: 1117 (0x045D) and the Latin 2141 (0x085D).
	 */
	public static final int LCID_INUKTITUT_LATIN = 2141;
	/**
	 * Irish is 2108 (0x083C), so it uses sublanguage 2 of primary 0x3C.
	 */
	public static final int LCID_IRISH = 2108;
	public static final int LCID_ISIXHOSA = 1076;
	public static final int LCID_ISIZULU = 1077;
	/**
	 * Italian Italy 1040 (0x0410) and Switzerland 2064 (0x0810) share primary 0x10.
	 */
	public static final int LCID_ITALIAN_ITALY = 1040;
	public static final int LCID_ITALIAN_SWITZERLAND = 2064;
	public static final int LCID_JAPANESE = 1041;
	public static final int LCID_KANNADA = 1099;
	public static final int LCID_KAZAKH = 1087;
	public static final int LCID_KHMER = 1107;
	public static final int LCID_KICHE = 1158;
	public static final int LCID_KINYARWANDA = 1159;
	public static final int LCID_KISWAHILI = 1089;
	public static final int LCID_KONKANI = 1111;
	public static final int LCID_KOREAN = 1042;
	public static final int LCID_KYRGYZ = 1088;
	public static final int LCID_LAO = 1108;
	public static final int LCID_LATVIAN = 1062;
	public static final int LCID_LITHUANIAN = 1063;
	/**
	 * Lower Sorbian 2094 (0x082E) pairs with Upper Sorbian 1070 (0x042E) under primary 0x2E.
	 */
	public static final int LCID_LOWER_SORBIAN = 2094;
	public static final int LCID_LUXEMBOURGISH = 1134;
	public static final int LCID_MACEDONIAN = 1071;
	/**
	 * The Malay entries share primary 0x3E: Malaysia 1086 (0x043E) and Brunei Darussalam 2110
	 * (0x083E).
	 */
	public static final int LCID_MALAY_BRUNEI_DARUSSALAM = 2110;
	public static final int LCID_MALAY_MALAYSIA = 1086;
	public static final int LCID_MALAYALAM = 1100;
	public static final int LCID_MALTESE = 1082;
	public static final int LCID_MAORI = 1153;
	public static final int LCID_MAPUDUNGUN = 1146;
	public static final int LCID_MARATHI = 1102;
	public static final int LCID_MOHAWK = 1148;
	/**
	 * The Mongolian scripts share primary 0x50: Cyrillic 1104 (0x0450) and Traditional 2128
	 * (0x0850).
	 */
	public static final int LCID_MONGOLIAN_CYRILLIC = 1104;
	public static final int LCID_MONGOLIAN_TRADITIONAL = 2128;
	public static final int LCID_NEPALI = 1121;
	/**
	 * Norwegian Bokmal 1044 (0x0414) and Nynorsk 2068 (0x0814) share primary 0x14.
	 */
	public static final int LCID_NORWEGIAN_BOKMAL = 1044;
	public static final int LCID_NORWEGIAN_NYNORSK = 2068;
	public static final int LCID_OCCITAN = 1154;
	public static final int LCID_ODIA = 1096;
	public static final int LCID_PASHTO = 1123;
	public static final int LCID_POLISH = 1045;
	/**
	 * Portuguese Brazil 1046 (0x0416) and Portugal 2070 (0x0816) share primary 0x16.
	 */
	public static final int LCID_PORTUGUESE_BRAZIL = 1046;
	public static final int LCID_PORTUGUESE_PORTUGAL = 2070;
	public static final int LCID_PUNJABI = 1094;
	/**
	 * The Quechua entries share primary 0x6B with sublanguages 1 to 3: 1131 (0x046B), 2155
	 * (0x086B), 3179 (0x0C6B).
	 */
	public static final int LCID_QUECHUA_BOLIVIA = 1131;
	public static final int LCID_QUECHUA_ECUADOR = 2155;
	public static final int LCID_QUECHUA_PERU = 3179;
	public static final int LCID_ROMANIAN = 1048;
	public static final int LCID_ROMANSH = 1047;
	public static final int LCID_RUSSIAN = 1049;
	/**
	 * The Sami entries share primary 0x3B and take sublanguages 1 to 9, from Northern Norway 1083
	 * (0x043B) to Inari 9275 (0x243B).
	 */
	public static final int LCID_SAMI_INARI = 9275;
	public static final int LCID_SAMI_LULE_NORWAY = 4155;
	public static final int LCID_SAMI_LULE_SWEDEN = 5179;
	public static final int LCID_SAMI_NORTHERN_FINLAND = 3131;
	public static final int LCID_SAMI_NORTHERN_NORWAY = 1083;
	public static final int LCID_SAMI_NORTHERN_SWEDEN = 2107;
	public static final int LCID_SAMI_SKOLT = 8251;
	public static final int LCID_SAMI_SOUTHERN_NORWAY = 6203;
	public static final int LCID_SAMI_SOUTHERN_SWEDEN = 7227;
	public static final int LCID_SANSKRIT = 1103;
	/**
	 * The Serbian entries also use primary 0x1A: Latin Serbia 2074 (0x081A), Cyrillic Serbia 3098
	 * (0x0C1A), Latin BIH 6170 (0x181A), Cyrillic BIH 7194 (0x1C1A).
	 */
	public static final int LCID_SERBIAN_CYRILLIC_BIH = 7194;
	public static final int LCID_SERBIAN_CYRILLIC_SERBIA = 3098;
	public static final int LCID_SERBIAN_LATIN_BIH = 6170;
	public static final int LCID_SERBIAN_LATIN_SERBIA = 2074;
	public static final int LCID_SESOTHO_SA_LEBOA = 1132;
	public static final int LCID_SETSWANA = 1074;
	public static final int LCID_SINHALA = 1115;
	public static final int LCID_SLOVAK = 1051;
	public static final int LCID_SLOVENIAN = 1060;
	/**
	 * The Spanish entries share primary 0x0A, for example Argentina 11274 (0x2C0A), sublanguage
	 * 11.
	 */
	public static final int LCID_SPANISH_ARGENTINA = 11274;
	public static final int LCID_SPANISH_BOLIVIA = 16394;
	public static final int LCID_SPANISH_CHILE = 13322;
	public static final int LCID_SPANISH_COLOMBIA = 9226;
	public static final int LCID_SPANISH_COSTA_RICA = 5130;
	public static final int LCID_SPANISH_DOMINICAN_REPUBLIC = 7178;
	public static final int LCID_SPANISH_ECUADOR = 12298;
	public static final int LCID_SPANISH_EL_SALVADOR = 17418;
	public static final int LCID_SPANISH_GUATEMALA = 4106;
	public static final int LCID_SPANISH_HONDURAS = 18442;
	public static final int LCID_SPANISH_MEXICO = 2058;
	public static final int LCID_SPANISH_NICARAGUA = 19466;
	public static final int LCID_SPANISH_PANAMA = 6154;
	public static final int LCID_SPANISH_PARAGUAY = 15370;
	public static final int LCID_SPANISH_PERU = 10250;
	public static final int LCID_SPANISH_PUERTO_RICO = 20490;
	/**
	 * Spain has two identifiers for two sort orders: modern 3082 (0x0C0A) and traditional 1034
	 * (0x040A).
	 */
	public static final int LCID_SPANISH_MODERN_SORT = 3082;
	public static final int LCID_SPANISH_TRADITIONAL_SORT = 1034;
	/**
	 * 21514 (0x540A), sublanguage 21, is the largest value in the class.
	 */
	public static final int LCID_SPANISH_UNITED_STATES = 21514;
	public static final int LCID_SPANISH_URUGUAY = 14346;
	public static final int LCID_SPANISH_VENEZUELA = 8202;
	/**
	 * Swedish Finland 2077 (0x081D) and Sweden 1053 (0x041D) share primary 0x1D.
	 */
	public static final int LCID_SWEDISH_FINLAND = 2077;
	public static final int LCID_SWEDISH_SWEDEN = 1053;
	public static final int LCID_SYRIAC = 1114;
	public static final int LCID_TAJIK = 1064;
	/**
	 * Tamazight 2143 (0x085F) uses sublanguage 2 of primary 0x5F.
	 */
	public static final int LCID_TAMAZIGHT = 2143;
	public static final int LCID_TAMIL = 1097;
	public static final int LCID_TATAR = 1092;
	public static final int LCID_TELUGU = 1098;
	public static final int LCID_THAI = 1054;
	public static final int LCID_TIBETAN = 1105;
	public static final int LCID_TURKISH = 1055;
	public static final int LCID_TURKMEN = 1090;
	public static final int LCID_UIGHUR = 1152;
	public static final int LCID_UKRAINIAN = 1058;
	public static final int LCID_UPPER_SORBIAN = 1070;
	public static final int LCID_URDU = 1056;
	/**
	 * The Uzbek scripts share primary 0x43: Cyrillic 2115 (0x0843) and Latin 1091 (0x0443).
	 */
	public static final int LCID_UZBEK_CYRILLIC = 2115;
	public static final int LCID_UZBEK_LATIN = 1091;
	public static final int LCID_VIETNAMESE = 1066;
	public static final int LCID_WELSH = 1106;
	public static final int LCID_WOLOF = 1160;
	public static final int LCID_YAKUT = 1157;
	public static final int LCID_YI = 1144;
	public static final int LCID_YORUBA = 1130;

	/**
	 * Used only by the static initializer, which is the only code that fills the map.
	 */
	private static Object LOCK = new Object();
	/**
	 * A plain HashMap keyed by the boxed LCID. Nothing shown writes to it after class
	 * initialization, and the JVM makes those writes visible to any thread that uses the class
	 * afterwards.
	 */
	private static Map<Integer, String> NAMES = new HashMap<Integer, String>();

	/**
	 * The JVM runs this block once, under its class-initialization lock, before getName can be
	 * reached. The map is therefore empty on entry, and both size checks pass.
	 */
	static
	{
		if (NAMES.size() == 0)
		{
			synchronized (LOCK)
			{
				if (NAMES.size() == 0)
				{
					// The names are written out by hand rather than derived from the constant
					// names. They replace spaces with underscores and use mixed case, with
					// exceptions such as "Chinese_PRC" and "isiXhosa".
					addName("Afrikaans", LCID_AFRIKAANS);
					addName("Albanian", LCID_ALBANIAN);
					addName("Alsatian", LCID_ALSATIAN);
					addName("Amharic", LCID_AMHARIC);
					addName("Arabic_Algeria", LCID_ARABIC_ALGERIA);
					addName("Arabic_Bahrain", LCID_ARABIC_BAHRAIN);
					addName("Arabic_Egypt", LCID_ARABIC_EGYPT);
					addName("Arabic_Iraq", LCID_ARABIC_IRAQ);
					addName("Arabic_Jordan", LCID_ARABIC_JORDAN);
					addName("Arabic_Kuwait", LCID_ARABIC_KUWAIT);
					addName("Arabic_Lebanon", LCID_ARABIC_LEBANON);
					addName("Arabic_Libya", LCID_ARABIC_LIBYA);
					addName("Arabic_Morocco", LCID_ARABIC_MOROCCO);
					addName("Arabic_Oman", LCID_ARABIC_OMAN);
					addName("Arabic_Qatar", LCID_ARABIC_QATAR);
					addName("Arabic_Saudi_Arabia", LCID_ARABIC_SAUDI_ARABIA);
					addName("Arabic_Syria", LCID_ARABIC_SYRIA);
					addName("Arabic_Tunisia", LCID_ARABIC_TUNISIA);
					addName("Arabic_U_A_E", LCID_ARABIC_U_A_E);
					addName("Arabic_Yemen", LCID_ARABIC_YEMEN);
					addName("Armenian", LCID_ARMENIAN);
					addName("Assamese", LCID_ASSAMESE);
					addName("Azeri_Cyrillic", LCID_AZERI_CYRILLIC);
					addName("Azeri_Latin", LCID_AZERI_LATIN);
					addName("Bashkir", LCID_BASHKIR);
					addName("Basque", LCID_BASQUE);
					addName("Belarusian", LCID_BELARUSIAN);
					addName("Bengali_Bangladesh", LCID_BENGALI_BANGLADESH);
					addName("Bengali_India", LCID_BENGALI_INDIA);
					addName("Bosnian_Cyrillic", LCID_BOSNIAN_CYRILLIC);
					addName("Bosnian_Latin", LCID_BOSNIAN_LATIN);
					addName("Breton", LCID_BRETON);
					addName("Bulgarian", LCID_BULGARIAN);
					addName("Catalan", LCID_CATALAN);
					addName("Chinese_Hong_Kong", LCID_CHINESE_HONG_KONG);
					addName("Chinese_Macao", LCID_CHINESE_MACAO);
					addName("Chinese_PRC", LCID_CHINESE_PRC);
					addName("Chinese_Singapore", LCID_CHINESE_SINGAPORE);
					addName("Chinese_Taiwan", LCID_CHINESE_TAIWAN);
					addName("Corsican", LCID_CORSICAN);
					addName("Croatian", LCID_CROATIAN);
					addName("Croatian_Latin", LCID_CROATIAN_LATIN);
					addName("Czech", LCID_CZECH);
					addName("Danish", LCID_DANISH);
					addName("Dari", LCID_DARI);
					addName("Divehi", LCID_DIVEHI);
					addName("Dutch_Belgium", LCID_DUTCH_BELGIUM);
					addName("Dutch_Netherlands", LCID_DUTCH_NETHERLANDS);
					addName("English_Australia", LCID_ENGLISH_AUSTRALIA);
					addName("English_Belize", LCID_ENGLISH_BELIZE);
					addName("English_Canada", LCID_ENGLISH_CANADA);
					addName("English_Caribbean", LCID_ENGLISH_CARIBBEAN);
					addName("English_India", LCID_ENGLISH_INDIA);
					addName("English_Ireland", LCID_ENGLISH_IRELAND);
					addName("English_Jamaica", LCID_ENGLISH_JAMAICA);
					addName("English_Malaysia", LCID_ENGLISH_MALAYSIA);
					addName("English_New_Zealand", LCID_ENGLISH_NEW_ZEALAND);
					addName("English_ROP", LCID_ENGLISH_ROP);
					addName("English_Singapore", LCID_ENGLISH_SINGAPORE);
					addName("English_South_Africa", LCID_ENGLISH_SOUTH_AFRICA);
					addName("English_TT", LCID_ENGLISH_TT);
					addName("English_United_Kingdom", LCID_ENGLISH_UNITED_KINGDOM);
					addName("English_United_States", LCID_ENGLISH_UNITED_STATES);
					addName("English_Zimbabwe", LCID_ENGLISH_ZIMBABWE);
					addName("Estonian", LCID_ESTONIAN);
					addName("Faroese", LCID_FAROESE);
					addName("Filipino", LCID_FILIPINO);
					addName("Finnish", LCID_FINNISH);
					addName("French_Belgium", LCID_FRENCH_BELGIUM);
					addName("French_Canada", LCID_FRENCH_CANADA);
					addName("French_France", LCID_FRENCH_FRANCE);
					addName("French_Luxembourg", LCID_FRENCH_LUXEMBOURG);
					addName("French_MC", LCID_FRENCH_MC);
					addName("French_Switzerland", LCID_FRENCH_SWITZERLAND);
					addName("Frisian", LCID_FRISIAN);
					addName("Galician", LCID_GALICIAN);
					addName("Georgian", LCID_GEORGIAN);
					addName("German_Austria", LCID_GERMAN_AUSTRIA);
					addName("German_Germany", LCID_GERMAN_GERMANY);
					addName("German_Liechtenstein", LCID_GERMAN_LIECHTENSTEIN);
					addName("German_Luxembourg", LCID_GERMAN_LUXEMBOURG);
					addName("German_Switzerland", LCID_GERMAN_SWITZERLAND);
					addName("Greek", LCID_GREEK);
					addName("Greenlandic", LCID_GREENLANDIC);
					addName("Gujarati", LCID_GUJARATI);
					addName("Hausa", LCID_HAUSA);
					addName("Hebrew", LCID_HEBREW);
					addName("Hindi", LCID_HINDI);
					addName("Hungarian", LCID_HUNGARIAN);
					addName("Icelandic", LCID_ICELANDIC);
					addName("Igbo", LCID_IGBO);
					addName("Indonesian", LCID_INDONESIAN);
					addName("Inuktitut", LCID_INUKTITUT);
					addName("Inuktitut_Latin", LCID_INUKTITUT_LATIN);
					addName("Irish", LCID_IRISH);
					// The stored spelling keeps the lowercase prefix, so "isiXhosa" differs in
					// case from its constant name LCID_ISIXHOSA.
					addName("isiXhosa", LCID_ISIXHOSA);
					addName("isiZulu", LCID_ISIZULU);
					addName("Italian_Italy", LCID_ITALIAN_ITALY);
					addName("Italian_Switzerland", LCID_ITALIAN_SWITZERLAND);
					addName("Japanese", LCID_JAPANESE);
					addName("Kannada", LCID_KANNADA);
					addName("Kazakh", LCID_KAZAKH);
					addName("Khmer", LCID_KHMER);
					addName("Kiche", LCID_KICHE);
					addName("Kinyarwanda", LCID_KINYARWANDA);
					addName("Kiswahili", LCID_KISWAHILI);
					addName("Konkani", LCID_KONKANI);
					addName("Korean", LCID_KOREAN);
					addName("Kyrgyz", LCID_KYRGYZ);
					addName("Lao", LCID_LAO);
					addName("Latvian", LCID_LATVIAN);
					addName("Lithuanian", LCID_LITHUANIAN);
					addName("Lower_Sorbian", LCID_LOWER_SORBIAN);
					addName("Luxembourgish", LCID_LUXEMBOURGISH);
					addName("Macedonian", LCID_MACEDONIAN);
					addName("Malay_Brunei_Darussalam", LCID_MALAY_BRUNEI_DARUSSALAM);
					addName("Malay_Malaysia", LCID_MALAY_MALAYSIA);
					addName("Malayalam", LCID_MALAYALAM);
					addName("Maltese", LCID_MALTESE);
					addName("Maori", LCID_MAORI);
					addName("Mapudungun", LCID_MAPUDUNGUN);
					addName("Marathi", LCID_MARATHI);
					addName("Mohawk", LCID_MOHAWK);
					addName("Mongolian_Cyrillic", LCID_MONGOLIAN_CYRILLIC);
					addName("Mongolian_Traditional", LCID_MONGOLIAN_TRADITIONAL);
					addName("Nepali", LCID_NEPALI);
					addName("Norwegian_Bokmal", LCID_NORWEGIAN_BOKMAL);
					addName("Norwegian_Nynorsk", LCID_NORWEGIAN_NYNORSK);
					addName("Occitan", LCID_OCCITAN);
					addName("Odia", LCID_ODIA);
					addName("Pashto", LCID_PASHTO);
					addName("Polish", LCID_POLISH);
					addName("Portuguese_Brazil", LCID_PORTUGUESE_BRAZIL);
					addName("Portuguese_Portugal", LCID_PORTUGUESE_PORTUGAL);
					addName("Punjabi", LCID_PUNJABI);
					addName("Quechua_Bolivia", LCID_QUECHUA_BOLIVIA);
					addName("Quechua_Ecuador", LCID_QUECHUA_ECUADOR);
					addName("Quechua_Peru", LCID_QUECHUA_PERU);
					addName("Romanian", LCID_ROMANIAN);
					addName("Romansh", LCID_ROMANSH);
					addName("Russian", LCID_RUSSIAN);
					addName("Sami_Inari", LCID_SAMI_INARI);
					addName("Sami_Lule_Norway", LCID_SAMI_LULE_NORWAY);
					addName("Sami_Lule_Sweden", LCID_SAMI_LULE_SWEDEN);
					addName("Sami_Northern_Finland", LCID_SAMI_NORTHERN_FINLAND);
					addName("Sami_Northern_Norway", LCID_SAMI_NORTHERN_NORWAY);
					addName("Sami_Northern_Sweden", LCID_SAMI_NORTHERN_SWEDEN);
					addName("Sami_Skolt", LCID_SAMI_SKOLT);
					addName("Sami_Southern_Norway", LCID_SAMI_SOUTHERN_NORWAY);
					addName("Sami_Southern_Sweden", LCID_SAMI_SOUTHERN_SWEDEN);
					addName("Sanskrit", LCID_SANSKRIT);
					addName("Serbian_Cyrillic_BIH", LCID_SERBIAN_CYRILLIC_BIH);
					addName("Serbian_Cyrillic_Serbia", LCID_SERBIAN_CYRILLIC_SERBIA);
					addName("Serbian_Latin_BIH", LCID_SERBIAN_LATIN_BIH);
					addName("Serbian_Latin_Serbia", LCID_SERBIAN_LATIN_SERBIA);
					addName("Sesotho_Sa_Leboa", LCID_SESOTHO_SA_LEBOA);
					addName("Setswana", LCID_SETSWANA);
					addName("Sinhala", LCID_SINHALA);
					addName("Slovak", LCID_SLOVAK);
					addName("Slovenian", LCID_SLOVENIAN);
					addName("Spanish_Argentina", LCID_SPANISH_ARGENTINA);
					addName("Spanish_Bolivia", LCID_SPANISH_BOLIVIA);
					addName("Spanish_Chile", LCID_SPANISH_CHILE);
					addName("Spanish_Colombia", LCID_SPANISH_COLOMBIA);
					addName("Spanish_Costa_Rica", LCID_SPANISH_COSTA_RICA);
					addName("Spanish_Dominican_Republic", LCID_SPANISH_DOMINICAN_REPUBLIC);
					addName("Spanish_Ecuador", LCID_SPANISH_ECUADOR);
					addName("Spanish_El_Salvador", LCID_SPANISH_EL_SALVADOR);
					addName("Spanish_Guatemala", LCID_SPANISH_GUATEMALA);
					addName("Spanish_Honduras", LCID_SPANISH_HONDURAS);
					addName("Spanish_Mexico", LCID_SPANISH_MEXICO);
					addName("Spanish_Nicaragua", LCID_SPANISH_NICARAGUA);
					addName("Spanish_Panama", LCID_SPANISH_PANAMA);
					addName("Spanish_Paraguay", LCID_SPANISH_PARAGUAY);
					addName("Spanish_Peru", LCID_SPANISH_PERU);
					addName("Spanish_Puerto_Rico", LCID_SPANISH_PUERTO_RICO);
					// Both Spanish sort identifiers map to their own names, so getName tells the
					// modern and traditional variants apart.
					addName("Spanish_Modern_Sort", LCID_SPANISH_MODERN_SORT);
					addName("Spanish_Traditional_Sort", LCID_SPANISH_TRADITIONAL_SORT);
					addName("Spanish_United_States", LCID_SPANISH_UNITED_STATES);
					addName("Spanish_Uruguay", LCID_SPANISH_URUGUAY);
					addName("Spanish_Venezuela", LCID_SPANISH_VENEZUELA);
					addName("Swedish_Finland", LCID_SWEDISH_FINLAND);
					addName("Swedish_Sweden", LCID_SWEDISH_SWEDEN);
					addName("Syriac", LCID_SYRIAC);
					addName("Tajik", LCID_TAJIK);
					addName("Tamazight", LCID_TAMAZIGHT);
					addName("Tamil", LCID_TAMIL);
					addName("Tatar", LCID_TATAR);
					addName("Telugu", LCID_TELUGU);
					addName("Thai", LCID_THAI);
					addName("Tibetan", LCID_TIBETAN);
					addName("Turkish", LCID_TURKISH);
					addName("Turkmen", LCID_TURKMEN);
					addName("Uighur", LCID_UIGHUR);
					addName("Ukrainian", LCID_UKRAINIAN);
					addName("Upper_Sorbian", LCID_UPPER_SORBIAN);
					addName("Urdu", LCID_URDU);
					addName("Uzbek_Cyrillic", LCID_UZBEK_CYRILLIC);
					addName("Uzbek_Latin", LCID_UZBEK_LATIN);
					addName("Vietnamese", LCID_VIETNAMESE);
					addName("Welsh", LCID_WELSH);
					addName("Wolof", LCID_WOLOF);
					addName("Yakut", LCID_YAKUT);
					addName("Yi", LCID_YI);
					// Last entry: when initialization completes, each constant declared above has
					// one call in this block.
					addName("Yoruba", LCID_YORUBA);
				}
			}
		}
	}

	/**
	 * Private so that the class is used only through its constants and static methods.
	 */
	private LanguageIds()
	{
	}

	private static void addName(String name, int lcid)
	{
		// Uses put, so a second call with the same LCID would replace the earlier name and the
		// last call would win.
		NAMES.put(Integer.valueOf(lcid), name);
	}

	/**
	 * Looks up the name for an LCID, for example 1033 gives "English_United_States". Any value
	 * never passed to addName, such as 0 or a sort-variant LCID with bits above 16 set, returns
	 * null, so callers must handle a missing name.
	 */
	static String getName(int lcid)
	{
		// The boxed key is compared with equals, so the lookup works for values outside the
		// Integer cache too.
		return NAMES.get(Integer.valueOf(lcid));
	}
}
