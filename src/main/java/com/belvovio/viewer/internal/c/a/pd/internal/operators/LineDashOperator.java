/*
 * Sets or clears the dash pattern used for stroking lines, from the attributes gathered by
 * applyAttribute. compose gives the dash style priority: when it is present, a LinePattern is
 * built from its float values, optionally shifted by the dash offset as its phase. Only when no
 * dash style is held does a solid-line attribute clear the pattern to null. writeTo emits the
 * three attributes in order and then the operator byte.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.operators;

import com.belvovio.viewer.internal.c.a.pd.internal.hpgl2.LinePattern;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.AttributeId;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.GraphicsRenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

import java.io.DataOutput;
import java.io.IOException;

public class LineDashOperator  extends PclCommand {

    public static final int OPERATOR_CODE = 0x70;
    private Attribute2 lineDashStyle;
    private Attribute2 dashOffset;
    private Attribute2 solidLine;

    public LineDashOperator() {
    }

    @Override
    public void compose(PclComposer composer) {
        // If neither a dash style nor a solid-line attribute is held, the current pattern is left
        // untouched.
        if(lineDashStyle != null) {
            // Each float becomes one entry of the new pattern; the pattern object is built fresh
            // on every compose rather than edited in place.
            float[] data = toFloatArray(lineDashStyle);
            LinePattern linePattern = new LinePattern(data);
            if(dashOffset != null) {
                // The offset reaches setPhase as the int produced by toInt, and is applied only
                // together with a dash style.
                int val = toInt(dashOffset);
                linePattern.setPhase(val);
            }
            ((GraphicsRenderContext)composer).getDrawingState().setLinePattern(linePattern);
        }
        else if(solidLine != null)
        {
            ((GraphicsRenderContext)composer).getDrawingState().setLinePattern((LinePattern)null);
        }
    }
    @Override
    public String getName() {
        return toHex(OPERATOR_CODE);
    }

    @Override
    public void writeTo(DataOutput output) throws IOException {
        // Attributes are written in storage order (style, offset, solid line), followed by the
        // operator byte.
        writeAttribute(lineDashStyle,output);
        writeAttribute(dashOffset,output);
        writeAttribute(solidLine,output);
        output.writeByte(OPERATOR_CODE);
    }

    @Override
    protected void applyAttribute(Attribute2 attribute)
    {
        // Each id has its own check; other ids are ignored, and a repeated id replaces the stored
        // attribute.
        if (attribute.getId().equals(AttributeId.LineDashStyle))
        {
            lineDashStyle = attribute;
        }
        if (attribute.getId().equals(AttributeId.DashOffset))
        {
            dashOffset = attribute;
        }
        if (attribute.getId().equals(AttributeId.SolidLine))
        {
            solidLine = attribute;
        }
    }

    public Attribute2 getLineDashStyle() {
        return lineDashStyle;
    }

    public void setLineDashStyle(Attribute2 lineDashStyle) {
        this.lineDashStyle = lineDashStyle;
    }

    public Attribute2 getDashOffset() {
        return dashOffset;
    }

    public void setDashOffset(Attribute2 dashOffset) {
        this.dashOffset = dashOffset;
    }

    public Attribute2 getSolidLine() {
        return solidLine;
    }

    public void setSolidLine(Attribute2 solidLine) {
        this.solidLine = solidLine;
    }
}
