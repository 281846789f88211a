/*
 * Copies a uniform flag and a numeric scale between a UniformValueSetting, which keeps the scale
 * as text, and ScaleSettings. A null setting leaves ScaleSettings unchanged.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;

class DataLabelCopier {
    public static void writeDataLabel(OperationContainer controlData, ScaleSettings scaleSettings, com.belvovio.viewer.internal.c.a.s.c.elements.UniformValueSetting dataLabelSetting) {
        if (dataLabelSetting == null)
            return;
        scaleSettings.setEnabled(dataLabelSetting.isUniform());
        // Parsing uses the invariant culture, as the formatting in readDataLabel does, so a value
        // written as 0.5 reads back as 0.5 whatever the host locale.
        scaleSettings.setScale(DoubleHelper.parseWithProvider(dataLabelSetting.getValue(), com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2.getInvariantCulture()));
    }

    public static void readDataLabel(ScaleSettings scaleSettings, com.belvovio.viewer.internal.c.a.s.c.elements.UniformValueSetting dataLabelSetting) {
        dataLabelSetting.setUniform(scaleSettings.isEnabled());
        dataLabelSetting.setValue(DoubleHelper.toStringWithProvider(scaleSettings.getScale(), CultureInfo2.getInvariantCulture()));
    }

}
