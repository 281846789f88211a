/*
 * Builds an id-to-text table once, when the class is initialized, and serves lookups from it
 * through one shared instance. Creating the static INSTANCE runs the instance field initializer,
 * which calls buildTable. That method creates one table object and passes it to nine addEntries
 * methods in turn, and each adds id/text pairs whose text comes from StringDecoder.decode. After
 * that the table is only read: containsId tests membership and getMessage returns the stored text.
 * Callers reach the data only through getInstance, because the constructor is private.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.ArchiveException;
import com.belvovio.viewer.internal.collections7.Dictionary3;
import com.belvovio.viewer.internal.system.Strings;

/**
 * Singleton lookup table that maps numeric ids to their decoded texts.
 */
class MessageCatalog {
    /**
     * Filled once during construction and never reassigned, since it is final. No method of this
     * class writes to it afterwards, so every reader sees the entries from all 260 addItem calls.
     * As an instance field, its initializer runs when the constructor runs, and that happens only
     * when INSTANCE is created.
     */
    private final com.belvovio.viewer.internal.collections7.Dictionary3<Integer, String> messages = buildTable();
    /**
     * The JVM runs this initializer once, under the class-initialization lock, so every decode
     * call finishes before any thread can obtain the instance. Final-field semantics make the
     * filled table visible to each thread that gets it. If any decode or addItem call throws here,
     * class initialization fails with ExceptionInInitializerError, and later uses of the class
     * fail with NoClassDefFoundError.
     */
    private static final MessageCatalog INSTANCE = new MessageCatalog();

    /**
     * The constructor is private so that INSTANCE is the only instance. It has no body because the
     * messages field initializer has already built and filled the table before the constructor
     * returns.
     */
    private MessageCatalog() {
    }

