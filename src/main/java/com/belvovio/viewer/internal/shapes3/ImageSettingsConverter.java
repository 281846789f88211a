/*
 * Converts box-and-whisker settings in both directions between the four display flags and smooth
 * level on a ChartSeries4, and the visibility and quartile statistics of a DataLayout or
 * ChartExSeries.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.BoxWhiskerStyle;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartExSeries;
import com.belvovio.viewer.internal.c.a.s.c.elements.DataLayout;
import com.belvovio.viewer.internal.c.a.s.c.elements.QuartileMethodElement;

class ImageSettingsConverter extends ElementVisitor {

    @Override
    void visit(ChartSeries4 from, DataLayout to) {
        // Each visibility byte maps to a flag only when it equals 1; any other value clears that
        // flag. A missing visibility or statistics block leaves the matching flags unchanged.
        if (to.getVisibility() != null) {
            from.setShowCategoryName(to.getVisibility().getNonoutliers() == 1);
            from.setShowValues(to.getVisibility().getOutliers() == 1);
            from.setShowSeriesName(to.getVisibility().getMeanLine() == 1);
            from.setShowDataLabels(to.getVisibility().getMeanMarker() == 1);
        }

        if (to.getStatistics() != null) {
            // Method 1 maps to smooth level 1, and every other method maps to 0.
            if (to.getStatistics().getMethod() == 1) {
                from.setSmoothLevel(1);
            } else {
                from.setSmoothLevel(0);
            }
        }
    }

    @Override
    void visit(ChartSeries4 from, ChartExSeries to) {
        // A fresh layout is built and replaces the target's layout, using the same field pairing
        // as the reverse visit.
        DataLayout layoutProperties = new DataLayout();

        BoxWhiskerStyle boxStyle = new BoxWhiskerStyle();
        boxStyle.setMeanLine((from.isShowSeriesName()) ? (byte) 1 : 0);
        boxStyle.setNonoutliers((from.isShowCategoryName()) ? (byte) 1 : 0);
        boxStyle.setOutliers((from.isShowValues()) ? (byte) 1 : 0);
        boxStyle.setMeanMarker((from.isShowDataLabels()) ? (byte) 1 : 0);
        layoutProperties.setVisibility(boxStyle);

        QuartileMethodElement quartileStyle = new QuartileMethodElement();
        // Smooth level 1 gives method 1, and any other level gives method 2. So a method of 3 read
        // in becomes 0, then 2 on the way back out.
        if (from.getSmoothLevel() == 1) {
            quartileStyle.setMethod(1);
        } else {
            quartileStyle.setMethod(2);
        }
        layoutProperties.setStatistics(quartileStyle);
        to.setLayoutPr(layoutProperties);
    }
}
