/*
 * Keeps one process-wide table that maps integer codes to text and hands it out through a single
 * shared instance. The table is filled once, while the class is initialized, by buildMessages,
 * which pairs each code with the string StringDecoder.decode returns for that entry's byte array.
 * Callers get the instance from getInstance and ask getMessage for a code. A code that was never
 * added yields StringHelper.EMPTY instead of reaching the dictionary's item lookup. Outside
 * buildMessages the table is only read.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.components.rendering.layout.system.strings.StringHelper;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.Dictionary3;

/**
 * Package-private, so only classes in this package can reach the catalog. The private constructor
 * leaves getInstance as the one way to obtain an instance.
 */
class MessageCatalog2 {
    /**
     * Static fields initialize in textual order, so this instance is built while messages is still
     * null. That works only because the constructor does not touch messages. If the constructor
     * ever needs the table, this line must move below the next one.
     */
    private final static MessageCatalog2 instance = new MessageCatalog2();
    /**
     * Built once during class initialization, which the JVM finishes before getInstance or
     * getMessage can run for any caller, so lookups see the completed table. If any decode call in
     * buildMessages throws, initialization fails with ExceptionInInitializerError, and later uses
     * of the class raise NoClassDefFoundError.
     */
    private final static Dictionary3<Integer, String> messages = buildMessages();

    /**
     * Must not read messages, because it runs before that field is assigned.
     */
    private MessageCatalog2() {
    }

    /**
     * Returns the same object on every call. The object holds no state of its own, so all callers
     * share the one static table.
     */
    public static MessageCatalog2 getInstance() {
        return instance;
    }

    /**
     * The int code is boxed to Integer for both dictionary calls. Keys are distinct across the
     * whole list in buildMessages, so each code present maps to the single string added for it.
     */
    public final String getMessage(int code) {
        // Checking containsKey first means get_Item is reached only for a code that was added. For
        // example, getMessage(188743751) finds no entry, because the list jumps from 188743750 to
        // 188743752, so it returns StringHelper.EMPTY. getMessage(188743950) instead returns the
        // text decoded for that key.
        return messages.containsKey(code) ? messages.get_Item(code) : StringHelper.EMPTY;
    }

