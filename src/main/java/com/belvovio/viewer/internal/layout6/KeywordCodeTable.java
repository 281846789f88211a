/*
 * Maps names to fixed integer codes for lookups by the rest of the layout code. The table is
 * filled once, during class initialization, and is never changed afterwards; getId only reads it.
 * Names that are not in the table give -1 instead of an error, so callers must check for that
 * value before using the result as a code. The single instance carries no state of its own; every
 * lookup goes to the shared static table.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.Dictionary3;

class KeywordCodeTable {
    /**
     * Static fields are set in the order they are written, so this instance exists before the
     * table is built; nothing is read from the table until getId is first called.
     */
    private static final KeywordCodeTable instance = new KeywordCodeTable();
    /**
     * Built once by buildTable when the class loads, and shared by every caller through getId.
     */
    private static final Dictionary3<String, Integer> idMap = buildTable();

    private KeywordCodeTable() {
    }

    public static KeywordCodeTable getInstance() {
        return instance;
    }

    /**
     * The presence test comes first so that a missing name gives -1 rather than relying on what
     * get_Item does for an absent key; a present name gives its stored code unboxed to int.
     */
    public final int getId(String name) {
        return idMap.containsKey(name) ? idMap.get_Item(name) : -1;
    }

    /**
     * Each entry pairs a decoded name with a code. The codes lie between 188743731 and 188744016
     * but are not added in numeric order; they come in runs, such as 188743938 to 188743954 in
     * steps of one and 188743963 to 188743971 in steps of two.
     */
    private static Dictionary3<String, Integer> buildTable() {
        // The map is declared with raw types, so the String and Integer pairing is kept only by
        // the values added below, not by the compiler.
        Dictionary3 map = new Dictionary2();
        map.addItem(StringDecoder.decode(new byte[]{}), 188743786);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743787);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743788);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743938);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743939);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743940);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743941);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743942);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743943);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743944);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743945);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743946);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743947);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743948);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743949);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743950);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743951);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743952);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743953);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743954);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743783);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743784);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743785);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743955);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743956);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743957);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743958);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743959);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743960);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743961);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743733);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743736);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743739);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743742);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743745);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743963);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743965);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743967);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743969);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743971);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743767);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743768);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743769);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743770);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743771);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743982);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743983);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743984);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743985);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743986);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743987);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743988);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743989);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743990);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743991);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743992);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743993);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743994);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743995);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743996);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743732);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743735);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743738);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743741);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743744);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743962);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743964);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743966);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743968);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743970);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743731);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743734);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743737);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743740);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743743);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743746);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743747);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743748);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743749);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743750);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743997);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743998);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743999);
        map.addItem(StringDecoder.decode(new byte[]{}), 188744000);
        map.addItem(StringDecoder.decode(new byte[]{}), 188744001);
        map.addItem(StringDecoder.decode(new byte[]{}), 188744002);
        map.addItem(StringDecoder.decode(new byte[]{}), 188744003);
        map.addItem(StringDecoder.decode(new byte[]{}), 188744004);
        map.addItem(StringDecoder.decode(new byte[]{}), 188744005);
        map.addItem(StringDecoder.decode(new byte[]{}), 188744006);
        map.addItem(StringDecoder.decode(new byte[]{}), 188744007);
        map.addItem(StringDecoder.decode(new byte[]{}), 188744008);
        map.addItem(StringDecoder.decode(new byte[]{}), 188744009);
        map.addItem(StringDecoder.decode(new byte[]{}), 188744010);
        map.addItem(StringDecoder.decode(new byte[]{}), 188744011);
        map.addItem(StringDecoder.decode(new byte[]{}), 188744012);
        map.addItem(StringDecoder.decode(new byte[]{}), 188744013);
        map.addItem(StringDecoder.decode(new byte[]{}), 188744014);
        map.addItem(StringDecoder.decode(new byte[]{}), 188744015);
        map.addItem(StringDecoder.decode(new byte[]{}), 188744016);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743752);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743753);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743754);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743755);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743756);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743757);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743758);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743759);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743760);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743761);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743972);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743973);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743974);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743975);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743976);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743977);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743978);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743979);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743980);
        map.addItem(StringDecoder.decode(new byte[]{}), 188743981);
        // The filled map is returned as is and stored once in the static field.
        return map;
    }
}
