/*
 * Maps string codes to integer ids through a single static table built once when the class is
 * initialised. The private constructor and getInstance give one shared instance, and the table
 * itself is static, so every caller reads the same 120 entries. lookupId answers from that table
 * and returns -1 for any code it does not hold. Nothing in the class changes the table after
 * buildCodes fills it.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.core.formats.project.runtime.collections.generic.Dictionary;
import com.belvovio.viewer.internal.core.formats.project.runtime.collections.generic.IDictionary;

class ProductCodeLookup {
    /**
     * The class has no instance fields, so every instance behaves alike, and this is the only
     * instance the private constructor lets out.
     */
    private static final ProductCodeLookup instance;
    /**
     * This is the shared code-to-id table, filled once by buildCodes during class initialisation
     * and only read afterwards.
     */
    private static final IDictionary<String, Integer> codes;

    static {
        // The instance is created before the table. Other classes cannot reach lookupId until
        // class initialisation finishes, so the table is always filled by then.
        instance = new ProductCodeLookup();
        codes = buildCodes();
    }

    /**
     * The constructor is private, so getInstance is the only source of instances.
     */
    private ProductCodeLookup() {
    }

    public static ProductCodeLookup getInstance() {
        return instance;
    }

    public final int lookupId(String code) {
        // Checks membership first, then reads the stored Integer and unboxes it. The -1 sentinel
        // cannot collide with a real entry, because every stored id is a positive nine-digit
        // number between 205520904 and 205521140. For example, a matched code returns its stored
        // id, such as 205521019 for the key paired with that value, and an unmatched code returns
        // -1.
        return codes.containsKey(code) ? codes.get_Item(code).intValue() : -1;
    }

    /**
     * Builds a fresh dictionary, adds 120 pairs in a fixed order and returns it. The order has no
     * effect on lookups, which go by key alone. The ids come in runs of consecutive values that
     * are not sorted against each other, and each of the 120 ids appears exactly once.
     */
    private static IDictionary<String, Integer> buildCodes() {
        IDictionary<String, Integer> codes = new Dictionary<String, Integer>();

        // First run: the three consecutive ids 205521019 to 205521021. The run from 205521013 to
        // 205521015, which precedes them numerically, is added later.
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521019));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521020));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521021));
        // Seventeen consecutive ids, 205521062 to 205521078, the second-longest run in the table.
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521062));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521063));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521064));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521065));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521066));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521067));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521068));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521069));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521070));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521071));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521072));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521073));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521074));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521075));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521076));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521077));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521078));
        // Three ids, 205521013 to 205521015. Together with the runs starting at 205521003 and
        // 205521008, they fill 205521003 to 205521015 without gaps.
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521013));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521014));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521015));
        // Seven ids, 205521079 to 205521085, continuing directly after the run that ends at
        // 205521078.
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521079));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521080));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521081));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521082));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521083));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521084));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521085));
        // Five ids, 205521003 to 205521007, which continue upward from the run ending at
        // 205521002.
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521003));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521004));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521005));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521006));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521007));
        // Five ids, 205521086 to 205521090, extending the block that runs unbroken from 205521062.
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521086));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521087));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521088));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521089));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521090));
        // Five ids, 205521008 to 205521012.
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521008));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521009));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521010));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521011));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521012));
        // Fifteen ids, 205521101 to 205521115.
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521101));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521102));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521103));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521104));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521105));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521106));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521107));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521108));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521109));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521110));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521111));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521112));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521113));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521114));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521115));
        // Five ids, 205520998 to 205521002, the first values below 205521003 to be added.
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205520998));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205520999));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521000));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521001));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521002));
        // Five ids, 205521116 to 205521120.
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521116));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521117));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521118));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521119));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521120));
        // Two ids, 205520904 and 205520905, the smallest in the table.
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205520904));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205520905));
        // Three ids, 205520926 to 205520928, leaving a gap with no entries after 205520905.
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205520926));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205520927));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205520928));
        // Five ids, 205520993 to 205520997, which run straight into 205520998.
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205520993));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205520994));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205520995));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205520996));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205520997));
        // Twenty ids, 205521121 to 205521140, the longest run and the top of the range.
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521121));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521122));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521123));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521124));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521125));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521126));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521127));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521128));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521129));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521130));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521131));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521132));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521133));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521134));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521135));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521136));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521137));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521138));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521139));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521140));
        // Ten ids, 205521022 to 205521031, continuing upward from the first run's 205521021.
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521022));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521023));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521024));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521025));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521026));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521027));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521028));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521029));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521030));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521031));
        // Ten ids, 205521091 to 205521100. After them, every value from 205521062 to 205521140 is
        // present.
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521091));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521092));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521093));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521094));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521095));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521096));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521097));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521098));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521099));
        codes.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(205521100));

        // The static block stores this reference in the static field, so the table built here is
        // the one every lookup reads.
        return codes;
    }
}
