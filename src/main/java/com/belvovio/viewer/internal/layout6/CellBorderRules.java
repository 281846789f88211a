/*
 * Turns raw property slices into cells and writes them to a BinaryWriter. collectMapped walks a
 * keyed list of slices and adds a base offset to each key. It looks the sum up in the static id
 * table, then finds or creates the matching property node in the context. For that node it either
 * hands the slice to a per-category handler or formats a number from it, then writes the node's
 * cell. collectPrimary and collectSecondary instead test one slice against the key arrays
 * installed by the constructor and write a fixed one-byte text for every match. All three share
 * the context's property node collection and add missing nodes to it, so later lookups for the
 * same id reuse them.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.KeyValuePair2;
import com.belvovio.viewer.internal.calendar3.CultureData;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;

import java.util.Iterator;

/**
 * Package-private and final. The context, the primary and secondary entry arrays and the
 * collectPrimary/collectSecondary hooks overridden below all come from ReferenceResolver or its
 * ancestors.
 */
final class CellBorderRules extends ReferenceResolver {
    // Maps (base + entry key) ids to property ids.
    private static final Dictionary2<Integer, Integer> idMap = buildIdMap();

    /**
     * The key arrays are installed here, after the superclass constructor runs, so collectPrimary
     * and collectSecondary only see them once construction has finished.
     */
    public CellBorderRules(Context context, int kind) {
        super(context, kind);
        // Twenty secondary keys. The byte argument always has exactly one bit set and moves up one
        // bit per entry. When it passes the top bit (-128), the middle argument rises by one and
        // the byte starts again at 1.
        setSecondaryEntries(new FontKey[]{new FontKey(188743752, 37, (byte) 32), new FontKey(188743753, 37, (byte) 64), new FontKey(188743754, 37, (byte) -128), new FontKey(188743755, 38, (byte) 1), new FontKey(188743756, 38, (byte) 2), new FontKey(188743757, 38, (byte) 4), new FontKey(188743758, 38, (byte) 8), new FontKey(188743759, 38, (byte) 16), new FontKey(188743760, 38, (byte) 32), new FontKey(188743761, 38, (byte) 64), new FontKey(188743972, 38, (byte) -128), new FontKey(188743973, 39, (byte) 1), new FontKey(188743974, 39, (byte) 2), new FontKey(188743975, 39, (byte) 4), new FontKey(188743976, 39, (byte) 8), new FontKey(188743977, 39, (byte) 16), new FontKey(188743978, 39, (byte) 32), new FontKey(188743979, 39, (byte) 64), new FontKey(188743980, 39, (byte) -128), new FontKey(188743981, 40, (byte) 1)});
        // Twenty primary keys following the same one-bit pattern. 205521022 sits tenth, beside its
        // (28, 32) pair. collectPrimary writes matches in array order, so reordering this array
        // changes the order of written cells.
        setPrimaryEntries(new FontKey[]{new FontKey(205521023, 28, (byte) 64), new FontKey(205521024, 28, (byte) -128), new FontKey(205521025, 29, (byte) 1), new FontKey(205521026, 29, (byte) 2), new FontKey(205521027, 29, (byte) 4), new FontKey(205521028, 29, (byte) 8), new FontKey(205521029, 29, (byte) 16), new FontKey(205521030, 29, (byte) 32), new FontKey(205521031, 29, (byte) 64), new FontKey(205521022, 28, (byte) 32), new FontKey(205521091, 29, (byte) -128), new FontKey(205521092, 30, (byte) 1), new FontKey(205521093, 30, (byte) 2), new FontKey(205521094, 30, (byte) 4), new FontKey(205521095, 30, (byte) 8), new FontKey(205521096, 30, (byte) 16), new FontKey(205521097, 30, (byte) 32), new FontKey(205521098, 30, (byte) 64), new FontKey(205521099, 30, (byte) -128), new FontKey(205521100, 31, (byte) 1)});
    }