    /**
     * Adds 20 entries and, like every addEntries method here, is named after the first id it adds.
     * The upper-band ids are 205521019 to 205521021 and 205521062 to 205521068, three plus seven.
     * The lower-band ids are 188743786 to 188743788 and 188743938 to 188743944, again three plus
     * seven. It writes only into the table passed in and keeps no state of its own.
     */
    private static void addEntries205521019(Dictionary3<Integer, String> table) {
        table.addItem(Integer.valueOf(205521019), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521020), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521021), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521062), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521063), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521064), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521065), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521066), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521067), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521068), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743786), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743787), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743788), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743938), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743939), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743940), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743941), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743942), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743943), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743944), StringDecoder.decode(new byte[]{}));
    }

    /**
     * Adds 20 entries in two unbroken runs of ten: 205521069 through 205521078 and 188743945
     * through 188743954. Its upper run starts one past 205521068, the last upper id of
     * addEntries205521019, and buildTable calls it right after that method.
     */
    private static void addEntries205521069(Dictionary3<Integer, String> table) {
        table.addItem(Integer.valueOf(205521069), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521070), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521071), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521072), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521073), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521074), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521075), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521076), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521077), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521078), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743945), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743946), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743947), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743948), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743949), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743950), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743951), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743952), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743953), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743954), StringDecoder.decode(new byte[]{}));
    }

    /**
     * Adds 20 entries: 205521013 to 205521015 and 205521079 to 205521085 in the upper band, and
     * 188743783 to 188743785 and 188743955 to 188743961 in the lower band. Its lower runs sit next
     * to runs from the two methods above. 188743785 is one below 188743786 from
     * addEntries205521019, and 188743955 is one above 188743954 from addEntries205521069.
     */
    private static void addEntries205521013(Dictionary3<Integer, String> table) {
        table.addItem(Integer.valueOf(205521013), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521014), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521015), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521079), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521080), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521081), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521082), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521083), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521084), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521085), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743783), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743784), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743785), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743955), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743956), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743957), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743958), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743959), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743960), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743961), StringDecoder.decode(new byte[]{}));
    }

    /**
     * Adds 20 entries. The upper band holds two consecutive runs, 205521003 to 205521007 and
     * 205521086 to 205521090. The lower band steps by three (188743733, 188743736, up to
     * 188743745) and by two (188743963 up to 188743971). Other methods fill many of the skipped
     * values. For example, 188743732 comes from addEntries205520998, 188743734 from
     * addEntries205520904, and 188743964 from addEntries205520998.
     */
    private static void addEntries205521003(Dictionary3<Integer, String> table) {
        table.addItem(Integer.valueOf(205521003), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521004), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521005), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521006), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521007), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521086), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521087), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521088), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521089), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521090), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743733), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743736), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743739), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743742), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743745), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743963), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743965), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743967), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743969), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743971), StringDecoder.decode(new byte[]{}));
    }

    /**
     * Adds 40 entries, twice as many as the 20-entry methods, in four runs of ten. The first run
     * is 205521022 to 205521031, but 205521022 is added tenth, after 205521031, so the method's
     * name matches its first call rather than its lowest id. The other runs are 205521091 to
     * 205521100, 188743752 to 188743761 and 188743972 to 188743981.
     */
    private static void addEntries205521023(Dictionary3<Integer, String> table) {
        table.addItem(Integer.valueOf(205521023), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521024), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521025), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521026), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521027), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521028), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521029), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521030), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521031), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521022), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521091), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521092), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521093), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521094), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521095), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521096), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521097), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521098), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521099), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521100), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743752), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743753), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743754), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743755), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743756), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743757), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743758), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743759), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743760), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743761), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743972), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743973), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743974), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743975), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743976), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743977), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743978), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743979), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743980), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743981), StringDecoder.decode(new byte[]{}));
    }

    /**
     * Adds 40 entries in four runs: 205521008 to 205521012 (five ids), 205521101 to 205521115
     * (fifteen), 188743767 to 188743771 (five) and 188743982 to 188743996 (fifteen). That gives 5
     * + 15 + 5 + 15 = 40.
     */
    private static void addEntries205521008(Dictionary3<Integer, String> table) {
        table.addItem(Integer.valueOf(205521008), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521009), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521010), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521011), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521012), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521101), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521102), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521103), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521104), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521105), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521106), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521107), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521108), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521109), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521110), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521111), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521112), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521113), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521114), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521115), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743767), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743768), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743769), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743770), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743771), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743982), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743983), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743984), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743985), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743986), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743987), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743988), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743989), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743990), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743991), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743992), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743993), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743994), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743995), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743996), StringDecoder.decode(new byte[]{}));
    }

    /**
     * Adds 20 entries, each stepping by two: 205521174 to 205521192 and 188744096 to 188744114,
     * ten of each, since (192 - 174) / 2 + 1 = 10. buildTable calls this method last.
     */
    private static void addEntries205521174(Dictionary3<Integer, String> table) {
        table.addItem(Integer.valueOf(205521174), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521176), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521178), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521180), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521182), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521184), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521186), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521188), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521190), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521192), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188744096), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188744098), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188744100), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188744102), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188744104), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188744106), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188744108), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188744110), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188744112), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188744114), StringDecoder.decode(new byte[]{}));
    }

    /**
     * Adds 20 entries. The upper band holds 205520998 to 205521002 and 205521116 to 205521120. The
     * lower band holds 188743732 to 188743744 by threes and 188743962 to 188743970 by twos. These
     * lower runs interleave with those of addEntries205521003: 188743962 is added here, 188743963
     * there and 188743964 here again.
     */
    private static void addEntries205520998(Dictionary3<Integer, String> table) {
        table.addItem(Integer.valueOf(205520998), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205520999), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521000), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521001), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521002), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521116), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521117), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521118), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521119), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521120), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743732), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743735), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743738), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743741), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743744), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743962), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743964), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743966), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743968), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743970), StringDecoder.decode(new byte[]{}));
    }

    /**
     * Adds 60 entries, more than any other method here, and buildTable calls it first. The upper
     * band holds 205520904, 205520905, 205520926 to 205520928, 205520993 to 205520997 and
     * 205521121 to 205521140, which is 2 + 3 + 5 + 20 = 30 ids. The lower band holds 188743731 to
     * 188743746 by threes (six ids), then 188743747 to 188743750 and 188743997 to 188744016
     * consecutively, another 30.
     */
    private static void addEntries205520904(Dictionary3<Integer, String> table) {
        table.addItem(Integer.valueOf(205520904), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205520905), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205520926), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205520927), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205520928), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205520993), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205520994), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205520995), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205520996), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205520997), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521121), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521122), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521123), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521124), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521125), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521126), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521127), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521128), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521129), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521130), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521131), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521132), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521133), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521134), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521135), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521136), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521137), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521138), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521139), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(205521140), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743731), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743734), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743737), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743740), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743743), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743746), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743747), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743748), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743749), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743750), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743997), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743998), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188743999), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188744000), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188744001), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188744002), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188744003), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188744004), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188744005), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188744006), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188744007), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188744008), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188744009), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188744010), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188744011), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188744012), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188744013), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188744014), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188744015), StringDecoder.decode(new byte[]{}));
        table.addItem(Integer.valueOf(188744016), StringDecoder.decode(new byte[]{}));
    }

    /**
     * Boxes the id and asks the table whether it holds that key. Nothing is decoded or built here,
     * because every text was decoded during class initialization. For example, 205521019 is added
     * by addEntries205521019, while 205521061 falls in the gap between 205521031 and 205521062 and
     * is never added by any addEntries method.
     */
    public boolean containsId(int i) {
        return this.messages.containsKey(Integer.valueOf(i));
    }

    // Unknown ids fall back to Strings.EMPTY.
    public String getMessage(int i) {
        // This one-slot array is handed to tryGetValue as an output holder. Slot 0 is read only
        // when tryGetValue returns true, so its starting null never reaches the caller on the
        // other branch.
        String[] value = {null};
        // For example, getMessage(205521019) returns the text decoded in the first addItem call of
        // addEntries205521019. getMessage(205521061), whose id no method adds, takes the false
        // branch.
        return this.messages.tryGetValue(Integer.valueOf(i), value) ? value[0] : Strings.EMPTY;
    }

    /**
     * Returns the same object on every call. No lazy creation or locking is needed, because
     * INSTANCE is already built during class initialization, before this method can run.
     */
    public static MessageCatalog getInstance() {
        return INSTANCE;
    }

    /**
     * Runs while INSTANCE is being constructed. It is static and reads neither INSTANCE nor
     * messages, which matters because neither has been assigned at that moment. It fills one table
     * through nine addEntries calls and returns it for the messages field.
     */
    private static Dictionary3<Integer, String> buildTable() {
        // The local is declared as ArchiveException and returned as a Dictionary3<Integer,
        // String>, so it must be assignable to that type. The same object goes to every addEntries
        // call, so all of them add into one table.
        ArchiveException table = new ArchiveException();
        // The calls run in sequence on the initializing thread, in an order different from the
        // declaration order: 205520904, 205521019, 205521069, 205521013, 205521003, 205521008,
        // 205520998, 205521023, 205521174. Together they make 60 + 6 × 20 + 2 × 40 = 260 addItem
        // calls.
        addEntries205520904(table);
        addEntries205521019(table);
        addEntries205521069(table);
        addEntries205521013(table);
        addEntries205521003(table);
        addEntries205521008(table);
        addEntries205520998(table);
        addEntries205521023(table);
        addEntries205521174(table);
        // The table is returned fully filled. Nothing in this class adds entries after this point,
        // so its contents stay fixed for the life of the instance.
        return table;
    }
}
