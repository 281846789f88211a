/*
 * Turns one property of an OrgChart model into a string, chosen by an index from 1 to 9. The
 * instance method reads the model through getModel, while the static method takes it directly.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.shapes3.common.elements.AnimOneCodec;
import com.belvovio.viewer.internal.c.a.s.c.elements.ComparisonCodec;
import com.belvovio.viewer.internal.c.a.s.c.elements.DirectionType;
import com.belvovio.viewer.internal.c.a.s.c.elements.OrgChart;
import com.belvovio.viewer.internal.c.a.s.c.elements.ValueStdEnum;
import com.belvovio.viewer.internal.c.a.s.c.elements.ValueTypeCodec;

class PropertyValueFormatter extends ChartElement {
    public PropertyValueFormatter(OrgChart source) {
    }

    public String formatValue(int index) {
        return formatValueAt(getSource(), index);
    }

    /**
     * Returns null when the source is null, the index is outside 1 to 9, or the property for that
     * index is absent. For example, index 8 with the org-chart flag set to true gives "1", and
     * index 8 with that flag absent gives null even if other properties exist.
     */
    public static String formatValueAt(OrgChart source, int index) {
        if (source != null) {
            if (source.getAnimLvl() != null && index == 1) {
                return ValueTypeCodec.formatValueType(source.getAnimLvl().getVal());
            }
            if (source.getAnimOne() != null && index == 2) {
                return AnimOneCodec.format(source.getAnimOne().getVal());
            }
            if (source.getBulletEnabled() != null && index == 3) {
                // Boolean properties become "1" or "0". Indexes 4 and 5 use the value's toString,
                // and the others go through their codecs.
                return source.getBulletEnabled().getVal() ? "1" : "0";
            }
            if (source.getChMax() != null && index == 4) {
                return source.getChMax().toString();
            }
            if (source.getChPref() != null && index == 5) {
                return source.getChPref().toString();
            }
            if (source.getDir() != null && index == 6) {
                return DirectionType.format(source.getDir().getVal());
            }
            if (source.getHierBranch() != null && index == 7) {
                return ValueStdEnum.format(source.getHierBranch().getVal());
            }
            if (source.getOrgChart() != null && index == 8) {
                return source.getOrgChart().getVal() ? "1" : "0";
            }
            if (source.getResizeHandles() != null && index == 9) {
                return ComparisonCodec.format(source.getResizeHandles().getVal());
            }
        }
        return null;
    }

    private OrgChart getSource() {
        return (OrgChart) getModel();
    }
}
