/*
 * A single shared table linking glyph names to integer codes in both directions, filled by the
 * private constructor when the class initializes. The GlyphLookup methods take long codes, cast
 * them to int and delegate to the GlyphNameTable lookups. The count-and-index pairs work on the
 * arrays returned by getNames and getCodes, so a caller reads the count first and then indexes
 * below it.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

class ZapfDingbatsGlyphs extends GlyphNameTable implements GlyphLookup {

    public static ZapfDingbatsGlyphs getInstance() {
        // Returns the object built during class initialization. Every call returns that same
        // object, already filled with all its mappings.
        return instance;
    }

    @Override
    public int getNameCount(long code) {
        // The cast keeps only the low 32 bits. Example: a code of 2^32 + 32 becomes 32, so it
        // looks up the same entry as 32.
        return super.getNames((int) code).length;
    }

    @Override
    public String getNameAt(long code, int idx) {
        // An idx outside 0 to getNameCount(code) - 1 throws ArrayIndexOutOfBoundsException from
        // the array access. getCodeAt works the same way for names.
        return super.getNames((int) code)[idx];
    }

    @Override
    public String getName(long code) {
        // Uses the single-result lookup rather than indexing into getNames. getCode does the same
        // with lookupCode.
        return super.lookupName((int) code);
    }

    @Override
    public long getCodeAt(String name, int idx) {
        return super.getCodes(name)[idx];
    }

    @Override
    public int getCodeCount(String name) {
        return super.getCodes(name).length;
    }

    @Override
    public long getCode(String name) {
        return super.lookupCode(name);
    }

	/*======================= Singleton tools =========================*/

    private static ZapfDingbatsGlyphs instance = new ZapfDingbatsGlyphs();

    /**
     * Runs once, from the static initializer. Each call registers one name with a one-element code
     * array. The codes mostly rise by one per call, with the exceptions noted below.
     */
    private ZapfDingbatsGlyphs() {
        // "space" is registered in two calls, with 32 and with 160, so a lookup by that name can
        // involve two codes.
        addMapping("space", new int[]{32});
        addMapping("space", new int[]{160});
        // a1, a2, a202 and a3 take 9985 to 9988 in call order, even though the names are not in
        // sorted order.
        addMapping("a1", new int[]{9985});
        addMapping("a2", new int[]{9986});
        addMapping("a202", new int[]{9987});
        addMapping("a3", new int[]{9988});
        // a4 breaks the run with 9742. No call in the table registers 9989.
        addMapping("a4", new int[]{9742});
        addMapping("a5", new int[]{9990});
        // The names a119, a118 and a117 go down while their codes go up, from 9991 to 9993.
        addMapping("a119", new int[]{9991});
        addMapping("a118", new int[]{9992});
        addMapping("a117", new int[]{9993});
        // a11 and a12 use 9755 and 9758. No call registers 9994 or 9995.
        addMapping("a11", new int[]{9755});
        addMapping("a12", new int[]{9758});
        // From here to a34 the codes rise by one each, from 9996 to 10023. a105 and a6 to a10 sit
        // inside that run.
        addMapping("a13", new int[]{9996});
        addMapping("a14", new int[]{9997});
        addMapping("a15", new int[]{9998});
        addMapping("a16", new int[]{9999});
        addMapping("a105", new int[]{10000});
        addMapping("a17", new int[]{10001});
        addMapping("a18", new int[]{10002});
        addMapping("a19", new int[]{10003});
        addMapping("a20", new int[]{10004});
        addMapping("a21", new int[]{10005});
        addMapping("a22", new int[]{10006});
        addMapping("a23", new int[]{10007});
        addMapping("a24", new int[]{10008});
        addMapping("a25", new int[]{10009});
        addMapping("a26", new int[]{10010});
        addMapping("a27", new int[]{10011});
        addMapping("a28", new int[]{10012});
        addMapping("a6", new int[]{10013});
        addMapping("a7", new int[]{10014});
        addMapping("a8", new int[]{10015});
        addMapping("a9", new int[]{10016});
        addMapping("a10", new int[]{10017});
        addMapping("a29", new int[]{10018});
        addMapping("a30", new int[]{10019});
        addMapping("a31", new int[]{10020});
        addMapping("a32", new int[]{10021});
        addMapping("a33", new int[]{10022});
        addMapping("a34", new int[]{10023});
        // a35 takes 9733, so 10024 is not registered. The run picks up again with a36 at 10025 and
        // reaches 10059 at a70.
        addMapping("a35", new int[]{9733});
        addMapping("a36", new int[]{10025});
        addMapping("a37", new int[]{10026});
        addMapping("a38", new int[]{10027});
        addMapping("a39", new int[]{10028});
        addMapping("a40", new int[]{10029});
        addMapping("a41", new int[]{10030});
        addMapping("a42", new int[]{10031});
        addMapping("a43", new int[]{10032});
        addMapping("a44", new int[]{10033});
        addMapping("a45", new int[]{10034});
        addMapping("a46", new int[]{10035});
        addMapping("a47", new int[]{10036});
        addMapping("a48", new int[]{10037});
        addMapping("a49", new int[]{10038});
        addMapping("a50", new int[]{10039});
        addMapping("a51", new int[]{10040});
        addMapping("a52", new int[]{10041});
        addMapping("a53", new int[]{10042});
        addMapping("a54", new int[]{10043});
        addMapping("a55", new int[]{10044});
        addMapping("a56", new int[]{10045});
        addMapping("a57", new int[]{10046});
        addMapping("a58", new int[]{10047});
        addMapping("a59", new int[]{10048});
        addMapping("a60", new int[]{10049});
        addMapping("a61", new int[]{10050});
        addMapping("a62", new int[]{10051});
        addMapping("a63", new int[]{10052});
        addMapping("a64", new int[]{10053});
        addMapping("a65", new int[]{10054});
        addMapping("a66", new int[]{10055});
        addMapping("a67", new int[]{10056});
        addMapping("a68", new int[]{10057});
        addMapping("a69", new int[]{10058});
        addMapping("a70", new int[]{10059});
        // a71 takes 9679 and a73 takes 9632. Neither 10060 nor 10062 is registered.
        addMapping("a71", new int[]{9679});
        addMapping("a72", new int[]{10061});
        addMapping("a73", new int[]{9632});
        addMapping("a74", new int[]{10063});
        addMapping("a203", new int[]{10064});
        addMapping("a75", new int[]{10065});
        addMapping("a204", new int[]{10066});
        // a76 to a78 use 9650, 9660 and 9670, so 10067 to 10069 are not registered.
        addMapping("a76", new int[]{9650});
        addMapping("a77", new int[]{9660});
        addMapping("a78", new int[]{9670});
        addMapping("a79", new int[]{10070});
        // There is no a80. a81 takes 9687 in place of 10071.
        addMapping("a81", new int[]{9687});
        addMapping("a82", new int[]{10072});
        addMapping("a83", new int[]{10073});
        addMapping("a84", new int[]{10074});
        addMapping("a97", new int[]{10075});
        addMapping("a98", new int[]{10076});
        addMapping("a99", new int[]{10077});
        addMapping("a100", new int[]{10078});
        // Jumps from 10078 to 10088. 10081 to 10087 come later from a101 to a108, and 10079 and
        // 10080 are never registered.
        addMapping("a89", new int[]{10088});
        addMapping("a90", new int[]{10089});
        addMapping("a93", new int[]{10090});
        addMapping("a94", new int[]{10091});
        addMapping("a91", new int[]{10092});
        addMapping("a92", new int[]{10093});
        addMapping("a205", new int[]{10094});
        addMapping("a85", new int[]{10095});
        addMapping("a206", new int[]{10096});
        addMapping("a86", new int[]{10097});
        addMapping("a87", new int[]{10098});
        addMapping("a88", new int[]{10099});
        addMapping("a95", new int[]{10100});
        addMapping("a96", new int[]{10101});
        // a101 to a108, without a105 (registered earlier at 10000), fill 10081 to 10087.
        addMapping("a101", new int[]{10081});
        addMapping("a102", new int[]{10082});
        addMapping("a103", new int[]{10083});
        addMapping("a104", new int[]{10084});
        addMapping("a106", new int[]{10085});
        addMapping("a107", new int[]{10086});
        addMapping("a108", new int[]{10087});
        // Four names in falling order take codes that are not contiguous: 9827, 9830, 9829 and
        // 9824.
        addMapping("a112", new int[]{9827});
        addMapping("a111", new int[]{9830});
        addMapping("a110", new int[]{9829});
        addMapping("a109", new int[]{9824});
        // a120 to a129 map to ten codes in a row, 9312 to 9321.
        addMapping("a120", new int[]{9312});
        addMapping("a121", new int[]{9313});
        addMapping("a122", new int[]{9314});
        addMapping("a123", new int[]{9315});
        addMapping("a124", new int[]{9316});
        addMapping("a125", new int[]{9317});
        addMapping("a126", new int[]{9318});
        addMapping("a127", new int[]{9319});
        addMapping("a128", new int[]{9320});
        addMapping("a129", new int[]{9321});
        // a130 to a160 map to 31 codes in a row, 10102 to 10132.
        addMapping("a130", new int[]{10102});
        addMapping("a131", new int[]{10103});
        addMapping("a132", new int[]{10104});
        addMapping("a133", new int[]{10105});
        addMapping("a134", new int[]{10106});
        addMapping("a135", new int[]{10107});
        addMapping("a136", new int[]{10108});
        addMapping("a137", new int[]{10109});
        addMapping("a138", new int[]{10110});
        addMapping("a139", new int[]{10111});
        addMapping("a140", new int[]{10112});
        addMapping("a141", new int[]{10113});
        addMapping("a142", new int[]{10114});
        addMapping("a143", new int[]{10115});
        addMapping("a144", new int[]{10116});
        addMapping("a145", new int[]{10117});
        addMapping("a146", new int[]{10118});
        addMapping("a147", new int[]{10119});
        addMapping("a148", new int[]{10120});
        addMapping("a149", new int[]{10121});
        addMapping("a150", new int[]{10122});
        addMapping("a151", new int[]{10123});
        addMapping("a152", new int[]{10124});
        addMapping("a153", new int[]{10125});
        addMapping("a154", new int[]{10126});
        addMapping("a155", new int[]{10127});
        addMapping("a156", new int[]{10128});
        addMapping("a157", new int[]{10129});
        addMapping("a158", new int[]{10130});
        addMapping("a159", new int[]{10131});
        addMapping("a160", new int[]{10132});
        // a161, a163 and a164 take 8594, 8596 and 8597. a162 is registered later with 10147, and
        // 10133 to 10135 are never registered.
        addMapping("a161", new int[]{8594});
        addMapping("a163", new int[]{8596});
        addMapping("a164", new int[]{8597});
        // Starts a run from 10136 to 10159 in which the names are mixed out of order.
        addMapping("a196", new int[]{10136});
        addMapping("a165", new int[]{10137});
        addMapping("a192", new int[]{10138});
        addMapping("a166", new int[]{10139});
        addMapping("a167", new int[]{10140});
        addMapping("a168", new int[]{10141});
        addMapping("a169", new int[]{10142});
        addMapping("a170", new int[]{10143});
        addMapping("a171", new int[]{10144});
        addMapping("a172", new int[]{10145});
        addMapping("a173", new int[]{10146});
        addMapping("a162", new int[]{10147});
        addMapping("a174", new int[]{10148});
        addMapping("a175", new int[]{10149});
        addMapping("a176", new int[]{10150});
        addMapping("a177", new int[]{10151});
        addMapping("a178", new int[]{10152});
        addMapping("a179", new int[]{10153});
        addMapping("a193", new int[]{10154});
        addMapping("a180", new int[]{10155});
        addMapping("a199", new int[]{10156});
        addMapping("a181", new int[]{10157});
        addMapping("a200", new int[]{10158});
        addMapping("a182", new int[]{10159});
        // a201 takes 10161, skipping 10160. The codes then rise by one to 10174, the last entry in
        // the table.
        addMapping("a201", new int[]{10161});
        addMapping("a183", new int[]{10162});
        addMapping("a184", new int[]{10163});
        addMapping("a197", new int[]{10164});
        addMapping("a185", new int[]{10165});
        addMapping("a194", new int[]{10166});
        addMapping("a198", new int[]{10167});
        addMapping("a186", new int[]{10168});
        addMapping("a195", new int[]{10169});
        addMapping("a187", new int[]{10170});
        addMapping("a188", new int[]{10171});
        addMapping("a189", new int[]{10172});
        addMapping("a190", new int[]{10173});
        addMapping("a191", new int[]{10174});

    }

}
