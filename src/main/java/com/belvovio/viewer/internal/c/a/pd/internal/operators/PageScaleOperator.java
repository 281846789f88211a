/*
 * Changes the page transform's scale from one of two attribute forms. A PageScale pair multiplies
 * the current X and Y scale. Failing that, a Measure index plus a UnitsPerMeasure pair replaces
 * the scale with the graphics state's line width divided by each unit count, converted through
 * PCLCalculator. Either path marks the context dirty. applyAttribute collects the three attributes
 * by id, and writeTo emits them in that order before the operator byte.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.operators;

import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.AttributeId;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.IntOperand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.GraphicsRenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.PCLCalculator;
import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.MeasureUnit;
import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.PclGraphicsState;

import java.io.DataOutput;
import java.io.IOException;

public class PageScaleOperator extends PclCommand {

    public static final int OPERATOR_CODE = 0x77;
    private Attribute2 pageScale;
    private Attribute2 measure;
    private Attribute2 unitsPerMeasure;

    public PageScaleOperator() {
    }

    @Override
    public void compose(PclComposer composer) {
        GraphicsRenderContext context = (GraphicsRenderContext) composer;
        // The graphics state is read only for its line width in the measure branch.
        PclGraphicsState graphicsState = composer.getGraphicsState();
        // PageScale takes precedence; when it is present, Measure and UnitsPerMeasure are ignored.
        if (pageScale != null) {
            float[] values = toFloatPair(pageScale);
            // The scale is multiplied, not replaced: a current scale of 2 with a factor of 1.5
            // becomes 3, and repeated operators compound.
            context.getDrawingState().getTransform().setScaleX(context.getDrawingState().getTransform().getScaleX() * values[0]);
            context.getDrawingState().getTransform().setScaleY(context.getDrawingState().getTransform().getScaleY() * values[1]);
            context.setDirty(true);
        } else if (measure != null) {
            int index = ((IntOperand)measure).getValue();
            // An index outside the MeasureUnit range returns without touching the transform or the
            // dirty flag.
            if (index < 0 || index >= MeasureUnit.values().length)
            {
                return;
            }
            MeasureUnit measureUnit = MeasureUnit.values()[index];
            // A Measure without UnitsPerMeasure leaves both the scale and the dirty flag
            // unchanged.
            if (unitsPerMeasure != null)
            {
                float[] floats = toFloatPair(unitsPerMeasure);
                // Each axis is divided separately; a converted value of zero gives infinity or NaN
                // under float division rather than an exception.
                float scaleX = graphicsState.getLineWidth() / PCLCalculator.convert(floats[0], measureUnit);
                float scaleY = graphicsState.getLineWidth() / PCLCalculator.convert(floats[1], measureUnit);
                // These are absolute values that discard any earlier scale, unlike the multiplying
                // PageScale branch.
                context.getDrawingState().getTransform().setScaleX(scaleX);
                context.getDrawingState().getTransform().setScaleY(scaleY);
                context.setDirty(true);
            }
        }
    }

    @Override
    public String getName() {
        return toHex(OPERATOR_CODE);
    }

    @Override
    public void writeTo(DataOutput output) throws IOException {
        writeAttribute(pageScale, output);
        writeAttribute(measure, output);
        writeAttribute(unitsPerMeasure, output);
        output.writeByte(OPERATOR_CODE);
    }
    @Override
    protected void applyAttribute(Attribute2 attribute)
    {
        if (attribute.getId().equals(AttributeId.PageScale))
        {
            pageScale = attribute;
        }
        if (attribute.getId().equals(AttributeId.Measure))
        {
            measure = attribute;
        }
        if (attribute.getId().equals(AttributeId.UnitsPerMeasure))
        {
            unitsPerMeasure = attribute;
        }
    }

    public Attribute2 getPageScale() {
        return pageScale;
    }

    public void setPageScale(Attribute2 pageScale) {
        this.pageScale = pageScale;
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
}
