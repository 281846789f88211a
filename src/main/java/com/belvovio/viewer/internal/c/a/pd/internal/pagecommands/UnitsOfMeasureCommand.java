/*
 * Stores measure, units-per-measure and error-report attributes and, when composed, writes
 * unit-derived values into the composer's graphics state. The measure code picks a MeasureUnit,
 * which is stored as the clip mode. If units-per-measure is also present, its single resolution is
 * converted in that unit into the miter limit, and a scale derived from the current line width is
 * set on the page state. getResolution requires both axes of the resolution to agree.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pagecommands;

import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.AttributeId;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.IntOperand;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Int2Record;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Real32XyRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.PageState;
import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.PclGraphicsState;
import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.MeasureUnit;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.PCLCalculator;

import java.io.DataOutput;
import java.io.IOException;

public class UnitsOfMeasureCommand extends PclCommand {

    public static final int OPCODE = 0x41;

    private Attribute2 measure;
    private Attribute2 unitsPerMeasure;
    private Attribute2 errorReport;

    @Override
    public void compose(PclComposer pclComposer) {
        // With no measure, or a code outside the MeasureUnit table, compose changes nothing.
        PclGraphicsState pclGraphicsState = pclComposer.getGraphicsState();
        if (this.measure != null) {
            // Measure is cast directly to IntOperand, so any other operand type throws
            // ClassCastException.
            int clipModeCode = ((IntOperand) this.measure).getValue();
            if (clipModeCode >= 0 && clipModeCode < MeasureUnit.getUnits().length) {
                pclGraphicsState.setClipMode(MeasureUnit.getUnits()[clipModeCode]);
                if (this.unitsPerMeasure != null) {
                    // The miter limit is computed from the clip mode set just above, so it uses
                    // the newly chosen unit.
                    pclGraphicsState.setMiterLimit(PCLCalculator.convert(getResolution(), pclGraphicsState.getClipMode()));
                    // The scale comes from the line width already in the graphics state, not from
                    // the resolution. The graphics state is then cast to PageState, which throws
                    // ClassCastException for any other PclGraphicsState.
                    float halfLineWidth = PCLCalculator.toScale(pclGraphicsState.getLineWidth());
                    ((PageState) pclComposer.getGraphicsState()).setScale(halfLineWidth);
                }
            }
        }
    }

    @Override
    protected void applyAttribute(Attribute2 attribute2) {
        // A repeated id replaces the earlier attribute and other ids are ignored; errorReport is
        // only stored and written back.
        if (attribute2.getId().equals(AttributeId.Measure)) {
            this.measure = attribute2;
        } else if (attribute2.getId().equals(AttributeId.UnitsPerMeasure)) {
            this.unitsPerMeasure = attribute2;
        } else if (attribute2.getId().equals(AttributeId.ErrorReport)) {
            this.errorReport = attribute2;
        }
    }

    @Override
    public String getName() {
        return toHex(OPCODE);
    }

    public Attribute2 getMeasure() {
        return measure;
    }

    public void setMeasure(Attribute2 measure) {
        this.measure = measure;
    }

    public Attribute2 getUnitsPerMeasure() {
        return unitsPerMeasure;
    }

    public void setUnitsPerMeasure(Attribute2 unitsPerMeasure) {
        this.unitsPerMeasure = unitsPerMeasure;
    }

    public Attribute2 getErrorReport() {
        return errorReport;
    }

    public void setErrorReport(Attribute2 errorReport) {
        this.errorReport = errorReport;
    }

    @Override
    public void writeTo(DataOutput out) throws IOException {
        // Attributes go out in a fixed order, measure first, followed by the opcode byte.
        writeAttribute(this.measure, out);
        writeAttribute(this.unitsPerMeasure, out);
        writeAttribute(this.errorReport, out);
        out.writeByte(OPCODE);
    }

    // Only equal X and Y resolutions are accepted
    private float getResolution() {
        // Accepts either a float pair or an int pair. For example, an Int2Record of 600, 600
        // returns 600.0, while 600, 300 throws UnsupportedOperationException.
        if (this.unitsPerMeasure instanceof Real32XyRecord) {
            float xres = ((Real32XyRecord) this.unitsPerMeasure).getFirst();
            float yres = ((Real32XyRecord) this.unitsPerMeasure).getSecond();
            if (xres != yres) {
                throw new UnsupportedOperationException("Different X and Y resolutions are unsupported in PCL file parsing. " +
                        "X = " + xres + ", Y = " + yres);
            }
            return xres;
        } else if (this.unitsPerMeasure instanceof Int2Record) {
            int xres = ((Int2Record) this.unitsPerMeasure).getFirst();
            int yres = ((Int2Record) this.unitsPerMeasure).getSecond();
            if (xres != yres) {
                throw new UnsupportedOperationException("Different X and Y resolutions are unsupported in PCL file parsing. " +
                        "X = " + xres + ", Y = " + yres);
            }
            return xres;
        } else {
            // Any other operand type throws IllegalArgumentException; compose checks
            // unitsPerMeasure for null before this method is called.
            throw new IllegalArgumentException("UnitsPerMeasure attribute " +
                    "must has REAL32_XY or UINT16_XY value type, but has: " + this.unitsPerMeasure.getValueType().name());
        }
    }
}
