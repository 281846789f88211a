/*
 * Writes a CadSunStudy object in one fixed sequence. It starts with header values (version, setup
 * name, description, output type, sheet set and subset), then the date list, time range and
 * interval, and a list of per-date selection flags. It ends with page setup, view, visual style
 * and viewport layout settings and the text style id. Scalar getters are boxed with valueOf before
 * writeValue, and each list iterator is disposed in a finally block if it implements Disposable.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.io.dxf.writing.streams.output.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.sunstudy.CadSunStudy;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.sunstudy.CadSunStudyDate;
import com.belvovio.viewer.internal.c.a.cd.impl.conversion.CastHelper;
import com.belvovio.viewer.internal.c.a.cd.impl.reflection2.Disposable;

import java.util.Iterator;

public class SunStudyWriter extends CadObjectSerializer {
    @Override
    protected String getSubclassName() {
        return "AcDbSunStudy";
    }

    @Override
    protected void writeFields(CadBaseObject cadObject, DxfWriter writer) {
        super.writeFields(cadObject, writer);

        CadSunStudy sunStudy = (CadSunStudy) cadObject;

        writer.writeValue(90, Integer.valueOf(sunStudy.getClassVersion()));
        writer.writeText(1, sunStudy.getSunSetupName());
        writer.writeText(2, sunStudy.getDescription());
        writer.writeValue(70, Short.valueOf(sunStudy.getOutputType()));
        writer.writeText(3, sunStudy.getSheetSetName());
        writer.writeValue(290, Boolean.valueOf(sunStudy.getUseSubsetFlag()));
        writer.writeText(4, sunStudy.getSheetSubsetName());
        writer.writeValue(291, Boolean.valueOf(sunStudy.getSelectDates()));
        // The size under 91 comes from getDateInputArraySize, not from the date list, so keeping
        // it equal to the number of dates written is left to the CadSunStudy instance.
        writer.writeValue(91, Integer.valueOf(sunStudy.getDateInputArraySize()));

        Iterator<CadSunStudyDate> enumerator3 = sunStudy.getSunStudyDates().iterator();
        try {
            while (enumerator3.hasNext()) {
                CadSunStudyDate cadSunStudyDate = enumerator3.next();

                // Each date adds two consecutive code 90 strings, Julian day then seconds past
                // midnight, so 2 dates produce four 90 entries.
                writer.writeString(90, cadSunStudyDate.getJulianDay());
                writer.writeString(90, cadSunStudyDate.getSecondsPastMidnight());
            }
        } finally {
            if (CastHelper.isInstanceOf(enumerator3, Disposable.class))
                ((Disposable) enumerator3).dispose();
        }

        writer.writeValue(292, Boolean.valueOf(sunStudy.getDatesFlagSelectRange()));
        writer.writeValue(93, Integer.valueOf(sunStudy.getStartTime()));
        writer.writeValue(94, Integer.valueOf(sunStudy.getEndTime()));
        writer.writeValue(95, Integer.valueOf(sunStudy.getIntervalInSeconds()));
        writer.writeValue(73, Short.valueOf(sunStudy.getHoursNumber()));

        Iterator<Boolean> enumerator4 = sunStudy.getDateSelectFlags().iterator();
        try {
            while (enumerator4.hasNext()) {

                // Each selection flag becomes its own 290 entry in list order. An empty list
                // writes none, and the 340 page setup id then follows straight after the 73 hours
                // count.
                boolean hardPointerId = CastHelper.castTo(enumerator4.next(), boolean.class).booleanValue();
                writer.writeFlag(290, hardPointerId);
            }
        } finally {
            if (CastHelper.isInstanceOf(enumerator4, Disposable.class))
                ((Disposable) enumerator4).dispose();
        }

        // The three ids are written as text under 340 to 342, and the text style id under 343
        // closes the record.
        writer.writeText(340, sunStudy.getPageSetupWizardHardPointerId());
        writer.writeText(341, sunStudy.getViewHardPointerId());
        writer.writeText(342, sunStudy.getVisualStyleId());
        writer.writeValue(74, Short.valueOf(sunStudy.getShadePlotType()));
        writer.writeValue(75, Short.valueOf(sunStudy.getViewportsPerPage()));
        writer.writeValue(76, Short.valueOf(sunStudy.getViewportDistributionRowsNumber()));
        writer.writeValue(77, Short.valueOf(sunStudy.getViewportDistributionColumnsNumber()));
        writer.writeValue(40, Double.valueOf(sunStudy.getSpacing()));
        writer.writeValue(293, Boolean.valueOf(sunStudy.getLockViewportsFlag()));
        writer.writeValue(294, Boolean.valueOf(sunStudy.getLabelViewportsFlag()));
        writer.writeText(343, sunStudy.getTextStyleId());
    }
}
