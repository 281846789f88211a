/*
 * Container record whose header type is fixed to 1016 and whose accessors read typed children from
 * its own child list: the text of the instance-2 text string, palette records with instance 6,
 * every text master style atom, the child stored under 1059, and a map of property records built
 * on first use. findFillByInstance instead goes up, through getParentContainer and that
 * container's paragraph list, to find a fill record by instance. ORDER_KEYS reaches the base class
 * through the getOrderKeys override.
 */
package com.belvovio.viewer.internal.core.lib.slides.common.records;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

/**
 * Container record of type 1016.
 */
public class ANSI_ENCODING extends SectionContainer {
    /**
     * The array has an even length and alternates a type value with either a small number or
     * Integer.MAX_VALUE; getOrderKeys returns this same array, so any edit affects every instance.
     */
    private static final int[] ORDER_KEYS = { 1007,
                                              Integer.MAX_VALUE, 2032, 6,
                                              4003, Integer.MAX_VALUE, 1059,
                                              Integer.MAX_VALUE, 1017, 0, 4057,
                                              Integer.MAX_VALUE, 1059, Integer.MAX_VALUE, 1036,
                                              Integer.MAX_VALUE, 2032, 1, 4026,
                                              3, 5000, Integer.MAX_VALUE, 1038,
                                              Integer.MAX_VALUE, 1039, Integer.MAX_VALUE, 1054,
                                              Integer.MAX_VALUE, 1053, Integer.MAX_VALUE, 1052,
                                              Integer.MAX_VALUE, 11021, Integer.MAX_VALUE, 11019,
                                              Integer.MAX_VALUE, 4026, 2 };
    /**
     * Cache filled by getPropertyRecords. It stays null while no child is a PropertyRecord, so
     * each call rescans. Once built it is returned as is, so property children added or removed
     * later are not reflected.
     */
    private SortedDictionary2<Integer, PropertyRecord> propertyRecords = null;

    /**
     * Creates new instance of the class.
     */
    public ANSI_ENCODING() {
        getHeader().setRecordType(1016);
    }

    /**
     * Finds the fill record of type 4013 with the given instance in the parent's paragraph list.
     */
    public final ShapeFill findFillByInstance(int instance) {
        ContextLookup shape = getParentContainer();
        if (shape != null) {
            ParagraphList skeleton = shape.getParagraphList();
            if (skeleton != null) {
                Iterator<Record> _cursor1 = skeleton.getChildren().getEnumerator();
                try {
                    Record record;
                    while (_cursor1.hasNext()) {
                        record = _cursor1.next();

                        // A record matches only when the low 16 bits of getVersionAndInstance
                        // equal 0xFAD (4013) and its header instance equals the argument; the
                        // first match in child order wins, and null is returned when there is no
                        // parent or paragraph list.
                        if ((record.getVersionAndInstance() & 0xFFFF) == 0xFAD && record.getHeader().getInstance() == instance) {
                            // The cast assumes any record with those low bits is a ShapeFill;
                            // otherwise a ClassCastException is thrown.
                            return (ShapeFill) record;
                        }
                    }
                } finally {
                    // The finally block disposes the cursor even when the loop returns early with
                    // a match.
                    if (TypeUtil.isInstanceOf(_cursor1, Disposable.class)) {
                        ((Disposable) _cursor1).dispose();
                    }
                }
            }
        }
        return null;
    }

    @Override
    protected int[] getOrderKeys() {
        return ORDER_KEYS;
    }

    /**
     * Text of the text string with instance 2, or an empty string if there is none.
     */
    public final String getText() {
        TextString textBytes = getTextStringByInstance((short) 2);
        // A missing text string and an empty one both give "".
        return textBytes != null ? textBytes.getText() : "";
    }

    public final void setText(String value) {
        setTextStringByInstance((short) 2, value);
    }

    /**
     * Child palette records with instance 6.
     */
    public final PaletteRecord[] getPalettes() {
        ItemList<PaletteRecord> items = new ItemList<PaletteRecord>();
        for (int k = 0; k < getChildren().size(); k++) {
            PaletteRecord pal = TypeUtil.asType(getChildren().get_Item(k), PaletteRecord.class);
            // Only PaletteRecord children with header instance 6 are kept, in child order;
            // getStyles below keeps every TextMasterStyleAtom regardless of instance.
            if (pal != null && pal.getHeader().getInstance() == 6)
                items.addItem(pal);
        }
        // A new array is built on each call; it is empty, not null, when nothing matches.
        return items.toArray(new PaletteRecord[0]);
    }

    /**
     * Child text master style atom records.
     */
    public final TextMasterStyleAtom[] getStyles() {
        ItemList<TextMasterStyleAtom> items = new ItemList<TextMasterStyleAtom>();
        for (int k = 0; k < getChildren().size(); k++) {
            TextMasterStyleAtom pal = TypeUtil.asType(getChildren().get_Item(k), TextMasterStyleAtom.class);
            if (pal != null)
                items.addItem(pal);
        }
        return items.toArray(new TextMasterStyleAtom[0]);
    }

    public final HyperlinkData getHyperlink() {
        return (HyperlinkData) findChildValue(1059);
    }

    /**
     * Child property records keyed by record type; built on first access, null if there are none.
     */
    public final SortedDictionary2<Integer, PropertyRecord> getPropertyRecords() {
        if (propertyRecords == null) {
            for (int k = 0; k < getChildren().size(); k++) {
                PropertyRecord prop = TypeUtil.asType(getChildren().get_Item(k), PropertyRecord.class);
                if (prop != null) {
                    // The map is created only on the first matching child, which is why the result
                    // stays null when there are none.
                    if (propertyRecords == null)
                        propertyRecords = new SortedDictionary2<Integer, PropertyRecord>();
                    propertyRecords.addItem(prop.getRecordType(), prop);
                }
            }
        }
        return propertyRecords;
    }
}