    /**
     * Creates the concrete Dictionary2 behind the Dictionary3 type, adds every code with its
     * decoded text, and returns it for the static field. Decoding is eager, once per entry, so its
     * whole cost is paid at class initialization rather than at lookup. Codes fall in two bands:
     * 188743731 to 188744016, and 205520904 to 205521140.
     */
    private static Dictionary3<Integer, String> buildMessages() {
        Dictionary3<Integer, String> messages = new Dictionary2<Integer, String>();

        // 188743786 to 188743788. With the group added later at 188743783 to 188743785, they cover
        // 188743783 through 188743788 with no gap.
        messages.addItem(188743786, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743787, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743788, StringDecoder.decode(new byte[] {}));

        // 188743938 to 188743954. This group opens an unbroken run to 188744016, built from the
        // groups that follow, whichever order they are added in.
        messages.addItem(188743938, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743939, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743940, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743941, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743942, StringDecoder.decode(new byte[] {}));

        // Continues the same consecutive run, so getMessage(188743945) hits an entry here.
        messages.addItem(188743943, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743944, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743945, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743946, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743947, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743948, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743949, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743950, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743951, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743952, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743953, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743954, StringDecoder.decode(new byte[] {}));

        // Smaller than the group above but added after it. getMessage looks up by key, so this
        // placement does not change any result.
        messages.addItem(188743783, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743784, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743785, StringDecoder.decode(new byte[] {}));

        // 188743955 to 188743961 fill the step between the block ending at 188743954 and the
        // interleaved block starting at 188743962.
        messages.addItem(188743955, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743956, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743957, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743958, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743959, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743960, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743961, StringDecoder.decode(new byte[] {}));

        // Every third code from 188743733 to 188743745. Two later series use the same step of 3,
        // one starting at 188743732 and one at 188743731. The three interleave as 731, 732, 733,
        // 734 and so on, covering 188743731 through 188743746 between them.
        messages.addItem(188743733, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743736, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743739, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743742, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743745, StringDecoder.decode(new byte[] {}));

        // Odd codes 188743963 to 188743971. The even codes 188743962 to 188743970 are added
        // further down, and together they fill 188743962 through 188743971.
        messages.addItem(188743963, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743965, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743967, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743969, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743971, StringDecoder.decode(new byte[] {}));

        // 188743767 to 188743771 stand apart from their neighbours. Nothing from 188743762 to
        // 188743766 or from 188743772 to 188743782 is added, so getMessage(188743775) returns
        // StringHelper.EMPTY.
        messages.addItem(188743767, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743768, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743769, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743770, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743771, StringDecoder.decode(new byte[] {}));

        // 188743982 to 188743996 follow 188743972 to 188743981, which are added further down, and
        // lead into 188743997.
        messages.addItem(188743982, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743983, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743984, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743985, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743986, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743987, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743988, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743989, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743990, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743991, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743992, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743993, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743994, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743995, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743996, StringDecoder.decode(new byte[] {}));

        // Second step-of-3 series, one below the first: 188743732, 735, 738, 741, 744.
        messages.addItem(188743732, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743735, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743738, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743741, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743744, StringDecoder.decode(new byte[] {}));

        // Even partners of the odd codes added earlier for 188743963 to 188743971.
        messages.addItem(188743962, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743964, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743966, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743968, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743970, StringDecoder.decode(new byte[] {}));

        // Third step-of-3 series, 188743731 up to 188743743, then 188743746, which appears only
        // here. After it come 188743747 to 188743750, stepping by one.
        messages.addItem(188743731, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743734, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743737, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743740, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743743, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743746, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743747, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743748, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743749, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743750, StringDecoder.decode(new byte[] {}));

        // 188743997 to 188744016 cross from 1887439xx into 1887440xx without a gap. 188744016 is
        // the highest code in this band.
        messages.addItem(188743997, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743998, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743999, StringDecoder.decode(new byte[] {}));
        messages.addItem(188744000, StringDecoder.decode(new byte[] {}));
        messages.addItem(188744001, StringDecoder.decode(new byte[] {}));
        messages.addItem(188744002, StringDecoder.decode(new byte[] {}));
        messages.addItem(188744003, StringDecoder.decode(new byte[] {}));
        messages.addItem(188744004, StringDecoder.decode(new byte[] {}));
        messages.addItem(188744005, StringDecoder.decode(new byte[] {}));
        messages.addItem(188744006, StringDecoder.decode(new byte[] {}));
        messages.addItem(188744007, StringDecoder.decode(new byte[] {}));
        messages.addItem(188744008, StringDecoder.decode(new byte[] {}));
        messages.addItem(188744009, StringDecoder.decode(new byte[] {}));
        messages.addItem(188744010, StringDecoder.decode(new byte[] {}));
        messages.addItem(188744011, StringDecoder.decode(new byte[] {}));
        messages.addItem(188744012, StringDecoder.decode(new byte[] {}));
        messages.addItem(188744013, StringDecoder.decode(new byte[] {}));
        messages.addItem(188744014, StringDecoder.decode(new byte[] {}));
        messages.addItem(188744015, StringDecoder.decode(new byte[] {}));
        messages.addItem(188744016, StringDecoder.decode(new byte[] {}));

        // 188743752 to 188743761. 188743751 is never added, so that single code misses between
        // this group and the one ending at 188743750.
        messages.addItem(188743752, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743753, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743754, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743755, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743756, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743757, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743758, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743759, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743760, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743761, StringDecoder.decode(new byte[] {}));

        // 188743972 to 188743981 bridge the odd/even block ending at 188743971 and the block
        // starting at 188743982.
        messages.addItem(188743972, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743973, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743974, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743975, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743976, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743977, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743978, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743979, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743980, StringDecoder.decode(new byte[] {}));
        messages.addItem(188743981, StringDecoder.decode(new byte[] {}));

        // Start of the second band: 205521019 to 205521021. Codes 205521016 to 205521018 are never
        // added, so getMessage(205521017) returns StringHelper.EMPTY.
        messages.addItem(205521019, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521020, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521021, StringDecoder.decode(new byte[] {}));

        // 205521062 to 205521078. Together with later groups they form one unbroken run up to
        // 205521140. Codes 205521032 to 205521061 are absent.
        messages.addItem(205521062, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521063, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521064, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521065, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521066, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521067, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521068, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521069, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521070, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521071, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521072, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521073, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521074, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521075, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521076, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521077, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521078, StringDecoder.decode(new byte[] {}));

        // 205521013 to 205521015 close a run that, with the groups starting at 205520993,
        // 205520998, 205521003 and 205521008, covers 205520993 through 205521015.
        messages.addItem(205521013, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521014, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521015, StringDecoder.decode(new byte[] {}));

        // 205521079 to 205521085 join the run begun at 205521062 to the group starting at
        // 205521086.
        messages.addItem(205521079, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521080, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521081, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521082, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521083, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521084, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521085, StringDecoder.decode(new byte[] {}));

        // 205521003 to 205521007, part of the run from 205520993.
        messages.addItem(205521003, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521004, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521005, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521006, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521007, StringDecoder.decode(new byte[] {}));

        // 205521086 to 205521090. The next codes, 205521091 to 205521100, are added at the end of
        // the method, not here.
        messages.addItem(205521086, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521087, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521088, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521089, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521090, StringDecoder.decode(new byte[] {}));

        // 205521008 to 205521012, directly before the group at 205521013.
        messages.addItem(205521008, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521009, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521010, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521011, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521012, StringDecoder.decode(new byte[] {}));

        // 205521101 to 205521115 continue straight on from 205521100.
        messages.addItem(205521101, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521102, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521103, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521104, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521105, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521106, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521107, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521108, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521109, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521110, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521111, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521112, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521113, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521114, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521115, StringDecoder.decode(new byte[] {}));

        // 205520998 to 205521002 sit between the groups ending at 205520997 and starting at
        // 205521003.
        messages.addItem(205520998, StringDecoder.decode(new byte[] {}));
        messages.addItem(205520999, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521000, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521001, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521002, StringDecoder.decode(new byte[] {}));

        // 205521116 to 205521120, followed by 205521121 onward.
        messages.addItem(205521116, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521117, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521118, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521119, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521120, StringDecoder.decode(new byte[] {}));

        // 205520904 is the lowest code in the second band. Next to it only 205520905 is present,
        // and 205520906 to 205520925 are absent.
        messages.addItem(205520904, StringDecoder.decode(new byte[] {}));

        messages.addItem(205520905, StringDecoder.decode(new byte[] {}));

        // 205520926 to 205520928 stand alone. Nothing from 205520929 to 205520992 is added, so
        // lookups there return StringHelper.EMPTY.
        messages.addItem(205520926, StringDecoder.decode(new byte[] {}));
        messages.addItem(205520927, StringDecoder.decode(new byte[] {}));
        messages.addItem(205520928, StringDecoder.decode(new byte[] {}));

        // 205520993 to 205520997 begin the run that reaches 205521015.
        messages.addItem(205520993, StringDecoder.decode(new byte[] {}));
        messages.addItem(205520994, StringDecoder.decode(new byte[] {}));
        messages.addItem(205520995, StringDecoder.decode(new byte[] {}));
        messages.addItem(205520996, StringDecoder.decode(new byte[] {}));
        messages.addItem(205520997, StringDecoder.decode(new byte[] {}));

        // 205521121 to 205521129. The groups after this one step on through 205521140 with no gap.
        messages.addItem(205521121, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521122, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521123, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521124, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521125, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521126, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521127, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521128, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521129, StringDecoder.decode(new byte[] {}));

        // 205521130 to 205521132.
        messages.addItem(205521130, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521131, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521132, StringDecoder.decode(new byte[] {}));

        // 205521133 to 205521137.
        messages.addItem(205521133, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521134, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521135, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521136, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521137, StringDecoder.decode(new byte[] {}));

        // 205521138 and 205521139. The next line adds 205521140, the highest code in the second
        // band.
        messages.addItem(205521138, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521139, StringDecoder.decode(new byte[] {}));

        messages.addItem(205521140, StringDecoder.decode(new byte[] {}));

        // 205521022 to 205521031 continue from 205521019 to 205521021. This run ends at 205521031.
        messages.addItem(205521022, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521023, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521024, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521025, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521026, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521027, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521028, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521029, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521030, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521031, StringDecoder.decode(new byte[] {}));

        // 205521091 to 205521100 fill the span between 205521090 and 205521101. Without them,
        // those ten codes would return StringHelper.EMPTY even though their neighbours resolve.
        messages.addItem(205521091, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521092, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521093, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521094, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521095, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521096, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521097, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521098, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521099, StringDecoder.decode(new byte[] {}));
        messages.addItem(205521100, StringDecoder.decode(new byte[] {}));

        // The returned map becomes the static field's value. Within this class, buildMessages is
        // called only from that initializer, so it runs once per class initialization.
        return messages;
    }
}