    /**
     * Runs once, when the class initialises, and the result is shared by every instance. Each key
     * is a base plus an entry key, as collectMapped computes it. For example, base 1048577100 with
     * entry key 34 looks up 1048577134 and gets 188743786.
     */
    private static Dictionary2<Integer, Integer> buildIdMap() {
        // Built as a raw Dictionary2 and returned as the generic type. Lookups pass an autoboxed
        // int, so keys must stay Integer values.
        Dictionary2 map = new Dictionary2();
        // Keys 1048577134–143 map to 188743786–788 and then to 188743938–944. Every value in this
        // table is nonzero, which collectMapped relies on to tell a hit from a miss.
        map.addItem(Integer.valueOf(1048577134), Integer.valueOf(188743786));
        map.addItem(Integer.valueOf(1048577135), Integer.valueOf(188743787));
        map.addItem(Integer.valueOf(1048577136), Integer.valueOf(188743788));
        map.addItem(Integer.valueOf(1048577137), Integer.valueOf(188743938));
        map.addItem(Integer.valueOf(1048577138), Integer.valueOf(188743939));
        map.addItem(Integer.valueOf(1048577139), Integer.valueOf(188743940));
        map.addItem(Integer.valueOf(1048577140), Integer.valueOf(188743941));
        map.addItem(Integer.valueOf(1048577141), Integer.valueOf(188743942));
        map.addItem(Integer.valueOf(1048577142), Integer.valueOf(188743943));
        map.addItem(Integer.valueOf(1048577143), Integer.valueOf(188743944));
        map.addItem(Integer.valueOf(1048577080), Integer.valueOf(188743945));
        map.addItem(Integer.valueOf(1048577081), Integer.valueOf(188743946));
        map.addItem(Integer.valueOf(1048577082), Integer.valueOf(188743947));
        map.addItem(Integer.valueOf(1048577083), Integer.valueOf(188743948));
        map.addItem(Integer.valueOf(1048577084), Integer.valueOf(188743949));
        map.addItem(Integer.valueOf(1048577085), Integer.valueOf(188743950));
        map.addItem(Integer.valueOf(1048577086), Integer.valueOf(188743951));
        map.addItem(Integer.valueOf(1048577087), Integer.valueOf(188743952));
        map.addItem(Integer.valueOf(1048577088), Integer.valueOf(188743953));
        map.addItem(Integer.valueOf(1048577089), Integer.valueOf(188743954));
        // From here, only odd keys 1048577055–073 are listed, mapping to 188743783–785 and then
        // 188743955–961. Even keys in this range are absent and so are skipped by collectMapped.
        map.addItem(Integer.valueOf(1048577055), Integer.valueOf(188743783));
        map.addItem(Integer.valueOf(1048577057), Integer.valueOf(188743784));
        map.addItem(Integer.valueOf(1048577059), Integer.valueOf(188743785));
        map.addItem(Integer.valueOf(1048577061), Integer.valueOf(188743955));
        map.addItem(Integer.valueOf(1048577063), Integer.valueOf(188743956));
        map.addItem(Integer.valueOf(1048577065), Integer.valueOf(188743957));
        map.addItem(Integer.valueOf(1048577067), Integer.valueOf(188743958));
        map.addItem(Integer.valueOf(1048577069), Integer.valueOf(188743959));
        map.addItem(Integer.valueOf(1048577071), Integer.valueOf(188743960));
        map.addItem(Integer.valueOf(1048577073), Integer.valueOf(188743961));
        map.addItem(Integer.valueOf(1048577025), Integer.valueOf(188743733));
        map.addItem(Integer.valueOf(1048577027), Integer.valueOf(188743736));
        map.addItem(Integer.valueOf(1048577029), Integer.valueOf(188743739));
        map.addItem(Integer.valueOf(1048577031), Integer.valueOf(188743742));
        map.addItem(Integer.valueOf(1048577033), Integer.valueOf(188743745));
        map.addItem(Integer.valueOf(1048577035), Integer.valueOf(188743963));
        map.addItem(Integer.valueOf(1048577037), Integer.valueOf(188743965));
        map.addItem(Integer.valueOf(1048577039), Integer.valueOf(188743967));
        map.addItem(Integer.valueOf(1048577041), Integer.valueOf(188743969));
        map.addItem(Integer.valueOf(1048577043), Integer.valueOf(188743971));
        map.addItem(Integer.valueOf(1048577045), Integer.valueOf(188743767));
        map.addItem(Integer.valueOf(1048577046), Integer.valueOf(188743768));
        map.addItem(Integer.valueOf(1048577047), Integer.valueOf(188743769));
        map.addItem(Integer.valueOf(1048577048), Integer.valueOf(188743770));
        map.addItem(Integer.valueOf(1048577049), Integer.valueOf(188743771));
        map.addItem(Integer.valueOf(1048577050), Integer.valueOf(188743982));
        map.addItem(Integer.valueOf(1048577051), Integer.valueOf(188743983));
        map.addItem(Integer.valueOf(1048577052), Integer.valueOf(188743984));
        map.addItem(Integer.valueOf(1048577053), Integer.valueOf(188743985));
        map.addItem(Integer.valueOf(1048577054), Integer.valueOf(188743986));
        map.addItem(Integer.valueOf(1048577110), Integer.valueOf(188743987));
        map.addItem(Integer.valueOf(1048577111), Integer.valueOf(188743988));
        map.addItem(Integer.valueOf(1048577112), Integer.valueOf(188743989));
        map.addItem(Integer.valueOf(1048577113), Integer.valueOf(188743990));
        map.addItem(Integer.valueOf(1048577114), Integer.valueOf(188743991));
        map.addItem(Integer.valueOf(1048577115), Integer.valueOf(188743992));
        map.addItem(Integer.valueOf(1048577116), Integer.valueOf(188743993));
        map.addItem(Integer.valueOf(1048577117), Integer.valueOf(188743994));
        map.addItem(Integer.valueOf(1048577118), Integer.valueOf(188743995));
        map.addItem(Integer.valueOf(1048577119), Integer.valueOf(188743996));
        map.addItem(Integer.valueOf(1048577024), Integer.valueOf(188743732));
        map.addItem(Integer.valueOf(1048577026), Integer.valueOf(188743735));
        map.addItem(Integer.valueOf(1048577028), Integer.valueOf(188743738));
        map.addItem(Integer.valueOf(1048577030), Integer.valueOf(188743741));
        map.addItem(Integer.valueOf(1048577032), Integer.valueOf(188743744));
        map.addItem(Integer.valueOf(1048577034), Integer.valueOf(188743962));
        map.addItem(Integer.valueOf(1048577036), Integer.valueOf(188743964));
        map.addItem(Integer.valueOf(1048577038), Integer.valueOf(188743966));
        map.addItem(Integer.valueOf(1048577040), Integer.valueOf(188743968));
        map.addItem(Integer.valueOf(1048577042), Integer.valueOf(188743970));
        // Keys 1048577014–023 step the value by three and then by one, interleaving with the two
        // odd/even blocks above.
        map.addItem(Integer.valueOf(1048577014), Integer.valueOf(188743731));
        map.addItem(Integer.valueOf(1048577015), Integer.valueOf(188743734));
        map.addItem(Integer.valueOf(1048577016), Integer.valueOf(188743737));
        map.addItem(Integer.valueOf(1048577017), Integer.valueOf(188743740));
        map.addItem(Integer.valueOf(1048577018), Integer.valueOf(188743743));
        map.addItem(Integer.valueOf(1048577019), Integer.valueOf(188743746));
        map.addItem(Integer.valueOf(1048577020), Integer.valueOf(188743747));
        map.addItem(Integer.valueOf(1048577021), Integer.valueOf(188743748));
        map.addItem(Integer.valueOf(1048577022), Integer.valueOf(188743749));
        map.addItem(Integer.valueOf(1048577023), Integer.valueOf(188743750));
        // Keys 1048577090–109 map one-to-one onto the contiguous run 188743997–188744016.
        map.addItem(Integer.valueOf(1048577090), Integer.valueOf(188743997));
        map.addItem(Integer.valueOf(1048577091), Integer.valueOf(188743998));
        map.addItem(Integer.valueOf(1048577092), Integer.valueOf(188743999));
        map.addItem(Integer.valueOf(1048577093), Integer.valueOf(188744000));
        map.addItem(Integer.valueOf(1048577094), Integer.valueOf(188744001));
        map.addItem(Integer.valueOf(1048577095), Integer.valueOf(188744002));
        map.addItem(Integer.valueOf(1048577096), Integer.valueOf(188744003));
        map.addItem(Integer.valueOf(1048577097), Integer.valueOf(188744004));
        map.addItem(Integer.valueOf(1048577098), Integer.valueOf(188744005));
        map.addItem(Integer.valueOf(1048577099), Integer.valueOf(188744006));
        map.addItem(Integer.valueOf(1048577100), Integer.valueOf(188744007));
        map.addItem(Integer.valueOf(1048577101), Integer.valueOf(188744008));
        map.addItem(Integer.valueOf(1048577102), Integer.valueOf(188744009));
        map.addItem(Integer.valueOf(1048577103), Integer.valueOf(188744010));
        map.addItem(Integer.valueOf(1048577104), Integer.valueOf(188744011));
        map.addItem(Integer.valueOf(1048577105), Integer.valueOf(188744012));
        map.addItem(Integer.valueOf(1048577106), Integer.valueOf(188744013));
        map.addItem(Integer.valueOf(1048577107), Integer.valueOf(188744014));
        map.addItem(Integer.valueOf(1048577108), Integer.valueOf(188744015));
        map.addItem(Integer.valueOf(1048577109), Integer.valueOf(188744016));
        // The 1048578xxx keys start here. Every one of them maps to a value of at least 205520904,
        // so category-3 nodes for these ids take the times-six branch in collectMapped. The
        // 1048577xxx keys above all map below 205520896 and take the paired-slot branch instead.
        map.addItem(Integer.valueOf(1048578125), Integer.valueOf(205521019));
        map.addItem(Integer.valueOf(1048578126), Integer.valueOf(205521020));
        map.addItem(Integer.valueOf(1048578127), Integer.valueOf(205521021));
        map.addItem(Integer.valueOf(1048578128), Integer.valueOf(205521062));
        map.addItem(Integer.valueOf(1048578129), Integer.valueOf(205521063));
        map.addItem(Integer.valueOf(1048578130), Integer.valueOf(205521064));
        map.addItem(Integer.valueOf(1048578131), Integer.valueOf(205521065));
        map.addItem(Integer.valueOf(1048578132), Integer.valueOf(205521066));
        map.addItem(Integer.valueOf(1048578133), Integer.valueOf(205521067));
        map.addItem(Integer.valueOf(1048578134), Integer.valueOf(205521068));
        map.addItem(Integer.valueOf(1048578103), Integer.valueOf(205521069));
        map.addItem(Integer.valueOf(1048578104), Integer.valueOf(205521070));
        map.addItem(Integer.valueOf(1048578105), Integer.valueOf(205521071));
        map.addItem(Integer.valueOf(1048578106), Integer.valueOf(205521072));
        map.addItem(Integer.valueOf(1048578107), Integer.valueOf(205521073));
        map.addItem(Integer.valueOf(1048578108), Integer.valueOf(205521074));
        map.addItem(Integer.valueOf(1048578109), Integer.valueOf(205521075));
        map.addItem(Integer.valueOf(1048578110), Integer.valueOf(205521076));
        map.addItem(Integer.valueOf(1048578111), Integer.valueOf(205521077));
        map.addItem(Integer.valueOf(1048578112), Integer.valueOf(205521078));
        map.addItem(Integer.valueOf(1048578080), Integer.valueOf(205521013));
        map.addItem(Integer.valueOf(1048578081), Integer.valueOf(205521014));
        map.addItem(Integer.valueOf(1048578082), Integer.valueOf(205521015));
        map.addItem(Integer.valueOf(1048578083), Integer.valueOf(205521079));
        map.addItem(Integer.valueOf(1048578084), Integer.valueOf(205521080));
        map.addItem(Integer.valueOf(1048578085), Integer.valueOf(205521081));
        map.addItem(Integer.valueOf(1048578086), Integer.valueOf(205521082));
        map.addItem(Integer.valueOf(1048578087), Integer.valueOf(205521083));
        map.addItem(Integer.valueOf(1048578088), Integer.valueOf(205521084));
        map.addItem(Integer.valueOf(1048578089), Integer.valueOf(205521085));
        map.addItem(Integer.valueOf(1048578050), Integer.valueOf(205521003));
        map.addItem(Integer.valueOf(1048578051), Integer.valueOf(205521004));
        map.addItem(Integer.valueOf(1048578052), Integer.valueOf(205521005));
        map.addItem(Integer.valueOf(1048578053), Integer.valueOf(205521006));
        map.addItem(Integer.valueOf(1048578054), Integer.valueOf(205521007));
        map.addItem(Integer.valueOf(1048578055), Integer.valueOf(205521086));
        map.addItem(Integer.valueOf(1048578056), Integer.valueOf(205521087));
        map.addItem(Integer.valueOf(1048578057), Integer.valueOf(205521088));
        map.addItem(Integer.valueOf(1048578058), Integer.valueOf(205521089));
        map.addItem(Integer.valueOf(1048578059), Integer.valueOf(205521090));
        map.addItem(Integer.valueOf(1048578060), Integer.valueOf(205521008));
        map.addItem(Integer.valueOf(1048578061), Integer.valueOf(205521009));
        map.addItem(Integer.valueOf(1048578062), Integer.valueOf(205521010));
        map.addItem(Integer.valueOf(1048578063), Integer.valueOf(205521011));
        map.addItem(Integer.valueOf(1048578064), Integer.valueOf(205521012));
        map.addItem(Integer.valueOf(1048578065), Integer.valueOf(205521101));
        map.addItem(Integer.valueOf(1048578066), Integer.valueOf(205521102));
        map.addItem(Integer.valueOf(1048578067), Integer.valueOf(205521103));
        map.addItem(Integer.valueOf(1048578068), Integer.valueOf(205521104));
        map.addItem(Integer.valueOf(1048578069), Integer.valueOf(205521105));
        map.addItem(Integer.valueOf(1048578070), Integer.valueOf(205521106));
        map.addItem(Integer.valueOf(1048578071), Integer.valueOf(205521107));
        map.addItem(Integer.valueOf(1048578072), Integer.valueOf(205521108));
        map.addItem(Integer.valueOf(1048578073), Integer.valueOf(205521109));
        map.addItem(Integer.valueOf(1048578074), Integer.valueOf(205521110));
        map.addItem(Integer.valueOf(1048578075), Integer.valueOf(205521111));
        map.addItem(Integer.valueOf(1048578076), Integer.valueOf(205521112));
        map.addItem(Integer.valueOf(1048578077), Integer.valueOf(205521113));
        map.addItem(Integer.valueOf(1048578078), Integer.valueOf(205521114));
        map.addItem(Integer.valueOf(1048578079), Integer.valueOf(205521115));
        map.addItem(Integer.valueOf(1048578040), Integer.valueOf(205520998));
        map.addItem(Integer.valueOf(1048578041), Integer.valueOf(205520999));
        map.addItem(Integer.valueOf(1048578042), Integer.valueOf(205521000));
        map.addItem(Integer.valueOf(1048578043), Integer.valueOf(205521001));
        map.addItem(Integer.valueOf(1048578044), Integer.valueOf(205521002));
        map.addItem(Integer.valueOf(1048578045), Integer.valueOf(205521116));
        map.addItem(Integer.valueOf(1048578046), Integer.valueOf(205521117));
        map.addItem(Integer.valueOf(1048578047), Integer.valueOf(205521118));
        map.addItem(Integer.valueOf(1048578048), Integer.valueOf(205521119));
        map.addItem(Integer.valueOf(1048578049), Integer.valueOf(205521120));
        // Keys 1048578010–039 map first to scattered values (205520904, 905, 926–928, 993–997) and
        // then to the contiguous run 205521121–140.
        map.addItem(Integer.valueOf(1048578010), Integer.valueOf(205520904));
        map.addItem(Integer.valueOf(1048578011), Integer.valueOf(205520905));
        map.addItem(Integer.valueOf(1048578012), Integer.valueOf(205520926));
        map.addItem(Integer.valueOf(1048578013), Integer.valueOf(205520927));
        map.addItem(Integer.valueOf(1048578014), Integer.valueOf(205520928));
        map.addItem(Integer.valueOf(1048578015), Integer.valueOf(205520993));
        map.addItem(Integer.valueOf(1048578016), Integer.valueOf(205520994));
        map.addItem(Integer.valueOf(1048578017), Integer.valueOf(205520995));
        map.addItem(Integer.valueOf(1048578018), Integer.valueOf(205520996));
        map.addItem(Integer.valueOf(1048578019), Integer.valueOf(205520997));
        map.addItem(Integer.valueOf(1048578020), Integer.valueOf(205521121));
        map.addItem(Integer.valueOf(1048578021), Integer.valueOf(205521122));
        map.addItem(Integer.valueOf(1048578022), Integer.valueOf(205521123));
        map.addItem(Integer.valueOf(1048578023), Integer.valueOf(205521124));
        map.addItem(Integer.valueOf(1048578024), Integer.valueOf(205521125));
        map.addItem(Integer.valueOf(1048578025), Integer.valueOf(205521126));
        map.addItem(Integer.valueOf(1048578026), Integer.valueOf(205521127));
        map.addItem(Integer.valueOf(1048578027), Integer.valueOf(205521128));
        map.addItem(Integer.valueOf(1048578028), Integer.valueOf(205521129));
        map.addItem(Integer.valueOf(1048578029), Integer.valueOf(205521130));
        map.addItem(Integer.valueOf(1048578030), Integer.valueOf(205521131));
        map.addItem(Integer.valueOf(1048578031), Integer.valueOf(205521132));
        map.addItem(Integer.valueOf(1048578032), Integer.valueOf(205521133));
        map.addItem(Integer.valueOf(1048578033), Integer.valueOf(205521134));
        map.addItem(Integer.valueOf(1048578034), Integer.valueOf(205521135));
        map.addItem(Integer.valueOf(1048578035), Integer.valueOf(205521136));
        map.addItem(Integer.valueOf(1048578036), Integer.valueOf(205521137));
        map.addItem(Integer.valueOf(1048578037), Integer.valueOf(205521138));
        map.addItem(Integer.valueOf(1048578038), Integer.valueOf(205521139));
        map.addItem(Integer.valueOf(1048578039), Integer.valueOf(205521140));
        return map;
    }

