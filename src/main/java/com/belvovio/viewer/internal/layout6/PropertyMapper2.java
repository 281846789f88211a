/*
 * Copies a property table, a map from integer property ids to raw byte slices, into a Context
 * through typed KeyTags keys. writeProperties is the only public method: it can first seed
 * defaults, then reads the known ids in a fixed order, decoding strings, booleans, 16- and 32-bit
 * integers, doubles and several date encodings through BinaryDates. Some integer codes are
 * remapped through lookup maps built in the constructor. Style resolution in writeLevels runs
 * partway through and can throw, so later properties are written only when it returns. For many
 * ids an absent property leaves the context value as it was, which is why defaults can be applied
 * first.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.FontInfo;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.Dictionary3;

final class PropertyMapper2 {
    /**
     * Used for property 37753774; codes missing from this map leave tagKeyInteger51 as it was.
     */
    private final Dictionary3<Integer, Integer> orientationMap;
    /**
     * Used for property 37753753's neighbour id 37748753 with no presence check; only codes 0 to 3
     * have an entry.
     */
    private final Dictionary3<Integer, Integer> pageModeMap;
    /**
     * Used for property 37753769; only codes 0 and 1 are copied to tagKeyInteger58.
     */
    private final Dictionary3<Integer, Integer> visibilityMap;
    /**
     * Used for property 37748759; only codes 0 and 1 are copied to tagKeyInteger57.
     */
    private final Dictionary3<Integer, Integer> alignmentMap;
    /**
     * Used for property 37748785; only codes 0 to 2 are copied to tagKeyInteger28.
     */
    private final Dictionary3<Integer, Integer> typeMap;

    /**
     * Table from CodeTables, used for property 37748757 with no presence check.
     */
    private final Dictionary3<Integer, Integer> indexMap = CodeTables.getReverseMap();

    /**
     * Builds the fixed code maps; the alignment, visibility and type maps send each accepted code
     * to itself, so their role is the containsKey check that drops any other code.
     */
    PropertyMapper2() {
        alignmentMap = new Dictionary2<Integer, Integer>();
        alignmentMap.addItem(Integer.valueOf(0), Integer.valueOf(0));
        alignmentMap.addItem(Integer.valueOf(1), Integer.valueOf(1));
        orientationMap = new Dictionary2<Integer, Integer>();
        // Code 0 maps to -1, the same value applyDefaults gives tagKeyInteger51; code 1 maps to 0
        // and codes 12 to 21 map to 1 to 10, so raw 15 becomes 4, while codes 2 to 11 have no
        // entry.
        orientationMap.addItem(Integer.valueOf(0), Integer.valueOf(-1));
        orientationMap.addItem(Integer.valueOf(1), Integer.valueOf(0));
        orientationMap.addItem(Integer.valueOf(12), Integer.valueOf(1));
        orientationMap.addItem(Integer.valueOf(13), Integer.valueOf(2));
        orientationMap.addItem(Integer.valueOf(14), Integer.valueOf(3));
        orientationMap.addItem(Integer.valueOf(15), Integer.valueOf(4));
        orientationMap.addItem(Integer.valueOf(16), Integer.valueOf(5));
        orientationMap.addItem(Integer.valueOf(17), Integer.valueOf(6));
        orientationMap.addItem(Integer.valueOf(18), Integer.valueOf(7));
        orientationMap.addItem(Integer.valueOf(19), Integer.valueOf(8));
        orientationMap.addItem(Integer.valueOf(20), Integer.valueOf(9));
        orientationMap.addItem(Integer.valueOf(21), Integer.valueOf(10));
        visibilityMap = new Dictionary2<Integer, Integer>();
        visibilityMap.addItem(Integer.valueOf(0), Integer.valueOf(0));
        visibilityMap.addItem(Integer.valueOf(1), Integer.valueOf(1));
        pageModeMap = new Dictionary2<Integer, Integer>();
        pageModeMap.addItem(Integer.valueOf(0), Integer.valueOf(0));
        pageModeMap.addItem(Integer.valueOf(1), Integer.valueOf(1));
        pageModeMap.addItem(Integer.valueOf(2), Integer.valueOf(2));
        pageModeMap.addItem(Integer.valueOf(3), Integer.valueOf(3));
        typeMap = new Dictionary2<Integer, Integer>();
        typeMap.addItem(Integer.valueOf(0), Integer.valueOf(0));
        typeMap.addItem(Integer.valueOf(1), Integer.valueOf(1));
        typeMap.addItem(Integer.valueOf(2), Integer.valueOf(2));
    }

    /**
     * Seeds keys that later steps may leave untouched: -1 for integer codes whose lookup can fail,
     * and fixed FlagPair values for flags, so a property missing from the table still yields a
     * defined value. Each key set here is overwritten only when its property is present and
     * decodes to an accepted value.
     */
    private static void applyDefaults(Context ctx) {
        ctx.setValue(KeyTags.tagKeyInteger15.getKey(), Integer.valueOf(-1));
        ctx.setValue(KeyTags.tagKeyInteger28.getKey(), Integer.valueOf(-1));
        ctx.setValue(KeyTags.tagKeyInteger29.getKey(), Integer.valueOf(-1));
        ctx.setValue(KeyTags.tagKeyALType34.getKey(), (Object) new FlagPair(false));
        ctx.setValue(KeyTags.tagKeyALType35.getKey(), (Object) new FlagPair(true));
        ctx.setValue(KeyTags.tagKeyALType37.getKey(), (Object) new FlagPair(true));
        ctx.setValue(KeyTags.tagKeyALType38.getKey(), (Object) new FlagPair(false));
        ctx.setValue(KeyTags.tagKeyALType39.getKey(), (Object) new FlagPair(true));
        ctx.setValue(KeyTags.tagKeyALType40.getKey(), (Object) new FlagPair(true));
        ctx.setValue(KeyTags.tagKeyALType42.getKey(), (Object) new FlagPair(false));
        ctx.setValue(KeyTags.tagKeyALType43.getKey(), (Object) new FlagPair(false));
        ctx.setValue(KeyTags.tagKeyALType45.getKey(), (Object) new FlagPair(false));
        ctx.setValue(KeyTags.tagKeyInteger46.getKey(), Integer.valueOf(1));
        ctx.setValue(KeyTags.tagKeyALType47.getKey(), (Object) new FlagPair(false));
        ctx.setValue(KeyTags.tagKeyALType48.getKey(), (Object) new FlagPair(false));
        ctx.setValue(KeyTags.tagKeyALType49.getKey(), (Object) new FlagPair(false));
        ctx.setValue(KeyTags.tagKeyALType50.getKey(), (Object) new FlagPair(false));
        ctx.setValue(KeyTags.tagKeyInteger51.getKey(), Integer.valueOf(-1));
        ctx.setValue(KeyTags.tagKeyALType52.getKey(), (Object) new FlagPair(true));
        ctx.setValue(KeyTags.tagKeyInteger57.getKey(), Integer.valueOf(-1));
        ctx.setValue(KeyTags.tagKeyInteger58.getKey(), Integer.valueOf(-1));
        ctx.setValue(KeyTags.tagKeyALType62.getKey(), (Object) new FlagPair(false));
    }

    /**
     * The order matters because some steps read what earlier ones wrote: tagKeyDate54 is derived
     * from tagKeyDate11, and writeLevels may throw before the trailing properties are written.
     * With fillDefaults false, values already in ctx survive for properties the table lacks.
     */
    public final void writeProperties(Context ctx, Dictionary3<Integer, ByteSlice2> props, boolean fillDefaults) {
        int m;
        if (fillDefaults) {
            applyDefaults(ctx);
        }
        // Property 37748744 fills two keys, tagKeyString64 and tagKeyString3, with the same
        // string.
        writeStringProperty(ctx, KeyTags.tagKeyString64.getKey(), props, 37748744);
        writeStringProperty(ctx, KeyTags.tagKeyString3.getKey(), props, 37748744);
        ByteSlice2 emptySlice = new ByteSlice2();
        ByteSlice2[] byteSlice2Arr = {emptySlice};
        // The id record is read only from a slice of at least 16 bytes; a shorter or absent slice
        // leaves the header id unchanged.
        if (props.tryGetValue(Integer.valueOf(37748777), byteSlice2Arr) && byteSlice2Arr[0].getLength() >= 16) {
            m = 1;
        } else {
            m = 0;
        }
        ByteSlice2 idSlice = byteSlice2Arr[0];
        if (m != 0) {
            ctx.getHeader().setId(BinaryDates.readRecord(idSlice.copy(), 0).copy());
        }
        writeStringProperty(ctx, KeyTags.tagKeyString4.getKey(), props, 37748745);
        writeStringProperty(ctx, KeyTags.tagKeyString5.getKey(), props, 37748809);
        writeStringProperty(ctx, KeyTags.tagKeyString6.getKey(), props, 37748736);
        writeStringProperty(ctx, KeyTags.tagKeyString7.getKey(), props, 37748737);
        writeStringProperty(ctx, KeyTags.tagKeyString8.getKey(), props, 37748748);
        if (props.containsKey(Integer.valueOf(37748763))) {
            // Only an unsigned value of exactly 1 gives true; 0, 2 or any other value gives false.
            ctx.setValue(KeyTags.tagKeyALType56.getKey(), (Object) new FlagPair((BinaryDates.readInt16(props.get_Item(Integer.valueOf(37748763)).copy(), 0) & 0xFFFF) == 1));
        }
        if (props.containsKey(Integer.valueOf(37748743))) {
            // Read as an OLE date; tagKeyDate54 is derived from this key further down.
            ctx.setDate(KeyTags.tagKeyDate11.getKey(), BinaryDates.readOleDate(props.get_Item(Integer.valueOf(37748743)).copy(), 0).copy());
        }
        if (props.containsKey(Integer.valueOf(37748740))) {
            ctx.setValue(KeyTags.tagKeyALType12.getKey(), (Object) new FlagPair((BinaryDates.readInt16(props.get_Item(Integer.valueOf(37748740)).copy(), 0) & 0xFFFF) == 1));
        }
        if (props.containsKey(Integer.valueOf(37748738))) {
            ctx.setDate(KeyTags.tagKeyDate13.getKey(), BinaryDates.readOleDate(props.get_Item(Integer.valueOf(37748738)).copy(), 0).copy());
        }
        if (props.containsKey(Integer.valueOf(37748739))) {
            ctx.setDate(KeyTags.tagKeyDate14.getKey(), BinaryDates.readOleDate(props.get_Item(Integer.valueOf(37748739)).copy(), 0).copy());
        }
        // The shared out-slot is reset to a held slice before each lookup; only the returned flag
        // decides whether the slot's content is used.
        byteSlice2Arr[0] = idSlice;
        boolean tryGetValue = props.tryGetValue(37748780, byteSlice2Arr);
        ByteSlice2 monthSlice = byteSlice2Arr[0];
        if (tryGetValue) {
            // The unsigned value indexes the month table from DateFunctions; after the mask it
            // cannot be negative, so only values at or past the table length are ignored, leaving
            // tagKeyInteger15 as it was (-1 after applyDefaults).
            int val = BinaryDates.readInt16(monthSlice.copy(), 0) & 0xFFFF;
            Integer[] sMonthIds = DateFunctions.getMonthIndices();
            if (val >= 0 && val < sMonthIds.length) {
                ctx.setValue(KeyTags.tagKeyInteger15.getKey(), Integer.valueOf(sMonthIds[val]));
            }
        }
        if (props.containsKey(37748756)) {
            // Signed 32-bit read, unlike the masked 16-bit reads around it.
            ctx.setValue(KeyTags.tagKeyInteger16.getKey(), Integer.valueOf(BinaryDates.readInt32(props.get_Item(Integer.valueOf(37748756)).copy(), 0)));
        }
        if (props.containsKey(37748754)) {
            ctx.setValue(KeyTags.tagKeyInteger17.getKey(), Integer.valueOf(BinaryDates.readInt16(props.get_Item(Integer.valueOf(37748754)).copy(), 0) & 0xFFFF));
        }
        writeStringProperty(ctx, KeyTags.tagKeyString18.getKey(), props, 37748752);
        writeName(ctx, props);
        if (props.containsKey(Integer.valueOf(37748753))) {
            ctx.setValue(KeyTags.tagKeyInteger20.getKey(), pageModeMap.get_Item(Integer.valueOf(BinaryDates.readInt16(props.get_Item(Integer.valueOf(37748753)).copy(), 0) & 0xFFFF)));
        }
        // Can throw LinkStateDetailException, which ends this method before any later property is
        // written.
        writeLevels(ctx, props);
        if (props.containsKey(Integer.valueOf(37748764))) {
            // These two dates use readFileTime, a different encoding from the readOleDate keys.
            ctx.setDate(KeyTags.tagKeyDate23.getKey(), BinaryDates.readFileTime(props.get_Item(Integer.valueOf(37748764)).copy(), 0).copy());
        }
        if (props.containsKey(Integer.valueOf(37748769))) {
            ctx.setDate(KeyTags.tagKeyDate24.getKey(), BinaryDates.readFileTime(props.get_Item(Integer.valueOf(37748769)).copy(), 0).copy());
        }
        if (props.containsKey(Integer.valueOf(37748765))) {
            ctx.setValue(KeyTags.tagKeyInteger25.getKey(), Integer.valueOf(BinaryDates.readInt32(props.get_Item(Integer.valueOf(37748765)).copy(), 0)));
        }
        if (props.containsKey(Integer.valueOf(37748766))) {
            ctx.setValue(KeyTags.tagKeyInteger26.getKey(), Integer.valueOf(BinaryDates.readInt32(props.get_Item(Integer.valueOf(37748766)).copy(), 0)));
        }
        if (props.containsKey(Integer.valueOf(37753743))) {
            ctx.setValue(KeyTags.tagKeyInteger27.getKey(), Integer.valueOf(BinaryDates.readInt16(props.get_Item(Integer.valueOf(37753743)).copy(), 0) & 0xFFFF));
        }
        if (props.containsKey(Integer.valueOf(37748785))) {
            int val2 = BinaryDates.readInt16(props.get_Item(Integer.valueOf(37748785)).copy(), 0) & 0xFFFF;
            // Codes outside 0 to 2 leave tagKeyInteger28 at its previous value, -1 after
            // applyDefaults.
            if (typeMap.containsKey(Integer.valueOf(val2))) {
                ctx.setValue(KeyTags.tagKeyInteger28.getKey(), typeMap.get_Item(Integer.valueOf(val2)));
            }
        }
        byteSlice2Arr[0] = monthSlice;
        boolean tryGetValue2 = props.tryGetValue(37748807, byteSlice2Arr);
        ByteSlice2 codeSlice = byteSlice2Arr[0];
        if (tryGetValue2) {
            // A decoded 3 is skipped, so tagKeyInteger29 keeps its previous value, -1 after
            // applyDefaults.
            int val3 = CodeTable2.readCode(codeSlice.copy(), 0, 3);
            if (val3 != 3) {
                ctx.setValue(KeyTags.tagKeyInteger29.getKey(), Integer.valueOf(val3));
            }
        }
        if (props.containsKey(37748767)) {
            ctx.setValue(KeyTags.tagKeyDouble30.getKey(), Double.valueOf(BinaryDates.readDouble(props.get_Item(Integer.valueOf(37748767)).copy(), 0)));
        }
        if (props.containsKey(37748768)) {
            ctx.setValue(KeyTags.tagKeyDouble31.getKey(), Double.valueOf(BinaryDates.readDouble(props.get_Item(Integer.valueOf(37748768)).copy(), 0)));
        }
        if (props.containsKey(Integer.valueOf(37748757))) {
            // The unsigned code is translated through indexMap with no presence check.
            ctx.setValue(KeyTags.tagKeyInteger32.getKey(), indexMap.get_Item(Integer.valueOf(BinaryDates.readInt16(props.get_Item(Integer.valueOf(37748757)).copy(), 0) & 0xFFFF)));
        }
        if (props.containsKey(Integer.valueOf(37748758))) {
            ctx.setValue(KeyTags.tagKeyInteger33.getKey(), Integer.valueOf(ValueConverter2.convert(BinaryDates.readInt16(props.get_Item(Integer.valueOf(37748758)).copy(), 0) & 0xFFFF)));
        }
        writeBoolProperty(ctx, KeyTags.tagKeyALType34.getKey(), props, 37748802);
        if (props.containsKey(Integer.valueOf(37748794))) {
            // Inverted sense: an unsigned value of 0 gives true and any other value gives false.
            ctx.setValue(KeyTags.tagKeyALType35.getKey(), (Object) new FlagPair((BinaryDates.readInt16(props.get_Item(Integer.valueOf(37748794)).copy(), 0) & 0xFFFF) == 0));
        }
        writeBoolProperty(ctx, KeyTags.tagKeyALType37.getKey(), props, 37753741);
        writeBoolProperty(ctx, KeyTags.tagKeyALType38.getKey(), props, 37748793);
        writeBoolProperty(ctx, KeyTags.tagKeyALType39.getKey(), props, 37748786);
        writeBoolProperty(ctx, KeyTags.tagKeyALType40.getKey(), props, 37753738);
        writeBoolProperty(ctx, KeyTags.tagKeyALType41.getKey(), props, 37748762);
        writeBoolProperty(ctx, KeyTags.tagKeyALType42.getKey(), props, 37748804);
        writeBoolProperty(ctx, KeyTags.tagKeyALType43.getKey(), props, 37748803);
        writeBoolProperty(ctx, KeyTags.tagKeyALType44.getKey(), props, 37748761);
        if (props.containsKey(Integer.valueOf(37748801))) {
            ctx.setValue(KeyTags.tagKeyALType45.getKey(), (Object) new FlagPair((BinaryDates.readInt16(props.get_Item(Integer.valueOf(37748801)).copy(), 0) & 0xFFFF) == 1));
        }
        if (props.containsKey(Integer.valueOf(37748773))) {
            int key = BinaryDates.readInt16(props.get_Item(Integer.valueOf(37748773)).copy(), 0) & 0xFFFF;
            // propVal starts at 0 and is used only when the step table holds the key, so an
            // unknown code leaves tagKeyInteger46 at its previous value, 1 after applyDefaults.
            Integer[] propVal = {0};
            boolean tryGetValue3 = PathTables.getNextStep().tryGetValue(key, propVal);
            int val4 = propVal[0].intValue();
            if (tryGetValue3) {
                ctx.setValue(KeyTags.tagKeyInteger46.getKey(), Integer.valueOf(val4));
            }
        }
        writeBoolProperty(ctx, KeyTags.tagKeyALType47.getKey(), props, 37753760);
        writeBoolProperty(ctx, KeyTags.tagKeyALType48.getKey(), props, 37753761);
        writeBoolProperty(ctx, KeyTags.tagKeyALType49.getKey(), props, 37753762);
        writeBoolProperty(ctx, KeyTags.tagKeyALType50.getKey(), props, 37753763);
        if (props.containsKey(Integer.valueOf(37753774))) {
            int key2 = BinaryDates.readInt16(props.get_Item(Integer.valueOf(37753774)).copy(), 0) & 0xFFFF;
            if (orientationMap.containsKey(Integer.valueOf(key2))) {
                ctx.setValue(KeyTags.tagKeyInteger51.getKey(), orientationMap.get_Item(Integer.valueOf(key2)));
            }
        }
        writeBoolProperty(ctx, KeyTags.tagKeyALType52.getKey(), props, 37748779);
        byteSlice2Arr[0] = codeSlice;
        boolean tryGetValue4 = props.tryGetValue(37748805, byteSlice2Arr);
        ByteSlice2 dateSlice = byteSlice2Arr[0];
        if (tryGetValue4) {
            ctx.setDate(KeyTags.tagKeyDate53.getKey(), BinaryDates.readOleDate(dateSlice.copy(), 0).copy());
        }
        // Builds tagKeyDate54 from the year, month and day of tagKeyDate11 with the time fixed at
        // 8:00:00; when property 37748743 was absent this uses whatever tagKeyDate11 already held
        // in ctx.
        DateValue parsedDateTime = ctx.getDate(KeyTags.tagKeyDate11).copy();
        ctx.setDate(KeyTags.tagKeyDate54.getKey(), new DateValue(parsedDateTime.getYear(), parsedDateTime.getMonth(), parsedDateTime.getDay(), 8, 0, 0));
        if (props.containsKey(Integer.valueOf(37748759))) {
            int key3 = BinaryDates.readInt16(props.get_Item(Integer.valueOf(37748759)).copy(), 0) & 0xFFFF;
            if (alignmentMap.containsKey(Integer.valueOf(key3))) {
                ctx.setValue(KeyTags.tagKeyInteger57.getKey(), alignmentMap.get_Item(Integer.valueOf(key3)));
            }
        }
        if (props.containsKey(37753769)) {
            int key4 = BinaryDates.readInt16(props.get_Item(37753769).copy(), 0) & 0xFFFF;
            if (visibilityMap.containsKey(Integer.valueOf(key4))) {
                ctx.setValue(KeyTags.tagKeyInteger58.getKey(), visibilityMap.get_Item(Integer.valueOf(key4)));
            }
        }
        writeBoolProperty(ctx, KeyTags.tagKeyALType62.getKey(), props, 37753782);
        writeStringProperty(ctx, KeyTags.tagKeyString67.getKey(), props, 37748741);
        writeStringProperty(ctx, KeyTags.tagKeyString68.getKey(), props, 37748749);
        writeStringProperty(ctx, KeyTags.tagKeyString72.getKey(), props, 37748810);
        writeBoolProperty(ctx, KeyTags.tagKeyALType73.getKey(), props, 37753800);
        // writeFlags always writes tagKeyALType74, so this key is set even when its property is
        // absent.
        writeFlags(ctx, props);
        writeBoolProperty(ctx, KeyTags.tagKeyALType75.getKey(), props, 37753807);
        writeStyleFlags(ctx, props);
        writeLevelsFlags(ctx, props);
    }

    /**
     * Always assigns tagKeyString19: the string under 37753787 when present, otherwise
     * CommonUtils.sessionName().
     */
    private static void writeName(Context ctx, Dictionary3<Integer, ByteSlice2> props) {
        ByteSlice2 slice = new ByteSlice2();
        ByteSlice2[] byteSlice2Arr = {slice};
        ctx.setValue(KeyTags.tagKeyString19.getKey(), props.tryGetValue(Integer.valueOf(37753787), byteSlice2Arr) ? BinaryDates.readString(byteSlice2Arr[0].copy()) : CommonUtils.sessionName());
        ByteSlice2 last = byteSlice2Arr[0];
    }

    /**
     * Writes option flags and values into ctx.getOptions(). Each lookup result is copied into the
     * local slice with copyTo before it is read, and the out-slot is reset to that slice before
     * the next lookup.
     */
    private static void writeStyleFlags(Context ctx, Dictionary3<Integer, ByteSlice2> props) {
        int num2;
        ByteSlice2 slice = new ByteSlice2();
        ByteSlice2[] byteSlice2Arr = {slice};
        boolean tryGetValue = props.tryGetValue(37753808, byteSlice2Arr);
        byteSlice2Arr[0].copyTo(slice);
        if (tryGetValue) {
            // Only an unsigned 1 sets the flag; an absent property leaves the option untouched.
            ctx.getOptions().setFlag37753808((BinaryDates.readInt16(slice.copy(), 0) & 0xFFFF) == 1);
        }
        byteSlice2Arr[0] = slice;
        boolean tryGetValue2 = props.tryGetValue(37753809, byteSlice2Arr);
        byteSlice2Arr[0].copyTo(slice);
        if (tryGetValue2) {
            ctx.getOptions().setFlag37753809((BinaryDates.readInt16(slice.copy(), 0) & 0xFFFF) == 1);
        }
        byteSlice2Arr[0] = slice;
        // The value is used only when it starts with the 0xFF 0xFF marker.
        if (props.tryGetValue(Integer.valueOf(37753818), byteSlice2Arr)) {
            if ((byteSlice2Arr[0].byteAt(0) & 255) == 255) {
                num2 = (byteSlice2Arr[0].byteAt(1) & 255) == 255 ? 1 : 0;
            } else {
                num2 = 0;
            }
        } else {
            num2 = 0;
        }
        byteSlice2Arr[0].copyTo(slice);
        if (num2 != 0) {
            // Starts at offset 2 so the two marker bytes are not part of the stored bytes.
            ctx.getOptions().setMarkedBytes(slice.subBytes(2, slice.getLength() - 2));
        }
        // Unlike the lookups above, these seven reads use get_Item with no presence check and
        // always run.
        ctx.getOptions().setFlag37748792((BinaryDates.readInt16(props.get_Item(Integer.valueOf(37748792)).copy(), 0) & 0xFFFF) == 1);
        ctx.getOptions().setValue37748787(BinaryDates.readInt16(props.get_Item(37748787).copy(), 0) & 0xFFFF);
        ctx.getOptions().setValue37748788(BinaryDates.readInt16(props.get_Item(37748788).copy(), 0) & 0xFFFF);
        ctx.getOptions().setValue37748789(BinaryDates.readInt16(props.get_Item(37748789).copy(), 0) & 0xFFFF);
        ctx.getOptions().setValue37748790(BinaryDates.readInt16(props.get_Item(37748790).copy(), 0) & 0xFFFF);
        ctx.getOptions().setValue37753742(BinaryDates.readInt16(props.get_Item(Integer.valueOf(37753742)).copy(), 0) & 0xFFFF);
        ctx.getOptions().setValue37748791(BinaryDates.readInt16(props.get_Item(Integer.valueOf(37748791)).copy(), 0) & 0xFFFF);
    }

    /**
     * Levels 0 to 10 map to the consecutive ids 37753749 to 37753759, so level 3 reads id
     * 37753752; a value shorter than 4 bytes is skipped and adds no entry to getLevelDates.
     */
    private static void writeLevelsFlags(Context ctx, Dictionary3<Integer, ByteSlice2> props) {
        for (int level = 0; level <= 10; level++) {
            ByteSlice2 slice = new ByteSlice2();
            ByteSlice2[] byteSlice2Arr = {slice};
            boolean m = props.tryGetValue(Integer.valueOf(37753749 + level), byteSlice2Arr) && byteSlice2Arr[0].getLength() >= 4;
            ByteSlice2 found = byteSlice2Arr[0];
            if (m) {
                ctx.getLevelDates().addItem(Integer.valueOf(level), BinaryDates.readOleDate(found.copy(), 0).copy());
            }
        }
    }

    /**
     * Picks the style for tagKeyCategory21: first by a 16-byte id record under 37753794, turned to
     * text by GuidUtils and matched with findById, then by the name under 37748750. When the id
     * matches, or the name property is absent, it returns early, so the exception is only possible
     * after the name lookups, when tagKeyCategory21 is still null.
     */
    private static void writeLevels(Context ctx, Dictionary3<Integer, ByteSlice2> props) {
        boolean m = false;
        ByteSlice2 slice = new ByteSlice2();
        ByteSlice2[] byteSlice2Arr = {slice};
        // Id records of any length other than 16 bytes are ignored and the name path decides
        // instead.
        boolean m2 = props.tryGetValue(Integer.valueOf(37753794), byteSlice2Arr) && byteSlice2Arr[0].getLength() == 16;
        byteSlice2Arr[0].copyTo(slice);
        if (m2) {
            FontInfo id = BinaryDates.readRecord(slice.copy(), 0).copy();
            LayoutNode2 node = ctx.getStyles().findById(GuidUtils.toText(id.copy()));
            if (node != null) {
                writeStyle(ctx, node);
            }
            // m records whether the id lookup set the style; it decides whether the name path
            // runs.
            m = node != null;
        }
        byteSlice2Arr[0] = slice;
        boolean skip = m || !props.tryGetValue(Integer.valueOf(37748750), byteSlice2Arr);
        byteSlice2Arr[0].copyTo(slice);
        if (skip) {
            return;
        }
        // Falls back to the style found by name, then to the only style there is.
        boolean applyNamedStyle = applyNamedStyle(ctx, BinaryDates.readString(slice.copy()));
        if (!applyNamedStyle) {
            applyNamedStyle = applyNamedStyle(ctx, StringDecoder.decode(new byte[]{}));
        }
        if (!applyNamedStyle && ctx.getStyles().size() == 1) {
            applyNamedStyle(ctx, ctx.getStyles().getAt(0).getName());
        }
        if (ctx.getValue(KeyTags.tagKeyCategory21.getKey()) == null) {
            throw new LinkStateDetailException(StringDecoder.decode(new byte[]{}));
        }
    }

    /**
     * Unlike writeBoolProperty, an absent property 37753805 counts as true; present bytes give
     * true only for 1 then 0, and the flag is stored as FlagPair.toValue() rather than as the
     * FlagPair itself.
     */
    private void writeFlags(Context ctx, Dictionary3<Integer, ByteSlice2> props) {
        boolean m;
        ByteSlice2 slice = new ByteSlice2();
        ByteSlice2[] byteSlice2Arr = {slice};
        if (props.tryGetValue(Integer.valueOf(37753805), byteSlice2Arr)) {
            if ((byteSlice2Arr[0].byteAt(0) & 255) != 1 || (byteSlice2Arr[0].byteAt(1) & 255) != 0) {
                m = false;
            } else {
                m = true;
            }
        } else {
            m = true;
        }
        ctx.setValue(KeyTags.tagKeyALType74.getKey(), (Object) new FlagPair(m).toValue());
        ByteSlice2 last = byteSlice2Arr[0];
    }

    /**
     * Copies the node's identifier and number into ctx and stores the node under tagKeyCategory21,
     * the key writeLevels checks after its name lookups.
     */
    private static void writeStyle(Context ctx, LayoutNode2 node) {
        ctx.setStyleInfo(new FontInfo(node.getIdentifier()));
        ctx.setStyleNumber(node.getNumber());
        ctx.setValue(KeyTags.tagKeyCategory21.getKey(), node);
    }

    /**
     * Leaves the key unchanged when flagId is absent; otherwise true only when the first two bytes
     * are 1 then 0, so 0 1 or 1 1 give false.
     */
    private static void writeBoolProperty(Context ctx, ConvertibleKey<FlagPair, Integer> key, Dictionary3<Integer, ByteSlice2> props, int flagId) {
        ByteSlice2 slice = new ByteSlice2();
        ByteSlice2[] voiceDurationSlice = {slice};
        boolean m = props.tryGetValue(flagId, voiceDurationSlice);
        ByteSlice2 found = voiceDurationSlice[0];
        if (m) {
            ctx.setValue(key.getKey(), (Object) new FlagPair((found.byteAt(0) & 255) == 1 && (found.byteAt(1) & 255) == 0));
        }
    }

    /**
     * Writes the string decoded by BinaryDates.readString only when the id is present, so an
     * absent id keeps whatever the key held.
     */
    private static void writeStringProperty(Context ctx, ConvertibleKey<String, Integer> key, Dictionary3<Integer, ByteSlice2> props, int integer) {
        ByteSlice2 slice = new ByteSlice2();
        ByteSlice2[] byteSlice2Arr = {slice};
        boolean m = props.tryGetValue(integer, byteSlice2Arr);
        ByteSlice2 found = byteSlice2Arr[0];
        if (m) {
            ctx.setValue(key.getKey(), BinaryDates.readString(found.copy()));
        }
    }

    /**
     * Returns false with ctx unchanged when findByName finds no style; otherwise applies it
     * through writeStyle and returns true.
     */
    private static boolean applyNamedStyle(Context ctx, String styleName) {
        LayoutNode2 node = ctx.getStyles().findByName(styleName);
        if (node == null) {
            return false;
        }
        writeStyle(ctx, node);
        return true;
    }
}
