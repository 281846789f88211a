/*
 * Maps a label to an integer kind. A label that parses, ignoring case, to a defined ObjectKind
 * value returns that value. Any other label is normalized and looked up in a small table, with 1
 * as the fallback.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiling;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.segmentation.ObjectKind;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public class LabelResolver {
    private Dictionary2<String, Integer> labels;

    public LabelResolver() {
        initLabels();
    }

    public final int resolveLabel(String label) {
        try {
            // A parse that throws a RuntimeException goes to the catch block, which runs the same
            // table lookup, so both failure routes give the same answer.
            int result = (int) EnumBase.parse(TypeHelper.typeOf(ObjectKind.class), label, true);
            if (EnumBase.isDefined(TypeHelper.typeOf(ObjectKind.class), result)) {
                return result;
            }

            // A name that parses but is not a defined kind also lands here. Example: a label that
            // normalizes to "person" gives 0, and an unknown label gives 1.
            return !labels.containsKey(StringUtils.normalize(label)) ? 1
                    : labels.get_Item(StringUtils.normalize(label));
        } catch (RuntimeException ex) {
            return labels.containsKey(StringUtils.normalize(label)) ? labels.get_Item(StringUtils.normalize(label))
                    : 1;
        }
    }

    private void initLabels() {
        labels = new Dictionary2<String, Integer>();
        // The table has a single entry.
        labels.addItem("person", 0);
    }
}
