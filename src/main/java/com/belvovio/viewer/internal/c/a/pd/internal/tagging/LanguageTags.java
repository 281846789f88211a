package com.belvovio.viewer.internal.c.a.pd.internal.tagging;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Defines the values for well-known language tags describing the natural language associated with the specified document contents.
 */
public class LanguageTags {
    /**
     * Predefined language tag associated with the English language as it is spoken in Australia.
     */
    public static final String EN_AU = "en-AU";

    /**
     * Predefined language tag associated with the French language as it spoken in Canada.
     */
    public static final String FR_CA = "fr-CA";

    /**
     * Predefined language tag associated with the English language as it is spoken in Canada.
     */
    public static final String EN_CA = "en-CA";

    /**
     * Predefined language tag associated with the French language as it is spoken in France.
     */
    public static final String FR_FR = "fr-FR";

    /**
     * Predefined language tag associated with the German language as it is spoken in Germany.
     */
    public static final String DE_DE = "de-DE";

    /**
     * Predefined language tag associated with the Japanese language as it is spoken in Japan.
     */
    public static final String JA_JP = "ja-JP";

    /**
     * Predefined language tag associated with the Russian language as it is spoken in Russia.
     */
    public static final String RU_RU = "ru-RU";

    /**
     * Predefined language tag associated with the Spanish language as it is spoken in Spain.
     */
    public static final String ES_ES = "es-ES";

    /**
     * Predefined language tag associated with the Ukrainian language as it is spoken in Ukraine.
     */
    public static final String UK_UA = "uk-UA";

    /**
     * Predefined language tag associated with the English language as it is spoken in the United Kingdom.
     */
    public static final String EN_GB = "en-GB";

    /**
     * Predefined language tag associated with the English language as it is spoken in the United States.
     */
    public static final String EN_US = "en-US";

    /**
     * Predefined language tag associated with the Chinese language as it is spoken in the mainland of the People's Republic of China.
     */
    public static final String ZH_CN = "zh-CN";

    /**
     * Validates the argument as a two character ISO-639-1 language-code, lower case.
     *
     * @param language The two character language-code
     * @return The lowercase language code if the argument starts with a known ISO-639-1 language-code, otherwise null.
     */
    public static String normalizeLanguage(String language) {
        // Gives the same result as getValidLanguageCode. Every constant above passes, reduced to
        // its language part: EN_AU and EN_US both give "en", and ZH_CN gives "zh".
        return getValidLanguageCode(language);
    }

