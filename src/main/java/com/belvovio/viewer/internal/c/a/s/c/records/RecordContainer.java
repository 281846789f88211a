/*
 * Container record whose typed accessors pick children out of the inherited child list.
 * Single-valued getters look a child up by type code through findChildValue and cast it to the
 * expected class, the three line getters go through findTextPropertiesByInstance with instances 1
 * to 3, and array getters scan every child and keep those of one class. getOrderKeys hands the
 * base class the child order table.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class RecordContainer extends AbstractContainerRecord {
    /** The order of children elements. */
    private static final int[] childIds = { 2005,
            Integer.MAX_VALUE, 4018,
            Integer.MAX_VALUE, 4020,
            Integer.MAX_VALUE, 1037,
            Integer.MAX_VALUE, 12004,
            Integer.MAX_VALUE, 13000,
            Integer.MAX_VALUE, 4026,
            1, 4026,
            2, 14000, Integer.MAX_VALUE, 4019, Integer.MAX_VALUE,
            14001, Integer.MAX_VALUE, 12017, Integer.MAX_VALUE, 12012, Integer.MAX_VALUE, 4026,
            3, 14002, Integer.MAX_VALUE, };

    /**
     * Code 2005 heads the order table; every single-valued getter below uses this same
     * look-up-then-cast pattern.
     */
    public final ReservedRecordC getProperties() {
        return TypeUtil.cast(findChildValue(2005), ReservedRecordC.class);
    }

    /**
     * Keeps, in child order, each child whose cast to ReservedRecord is non-null and returns an
     * empty array when none match; getBlocks and getChildren5 do the same for ShapeContainer and
     * FontRecord.
     */
    public final ReservedRecord[] getItems() {
        final ItemList result = new ItemList<>();
        for (int i = 0; i < getChildren().size(); i++) {
            ReservedRecord item = TypeUtil.cast(getChildren().get_Item(i), ReservedRecord.class);
            if (item != null) {
                result.addItem(item);
            }
        }
        return (ReservedRecord[]) (result).toArray(new ReservedRecord[0]);
    }

    public final TextRecord getStyle() {
        return TypeUtil.cast(findChildValue(4020), TextRecord.class);
    }

    public final BorderRecord getGeometry() {
        return TypeUtil.cast(findChildValue(1037), BorderRecord.class);
    }

    public final ShapeContainer[] getBlocks() {
        final ItemList result = new ItemList<>();
        for (int i = 0; i < getChildren().size(); i++) {
            ShapeContainer shape = TypeUtil.cast(getChildren().get_Item(i), ShapeContainer.class);
            if (shape != null) {
                result.addItem(shape);
            }
        }
        return (ShapeContainer[]) (result).toArray(new ShapeContainer[0]);
    }

    public final FillRecord getFill() {
        return TypeUtil.cast(findChildValue(13000), FillRecord.class);
    }

    /**
     * The order table pairs code 4026 with 1, 2 and 3, the same instance numbers these three line
     * getters use.
     */
    public final TextString getPrimaryLine() {
        return findTextPropertiesByInstance((short) 1);
    }

    public final TextString getSecondaryLine() {
        return findTextPropertiesByInstance((short) 2);
    }

    public final ItemList2 getText() {
        return TypeUtil.cast(findChildValue(14000), ItemList2.class);
    }

    public final FixedRecordType getPicture() {
        return TypeUtil.cast(findChildValue(4019), FixedRecordType.class);
    }

    public final StateRecord getHyperlink() {
        return TypeUtil.cast(findChildValue(14001), StateRecord.class);
    }

    public final ExtendedFormatRecord getBorder() {
        return TypeUtil.cast(findChildValue(12017), ExtendedFormatRecord.class);
    }

    public final FontRecord[] getChildren5() {
        final ItemList result = new ItemList<>();
        for (int i = 0; i < getChildren().size(); i++) {
            FontRecord forr = TypeUtil.cast(getChildren().get_Item(i), FontRecord.class);
            if (forr != null) {
                result.addItem(forr);
            }
        }
        return (FontRecord[]) (result).toArray(new FontRecord[0]);
    }

    public final TextString getTertiaryLine() {
        return findTextPropertiesByInstance((short) 3);
    }

    public final ShapeTypeAtom getEffects() {
        return TypeUtil.cast(findChildValue(14002), ShapeTypeAtom.class);
    }

    /**
     * The table holds 15 pairs of a type code and a second value, Integer.MAX_VALUE except for the
     * three 4026 entries paired with 1, 2 and 3; codes 4018, 12004 and 12012 have no single-valued
     * getter here.
     */
    @Override
    protected int[] getOrderKeys() {
        return childIds;
    }
}