    /**
     * Writes one cell for each entry of pointList whose slice is non-empty, whose key plus base i
     * is in idMap, and that survives the category checks. i is the base added to every entry key
     * before lookup. Entries with no mapping, no handler, or a value that fails a check are
     * skipped without writing anything.
     */
    public final void collectMapped(BinaryWriter writer, PointList<ByteSlice2> pointList, int i) {
        // A null list writes nothing and does not touch the context.
        if (pointList == null) {
            return;
        }
        Iterator iterator = pointList.iterator();
        // The finally block releases the iterator even when a handler throws or the loop exits
        // through one of the continue statements.
        try {
            while (iterator.hasNext()) {
                // Entries are assumed to be KeyValuePair2 objects holding an Integer key and a
                // ByteSlice2 value. Any other shape fails here with a ClassCastException.
                KeyValuePair2 entry = (KeyValuePair2) iterator.next();
                int key = ((Integer) entry.getKey()).intValue();
                // Every read below works on a fresh copy() of the slice rather than on the stored
                // value.
                ByteSlice2 slice = ((ByteSlice2) entry.getValue()).copy();
                if (slice.isNotEmpty()) {
                    // A one-element array used as an out parameter for tryGetValue. It starts at
                    // 0, so 0 stands for no mapping. That is unambiguous because no table value is
                    // 0.
                    Integer[] found = {0};
                    idMap.tryGetValue(i + key, found);
                    int propertyId = found[0].intValue();
                    // A zero id means the key is unmapped, and the entry is dropped.
                    if (propertyId != 0) {
                        // Find-or-create: adding the new node to the context means the next entry
                        // with the same id reuses it instead of creating a second node.
                        PropertyNode node = getContext().getPropertyNodes().findById(propertyId);
                        if (node == null) {
                            node = new PropertyNode();
                            node.setDocument(getContext());
                            // The node's qualified name is the numeric id formatted with the
                            // invariant culture, so it does not depend on the current locale.
                            node.setQualifiedName(IntFormatter.format(propertyId, CultureData.getInvariant()));
                            getContext().getPropertyNodes().add(node);
                        }
                        Cell cell = node.getCell();
                        // Category 3 is decoded inline below. Every other category is delegated to
                        // a registered handler.
                        if (node.getCategory() != 3) {
                            // Handlers are looked up by the node's category number. Categories
                            // without a registered handler produce no output.
                            RecordParser2.Handler handler = (RecordParser2.Handler) RecordParser2.getHandlers().get_Item(node.getCategory());
                            if (handler == null) {
                                continue;
                            } else {
                                // The handler receives the whole list as well as this slice, so it
                                // can read neighbouring entries. Afterwards the cell is still
                                // written at the end of the loop body.
                                handler.handle(cell, slice.copy(), pointList);
                            }
                        } else if (propertyId < 205520896) {
                            // Ids below 205520896 pair this entry with the one at key+1. Raising
                            // the local key does not move the iterator, so that neighbour is still
                            // visited on its own later pass.
                            key++;
                            ByteSlice2 placeholder = new ByteSlice2();
                            // Pre-filled holder that copyInto uses as an out parameter. If there
                            // is no entry at key+1, the block is skipped and the cell is written
                            // with whatever text it already had.
                            ByteSlice2[] nextHolder = {placeholder};
                            if (pointList.copyInto(key, nextHolder)) {
                                ByteSlice2 next = nextHolder[0];
                                // An empty paired slice means there is nothing to check against,
                                // so the entry is dropped.
                                if (!next.isNotEmpty()) {
                                    continue;
                                }
                                // Reads the 32-bit value from offset 0 of this entry's slice.
                                int s = BinaryDates.readInt32(slice.copy(), 0);
                                // Masking with 65535 makes the paired 16-bit value unsigned. A
                                // zero there drops the entry before any text is set.
                                if ((65535 & BinaryDates.readInt16(next.copy(), 0)) == 0) {
                                    continue;
                                }
                                EnumValue value = BinaryDates.toValue(s).copy();
                                // Values below 1.0, including zero and negatives, are not shown.
                                if (value.toDouble() < 1.0d) {
                                    continue;
                                }
                                // The display text comes from PointMath.toText on the converted
                                // value.
                                cell.assignDisplayText(PointMath.toText(value.copy()));
                            }
                        } else {
                            // Ids from 205520896 upward take the raw 32-bit value times six. For
                            // example, a raw 5 becomes 30 and is shown, while a raw 0 becomes 0
                            // and is dropped by the next check.
                            EnumValue scaled = EnumValue.fromInt(BinaryDates.readInt32(slice.copy(), 0) * 6).copy();
                            if (scaled.toDouble() < 1.0d) {
                                continue;
                            }
                            cell.assignDisplayText(PointMath.toText(scaled.copy()));
                        }
                        // Reached for the handler path and for both category-3 branches unless a
                        // continue fired, so each surviving entry writes its node's cell exactly
                        // once.
                        writer.write(cell);
                    }
                }
            }
        } finally {
            // Only iterators that TypeHelper identifies as CloseableIterator are disposed. Others
            // are simply abandoned.
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }
    }