    /**
     * Validates the value against the list of known ISO-639-1 language codes.
     *
     * @param language The candidate value.
     * @return The lowercase two-character ISO-639-1 language code, or null if it is not known.
     */
    public static String getValidLanguageCode(String language) {
        // Null, empty and one-character input return null before any substring is taken.
        if (language == null || language.length() < 2)
            return null;

        // Only the first two characters are checked and nothing after them is examined, so
        // "fr-CA", "FR" and "french" all give "fr", while "xx-US" gives null. Three-letter codes
        // are judged by their first two letters, so "eng" gives "en" and "deu" gives "de".
        String str = StringHelper.toLower(StringHelper.substring(language, 0, 2));

        // match with a known language code
        boolean flag =
                (("aa".equals(str))
                        || ("ab".equals(str))
                        || ("af".equals(str))
                        || ("am".equals(str))
                        || ("ar".equals(str))
                        || ("as".equals(str))
                        || ("ay".equals(str))
                        || ("az".equals(str))
                        || ("ba".equals(str))
                        || ("be".equals(str))
                        || ("bg".equals(str))
                        || ("bh".equals(str))
                        || ("bi".equals(str))
                        || ("bn".equals(str))
                        || ("bo".equals(str))
                        || ("br".equals(str))
                        || ("ca".equals(str))
                        || ("co".equals(str))
                        || ("cs".equals(str))
                        || ("cy".equals(str))
                        || ("da".equals(str))
                        || ("de".equals(str))
                        || ("dz".equals(str))
                        || ("el".equals(str))
                        || ("en".equals(str))
                        || ("eo".equals(str))
                        || ("es".equals(str))
                        || ("et".equals(str))
                        || ("eu".equals(str))
                        || ("fa".equals(str))
                        || ("fi".equals(str))
                        || ("fj".equals(str))
                        || ("fo".equals(str))
                        || ("fr".equals(str))
                        || ("fy".equals(str))
                        || ("ga".equals(str))
                        || ("gd".equals(str))
                        || ("gl".equals(str))
                        || ("gn".equals(str))
                        || ("gu".equals(str))
                        || ("ha".equals(str))
                        || ("hi".equals(str))
                        || ("hr".equals(str))
                        || ("hu".equals(str))
                        || ("hy".equals(str))
                        || ("ia".equals(str))
                        || ("ie".equals(str))
                        || ("ik".equals(str))
                        || ("in".equals(str))
                        || ("is".equals(str))
                        || ("it".equals(str))
                        || ("iw".equals(str))
                        || ("ja".equals(str))
                        || ("ji".equals(str))
                        || ("jw".equals(str))
                        || ("ka".equals(str))
                        || ("kk".equals(str))
                        || ("kl".equals(str))
                        || ("km".equals(str))
                        || ("kn".equals(str))
                        || ("ko".equals(str))
                        || ("ks".equals(str))
                        || ("ku".equals(str))
                        || ("ky".equals(str))
                        || ("la".equals(str))
                        || ("ln".equals(str))
                        || ("lo".equals(str))
                        || ("lt".equals(str))
                        || ("lv".equals(str))
                        || ("mg".equals(str))
                        || ("mi".equals(str))
                        || ("mk".equals(str))
                        || ("ml".equals(str))
                        || ("mn".equals(str))
                        || ("mo".equals(str))
                        || ("mr".equals(str))
                        || ("ms".equals(str))
                        || ("mt".equals(str))
                        || ("my".equals(str))
                        || ("na".equals(str))
                        || ("ne".equals(str))
                        || ("nl".equals(str))
                        || ("no".equals(str))
                        || ("oc".equals(str))
                        || ("om".equals(str))
                        || ("or".equals(str))
                        || ("pa".equals(str))
                        || ("pl".equals(str))
                        || ("ps".equals(str))
                        || ("pt".equals(str))
                        || ("qu".equals(str))
                        || ("rm".equals(str))
                        || ("rn".equals(str))
                        || ("ro".equals(str))
                        || ("ru".equals(str))
                        || ("rw".equals(str))
                        || ("sa".equals(str))
                        || ("sd".equals(str))
                        || ("sg".equals(str))
                        || ("sh".equals(str))
                        || ("si".equals(str))
                        || ("sk".equals(str))
                        || ("sl".equals(str))
                        || ("sm".equals(str))
                        || ("sn".equals(str))
                        || ("so".equals(str))
                        || ("sq".equals(str))
                        || ("sr".equals(str))
                        || ("ss".equals(str))
                        || ("st".equals(str))
                        || ("su".equals(str))
                        || ("sv".equals(str))
                        || ("sw".equals(str))
                        || ("ta".equals(str))
                        || ("te".equals(str))
                        || ("tg".equals(str))
                        || ("th".equals(str))
                        || ("ti".equals(str))
                        || ("tk".equals(str))
                        || ("tl".equals(str))
                        || ("tn".equals(str))
                        || ("to".equals(str))
                        || ("tr".equals(str))
                        || ("ts".equals(str))
                        || ("tt".equals(str))
                        || ("tw".equals(str))
                        || ("uk".equals(str))
                        || ("ur".equals(str))
                        || ("uz".equals(str))
                        || ("vi".equals(str))
                        || ("vo".equals(str))
                        || ("wo".equals(str))
                        || ("xh".equals(str))
                        || ("yo".equals(str))
                        || ("zh".equals(str))
                        || ("zu".equals(str)));

        // Returns the lowercased prefix, not the input: "EN-gb" yields "en". Membership is exact
        // against the list above, so a code absent from it, such as "he" or "id", yields null,
        // while "iw" and "in" are accepted. Accepting a new code means adding an equals clause to
        // that list.
        return flag ? (str) : null;
    }
}
