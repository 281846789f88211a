/*
 * Ordered list of ConditionValue entries belonging to one FormatCondition, with a flag that makes
 * addCfvo reject entries of types 1 and 2.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.common.system.collections.ListUtils;

public class ConditionValueList extends ItemList6 {

    FormatCondition owner;

    boolean restrictMinMax = false;

    ConditionValueList(FormatCondition owner) {
        this.owner = owner;
    }

    /**
     * Appends copies of each source entry, each bound to this list's owner, and takes over the
     * restrictMinMax flag.
     */
    void copyFrom(ConditionValueList rhs, CopyContext options) {
        restrictMinMax = rhs.restrictMinMax;
        for (int i = 0; i < rhs.getCount(); i++) {
            ConditionValue cfv = rhs.getCfvo(i);
            ConditionValue v = new ConditionValue(owner);
            v.copyFrom(cfv, options);
            ListUtils.add(items, v);
        }
    }

    public ConditionValue getCfvo(int index) {
        return (ConditionValue) items.get(index);
    }

    void addCfvo(ConditionValue cfvo) {
        // types 1 and 2 are rejected while restrictMinMax is set
        if (restrictMinMax && (cfvo.getType() == 1 || cfvo.getType() == 2))
            throw new FormatException2(2, "Cannot add a CFVO with type FormatConditionValueType.Max or FormatConditionValueType.Min to IconSet's CFVOS.");

        ListUtils.add(items, cfvo);
    }

    /**
     * Returns the typed entry for the base list's untyped accessor.
     */
    @Override
    public Object get(int index) {
        return getCfvo(index);
    }
}
