/*
 * Holds the list of GS1 Application Identifier specifications and finds the one that applies to an
 * element string. A static initializer fills the public aiSpecs list once, when the class is
 * initialized, with AiSpec, NumericAiSpec, PrefixedAiSpec and DigitsOnlyPrefixedAiSpec entries,
 * each keyed by a prefix string, and some carry a CheckDigitTransform. find walks that list in
 * insertion order and returns the first entry whose prefix begins the given string, or null if
 * none does. Because aiSpecs is public and mutable, entries added to it later are also searched,
 * after these.
 */
package com.belvovio.viewer.internal.shaded.engine.core.base.gs1;

import java.util.Arrays;
import java.util.Iterator;

import com.belvovio.viewer.internal.collections3.ArrayList2;

public class ApplicationIdentifierTable {

    private static final ArrayList2<Character> charSet = ArrayList2.fromCollection(Arrays.asList('è', 'Ï', 'i'));

    ///
    /// The table identifies all valid Application Identifiers and their specification
    /// as used by a Gs1 Element String.
    ///
    public static ArrayList2<AiSpec> aiSpecs = new ArrayList2<>();

    static {
        // These entries carry a CheckDigitTransform, whose apply replaces the last character of a
        // digit string with a recomputed check digit. The full set is 00, 01, 02, 253, 255, 402,
        // 410 to 417, 8003, 8006, 8017, 8018 and 8026.
        aiSpecs.add(new NumericAiSpec("00", 18, false, new CheckDigitTransform()));
        aiSpecs.add(new NumericAiSpec("01", 14, false, new CheckDigitTransform()));
        aiSpecs.add(new NumericAiSpec("02", 14, false, new CheckDigitTransform()));
        aiSpecs.add(new AiSpec("10", 1, 20, true));
        aiSpecs.add(new NumericAiSpec("11", 6, false));
        aiSpecs.add(new NumericAiSpec("12", 6, false));
        aiSpecs.add(new NumericAiSpec("13", 6, false));
        aiSpecs.add(new NumericAiSpec("15", 6, false));
        aiSpecs.add(new NumericAiSpec("16", 6, false));
        aiSpecs.add(new NumericAiSpec("17", 6, false));
        aiSpecs.add(new NumericAiSpec("20", 2, false));
        aiSpecs.add(new AiSpec("21", 1, 20, true));
        aiSpecs.add(new AiSpec("22", 1, 20, true));
        aiSpecs.add(new AiSpec("235", 1, 28, true));
        aiSpecs.add(new AiSpec("240", 1, 30, true));
        aiSpecs.add(new AiSpec("241", 1, 30, true));
        aiSpecs.add(new NumericAiSpec("242", 6, true));
        aiSpecs.add(new AiSpec("243", 1, 20, true));
        aiSpecs.add(new AiSpec("250", 1, 30, true));
        aiSpecs.add(new AiSpec("251", 1, 30, true));
        // DigitsOnlyPrefixedAiSpec's super call names the PrefixedAiSpec arguments as prefix,
        // minimum length, maximum length, variable-length flag, minimum prefix length and check
        // digit transform. For 253 this means 13 to 30 characters with a minimum prefix length of
        // 13.
        aiSpecs.add(new PrefixedAiSpec("253", 13, 30, true, 13, new CheckDigitTransform()));
        aiSpecs.add(new AiSpec("254", 1, 20, true));
        // 255 is the only DigitsOnlyPrefixedAiSpec, so it gets the PrefixedAiSpec checks with its
        // own 13 to 25 bounds. After those checks it also fails validation if the application
        // value holds any non-digit.
        aiSpecs.add(new DigitsOnlyPrefixedAiSpec("255", 13, 25, true, 13, new CheckDigitTransform()));
        aiSpecs.add(new NumericAiSpec("30", 1, 8, true));
        // find compares only against the prefix string, so an element string such as 3102000500
        // starts with 310 and returns this entry whatever its fourth digit is.
        aiSpecs.add(new NumericAiSpec("310", true, 6, false));
        aiSpecs.add(new NumericAiSpec("311", true, 6, false));
        aiSpecs.add(new NumericAiSpec("312", true, 6, false));
        aiSpecs.add(new NumericAiSpec("313", true, 6, false));
        aiSpecs.add(new NumericAiSpec("314", true, 6, false));
        aiSpecs.add(new NumericAiSpec("315", true, 6, false));
        aiSpecs.add(new NumericAiSpec("316", true, 6, false));
        aiSpecs.add(new NumericAiSpec("32", true, 6, false));
        aiSpecs.add(new NumericAiSpec("330", true, 6, false));
        aiSpecs.add(new NumericAiSpec("331", true, 6, false));
        aiSpecs.add(new NumericAiSpec("332", true, 6, false));
        aiSpecs.add(new NumericAiSpec("333", true, 6, false));
        aiSpecs.add(new NumericAiSpec("334", true, 6, false));
        aiSpecs.add(new NumericAiSpec("335", true, 6, false));
        aiSpecs.add(new NumericAiSpec("336", true, 6, false));
        aiSpecs.add(new NumericAiSpec("337", true, 6, false));
        aiSpecs.add(new NumericAiSpec("34", true, 6, false));
        aiSpecs.add(new NumericAiSpec("350", true, 6, false));
        aiSpecs.add(new NumericAiSpec("351", true, 6, false));
        aiSpecs.add(new NumericAiSpec("352", true, 6, false));
        aiSpecs.add(new NumericAiSpec("353", true, 6, false));
        aiSpecs.add(new NumericAiSpec("354", true, 6, false));
        aiSpecs.add(new NumericAiSpec("355", true, 6, false));
        aiSpecs.add(new NumericAiSpec("356", true, 6, false));
        aiSpecs.add(new NumericAiSpec("357", true, 6, false));
        aiSpecs.add(new NumericAiSpec("36", true, 6, false));
        aiSpecs.add(new NumericAiSpec("37", 1, 8, true));
        aiSpecs.add(new NumericAiSpec("390", true, 1, 15, true));
        aiSpecs.add(new NumericAiSpec("391", true, 3, 18, true));
        aiSpecs.add(new NumericAiSpec("392", true, 1, 15, true));
        aiSpecs.add(new NumericAiSpec("393", true, 3, 18, true));
        aiSpecs.add(new NumericAiSpec("394", true, 4, true));
        aiSpecs.add(new NumericAiSpec("395", true, 6, true));
        aiSpecs.add(new AiSpec("400", 1, 30, true));
        aiSpecs.add(new AiSpec("401", 1, 30, true));
        aiSpecs.add(new NumericAiSpec("402", 17, true, new CheckDigitTransform()));
        aiSpecs.add(new AiSpec("403", 1, 30, true));
        aiSpecs.add(new NumericAiSpec("410", 13, false, new CheckDigitTransform()));
        aiSpecs.add(new NumericAiSpec("411", 13, false, new CheckDigitTransform()));
        aiSpecs.add(new NumericAiSpec("412", 13, false, new CheckDigitTransform()));
        aiSpecs.add(new NumericAiSpec("413", 13, false, new CheckDigitTransform()));
        aiSpecs.add(new NumericAiSpec("414", 13, false, new CheckDigitTransform()));
        aiSpecs.add(new NumericAiSpec("415", 13, false, new CheckDigitTransform()));
        aiSpecs.add(new NumericAiSpec("416", 13, false, new CheckDigitTransform()));
        aiSpecs.add(new NumericAiSpec("417", 13, false, new CheckDigitTransform()));
        aiSpecs.add(new AiSpec("420", 1, 20, true));
        // 421 uses the five-argument PrefixedAiSpec form with no check digit transform: length 3
        // to 12, variable-length flag set, minimum prefix length 3.
        aiSpecs.add(new PrefixedAiSpec("421", 3, 12, true, 3));
        aiSpecs.add(new NumericAiSpec("422", 3, true));
        aiSpecs.add(new NumericAiSpec("423", 3, 15, true));
        aiSpecs.add(new NumericAiSpec("424", 3, true));
        aiSpecs.add(new NumericAiSpec("425", 3, 15, true));
        aiSpecs.add(new NumericAiSpec("426", 3, true));
        aiSpecs.add(new AiSpec("427", 1, 3, true));
        // Four-character prefixes such as 4300 match only when all four characters begin the
        // string, so a string beginning 4309 matches no entry in this group.
        aiSpecs.add(new AiSpec("4300", true, 1, 35, true));
        aiSpecs.add(new AiSpec("4301", true, 1, 35, true));
        aiSpecs.add(new AiSpec("4302", true, 1, 70, true));
        aiSpecs.add(new AiSpec("4303", true, 1, 70, true));
        aiSpecs.add(new AiSpec("4304", true, 1, 70, true));
        aiSpecs.add(new AiSpec("4305", true, 1, 70, true));
        aiSpecs.add(new AiSpec("4306", true, 1, 70, true));
        aiSpecs.add(new AiSpec("4307", true, 2, true));
        aiSpecs.add(new AiSpec("4308", true, 1, 30, true));
        aiSpecs.add(new AiSpec("4310", true, 1, 35, true));
        aiSpecs.add(new AiSpec("4311", true, 1, 35, true));
        aiSpecs.add(new AiSpec("4312", true, 1, 70, true));
        aiSpecs.add(new AiSpec("4313", true, 1, 70, true));
        aiSpecs.add(new AiSpec("4314", true, 1, 70, true));
        aiSpecs.add(new AiSpec("4315", true, 1, 70, true));
        aiSpecs.add(new AiSpec("4316", true, 1, 70, true));
        aiSpecs.add(new AiSpec("4317", true, 2, true));
        aiSpecs.add(new AiSpec("4318", true, 1, 20, true));
        aiSpecs.add(new AiSpec("4319", true, 1, 30, true));
        aiSpecs.add(new AiSpec("4320", true, 1, 35, true));
        aiSpecs.add(new NumericAiSpec("4321", true, 1, true));
        aiSpecs.add(new NumericAiSpec("4322", true, 1, true));
        aiSpecs.add(new NumericAiSpec("4323", true, 1, true));
        aiSpecs.add(new NumericAiSpec("4324", true, 10, true));
        aiSpecs.add(new NumericAiSpec("4325", true, 10, true));
        aiSpecs.add(new NumericAiSpec("4326", true, 6, true));
        aiSpecs.add(new NumericAiSpec("7001", 13, true));
        aiSpecs.add(new AiSpec("7002", 1, 30, true));
        aiSpecs.add(new NumericAiSpec("7003", 10, true));
        aiSpecs.add(new NumericAiSpec("7004", 1, 4, true));
        aiSpecs.add(new AiSpec("7005", 1, 12, true));
        aiSpecs.add(new NumericAiSpec("7006", true, 6, false));
        aiSpecs.add(new NumericAiSpec("7007", 6, 12, true));
        aiSpecs.add(new AiSpec("7008", 1, 3, true));
        aiSpecs.add(new AiSpec("7009", 1, 10, true));
        aiSpecs.add(new AiSpec("7010", 1, 2, true));
        aiSpecs.add(new AiSpec("7020", 1, 20, true));
        aiSpecs.add(new AiSpec("7021", 1, 20, true));
        aiSpecs.add(new AiSpec("7022", 1, 20, true));
        aiSpecs.add(new AiSpec("7023", 1, 30, true));
        // Any element string beginning 703 resolves here, whatever character follows, for example
        // 7031 or 7039.
        aiSpecs.add(new PrefixedAiSpec("703", true, 3, 30, true, 3));
        // The minimum and maximum lengths are both 4, so the length is fixed, with a minimum
        // prefix length of 1.
        aiSpecs.add(new PrefixedAiSpec("7040", 4, 4, true, 1));
        aiSpecs.add(new AiSpec("710", 1, 20, true));
        aiSpecs.add(new AiSpec("711", 1, 20, true));
        aiSpecs.add(new AiSpec("712", 1, 20, true));
        aiSpecs.add(new AiSpec("713", 1, 20, true));
        aiSpecs.add(new AiSpec("714", 1, 20, true));
        aiSpecs.add(new AiSpec("723", true, 3, 30, true));
        aiSpecs.add(new AiSpec("7240", 1, 20, true));
        aiSpecs.add(new NumericAiSpec("8001", 14, true));
        aiSpecs.add(new AiSpec("8002", 1, 20, true));
        // 8003, 8006 and 8026 each require a minimum prefix length of 14 and carry a check digit
        // transform. 8003 allows up to 30 characters, while 8006 and 8026 allow up to 18.
        aiSpecs.add(new PrefixedAiSpec("8003", 14, 30, true, 14, new CheckDigitTransform()));
        aiSpecs.add(new AiSpec("8004", 1, 30, true));
        aiSpecs.add(new NumericAiSpec("8005", 6, true));
        aiSpecs.add(new PrefixedAiSpec("8006", 14, 18, true, 14, new CheckDigitTransform()));
        aiSpecs.add(new AiSpec("8007", 1, 34, true));
        aiSpecs.add(new NumericAiSpec("8008", 8, 12, true));
        aiSpecs.add(new AiSpec("8009", 1, 50, true));
        aiSpecs.add(new AiSpec("8010", 1, 30, true));
        aiSpecs.add(new NumericAiSpec("8011", 1, 12, true));
        aiSpecs.add(new AiSpec("8012", 1, 20, true));
        aiSpecs.add(new AiSpec("8013", 1, 30, true));
        aiSpecs.add(new NumericAiSpec("8017", 18, true, new CheckDigitTransform()));
        aiSpecs.add(new NumericAiSpec("8018", 18, true, new CheckDigitTransform()));
        aiSpecs.add(new NumericAiSpec("8019", 1, 10, true));
        aiSpecs.add(new AiSpec("8020", 1, 25, true));
        aiSpecs.add(new PrefixedAiSpec("8026", 14, 18, true, 14, new CheckDigitTransform()));
        aiSpecs.add(new NumericAiSpec("8100", 6, true));
        aiSpecs.add(new NumericAiSpec("8101", 10, true));
        aiSpecs.add(new NumericAiSpec("8102", 2, true));
        aiSpecs.add(new AiSpec("8110", 1, 70, true));
        aiSpecs.add(new NumericAiSpec("8111", 4, true));
        aiSpecs.add(new AiSpec("8112", 1, 70, true));
        aiSpecs.add(new AiSpec("8200", 1, 70, true));
        // Each of 90 to 99 has its own two-character prefix, so any element string beginning with
        // one of them resolves to that entry.
        aiSpecs.add(new AiSpec("90", 1, 30, true));
        aiSpecs.add(new AiSpec("91", 1, 90, true));
        aiSpecs.add(new AiSpec("92", 1, 90, true));
        aiSpecs.add(new AiSpec("93", 1, 90, true));
        aiSpecs.add(new AiSpec("94", 1, 90, true));
        aiSpecs.add(new AiSpec("95", 1, 90, true));
        aiSpecs.add(new AiSpec("96", 1, 90, true));
        aiSpecs.add(new AiSpec("97", 1, 90, true));
        aiSpecs.add(new AiSpec("98", 1, 90, true));
        aiSpecs.add(new AiSpec("99", 1, 90, true));
    }

    /**
     * Scans linearly in insertion order, and the first prefix that gs1ElementString starts with
     * wins. If one prefix begins another, the longer one must be listed first or it is never
     * returned. For example, 0195012345678903 fails 00 and then matches 01. A null argument throws
     * NullPointerException at startsWith. An empty string yields null as long as no prefix is
     * empty.
     */
    public static AiSpec find(String gs1ElementString) {
        Iterator iterator = aiSpecs.javaIterator();
        while (iterator.hasNext()) {
            // javaIterator is used as a raw Iterator, which yields Object, hence the cast to
            // AiSpec.
            AiSpec aiSpec = (AiSpec) iterator.next();
            if (gs1ElementString.startsWith(aiSpec.prefix)) {
                return aiSpec;
            }
        }
        // No match gives null rather than an exception, so callers must check for it.
        return null;
    }

}