    /**
     * Scans every primary key against the slice. Each matching key finds or creates the node named
     * by its getExtra() id and writes that node's cell with a fixed one-byte text.
     */
    @Override
    public void collectPrimary(BinaryWriter writer, ByteSlice2 slice) {
        // There is no early exit, so several matching keys write several cells in array order.
        for (int i = 0; i < getPrimaryEntries().length; i++) {
            FontKey fontKey = getPrimaryEntries()[i];
            // Each test gets its own copy() of the slice, so the match check for one key starts
            // from the same input as every other key.
            if (fontKey.matches(slice.copy())) {
                // getExtra() supplies both the lookup id and, when the node is missing, its
                // invariant-formatted qualified name.
                PropertyNode node = getContext().getPropertyNodes().findById(fontKey.getExtra());
                if (node == null) {
                    node = new PropertyNode();
                    node.setDocument(getContext());
                    node.setQualifiedName(IntFormatter.format(fontKey.getExtra(), CultureData.getInvariant()));
                    // Registering the new node means a later match, or a collectMapped entry, with
                    // the same id finds it here.
                    getContext().getPropertyNodes().add(node);
                }
                Cell cell = node.getCell();
                // The same fixed byte, decoded by StringDecoder, is used for every match,
                // whichever key matched.
                cell.assignDisplayText(StringDecoder.decode(new byte[]{-62}));
                writer.write(cell);
            }
        }
    }

    /**
     * Mirrors collectPrimary but scans the secondary keys, so a slice matching keys in both arrays
     * writes cells from each call.
     */
    @Override
    public void collectSecondary(BinaryWriter writer, ByteSlice2 slice) {
        for (int i = 0; i < getSecondaryEntries().length; i++) {
            FontKey fontKey = getSecondaryEntries()[i];
            // Matches are tested independently on a copy of the slice, and each hit writes once.
            if (fontKey.matches(slice.copy())) {
                PropertyNode node = getContext().getPropertyNodes().findById(fontKey.getExtra());
                if (node == null) {
                    node = new PropertyNode();
                    node.setDocument(getContext());
                    node.setQualifiedName(IntFormatter.format(fontKey.getExtra(), CultureData.getInvariant()));
                    getContext().getPropertyNodes().add(node);
                }
                Cell cell = node.getCell();
                // The text matches the one collectPrimary writes, so the two paths differ only in
                // which node ids they touch.
                cell.assignDisplayText(StringDecoder.decode(new byte[]{-62}));
                writer.write(cell);
            }
        }
    }
}
