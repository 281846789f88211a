/*
 * Serializes a Brush2 as one named element per brush kind, as the counterpart of BrushReader.
 * write dispatches on the brush's numeric type code. Each writer then opens its element, emits the
 * brush's values as named children, and closes it. All output goes through the ElementWriter of
 * the shared WriteContext, whose resource table also maps texture bitmaps to ids. Members that may
 * be null, such as transforms, blend arrays, colors and color lists, are written only when
 * present. Wrap modes and hatch styles are written by their enum names.
 */
package com.belvovio.viewer.internal.c.a.cd.g.brush2;

import com.belvovio.viewer.internal.delegates.EnumBase;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.PatternStyle;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.WrapMode2;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Brush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.EmbeddedFont;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.GradientStop2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.HatchBrush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.LinearGradientBrush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.PathStyle;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.SolidBrush2;

class BrushWriter {
    /**
     * Supplies both the element writer and the resource table; it is set once and used by every
     * write.
     */
    private WriteContext context;

    public BrushWriter(WriteContext context) {
        this.context = context;
    }

    public void write(Brush2 b) {
        // These type codes are the brush's own (1 is hatch, 2 is texture) and differ from the
        // index order in BrushReader's name list. That causes no mismatch, because the reader
        // chooses by element name, not by code. Any code outside 0 to 4 throws
        // NotSupportedException2.
        switch (b.getType()) {
            case 0:
                writeSolidBrush((SolidBrush2) b);
                break;
            case 1:
                writeHatchBrush((HatchBrush2) b);
                break;
            case 2:
                writeTextureBrush((EmbeddedFont) b);
                break;
            case 3:
                writeLinearGradientBrush((LinearGradientBrush2) b);
                break;
            case 4:
                writePathGradientBrush((PathStyle) b);
                break;
            default:
                throw new NotSupportedException2("Unsupported brush type.");
        }
    }

    private void writeSolidBrush(SolidBrush2 b) {
        ElementWriter writer = context.getWriter();
        writer.startElement("SolidBrush");
        writer.writeColorReference("Color", b.getBrush());
        writer.endElement();
    }

    private void writeTextureBrush(EmbeddedFont b) {
        ElementWriter writer = context.getWriter();
        writer.startElement("TextureBrush");
        // The bitmap itself is not written. Only the id the context's resource table gives it is
        // stored, and BrushReader looks the bitmap up by that id.
        writer.writeStringValue("ResourceId", context.getResources().getResourceId(b.getBitmap()));
        if (b.getTransform() != null) {
            writer.writeJumpElement("Transform", b.getTransform());
        }

        writer.writeStringValue("WrapMode", EnumBase.getName(WrapMode2.class, b.getWrapMode()));
        writer.writeFloatElement("Opacity", b.getOpacity());
        writer.writeRectElement("ImageArea", b.getMetrics());
        // Each color map entry becomes a Color element with a Value child; the whole ColorMap
        // element is left out when getStyles returns null.
        if (b.getStyles() != null) {
            writer.startElement("ColorMap");
            for (Color2 color : b.getStyles()) {
                writer.startElement("Color");
                writer.writeColorReference("Value", color);
                writer.endElement();
            }

            writer.endElement();
        }

        writer.endElement();
    }

    private void writeHatchBrush(HatchBrush2 b) {
        ElementWriter writer = context.getWriter();
        writer.startElement("HatchBrush");
        writer.writeColorReference("BackgroundColor", b.getBackgroundColor());
        writer.writeColorReference("ForegroundColor", b.getForegroundColor());
        writer.writeStringValue("HatchStyle", EnumBase.getName(PatternStyle.class, b.getHatchStyle()));
        writer.endElement();
    }

    private void writeLinearGradientBrush(LinearGradientBrush2 b) {
        ElementWriter writer = context.getWriter();
        writer.startElement("LinearGradientBrush");
        writer.writeDoubleElement("Angle", b.getAngle());
        // Angle, IsScaled and Rectangle, which BrushReader requires, are written unconditionally.
        // The other optional members are skipped when null.
        if (b.getBlendFactors() != null)
            writer.writeFloatArrayValue("BlendFactors", b.getBlendFactors());

        if (b.getBlendPositions() != null)
            writer.writeFloatArrayValue("BlendPositions", b.getBlendPositions());

        if (b.getEndColor() != null)
            writer.writeColorReference("EndColor", b.getEndColor());

        writer.writeBooleanElement("IsScaled", b.isAngleScalable());
        if (b.getStartColor() != null)
            writer.writeColorReference("StartColor", b.getStartColor());

        if (b.getTransform() != null)
            writer.writeJumpElement("Transform", b.getTransform());

        writer.writeStringValue("WrapMode", EnumBase.getName(WrapMode2.class, b.getWrapMode()));
        writer.writeRectElement("Rectangle", b.getMetrics());

        if (b.getStops() != null) {
            writer.startElement("InterpolationColors");
            // Each stop becomes a Color element carrying both its color and its position.
            for (GradientStop2 stop : b.getStops()) {
                writer.startElement("Color");
                writer.writeColorReference("Color", stop.getColor());
                writer.writeFloatElement("Position", stop.getPosition());
                writer.endElement();
            }

            writer.endElement();
        }

        writer.endElement();
    }

    private void writePathGradientBrush(PathStyle b) {
        ElementWriter writer = context.getWriter();
        writer.startElement("PathGradientBrush");
        if (b.getBlendFactors() != null) {
            writer.writeFloatArrayValue("BlendFactors", b.getBlendFactors());
        }

        if (b.getBlendPositions() != null) {
            writer.writeFloatArrayValue("BlendPositions", b.getBlendPositions());
        }

        if (b.getTransform() != null) {
            writer.writeJumpElement("Transform", b.getTransform());
        }

        writer.writeStringValue("WrapMode", EnumBase.getName(WrapMode2.class, b.getWrapMode()));
        if (b.getBrush() != null) {
            writer.writeColorReference("CenterColor", b.getBrush());
        }

        // The center point comes from getOutline and the focus scales from getExtra; both are
        // always written.
        writer.writePointElement("CenterPoint", b.getOutline());
        writer.writePointElement("FocusScales", b.getExtra());
        if (b.getStops() != null) {
            writer.startElement("InterpolationColors");
            for (GradientStop2 stop : b.getStops()) {
                writer.startElement("Color");
                writer.writeColorReference("Color", stop.getColor());
                writer.writeFloatElement("Position", stop.getPosition());
                writer.endElement();
            }

            writer.endElement();
        }
        if (b.getBrushes() != null) {
            writer.startElement("SurroundColors");
            // Surround colors use the same Color element with a Value child as the texture color
            // map.
            for (Color2 color : b.getBrushes()) {
                writer.startElement("Color");
                writer.writeColorReference("Value", color);
                writer.endElement();
            }

            writer.endElement();
        }

        if (b.getParent() != null) {
            writer.writeContentElement("Path", b.getParent());
        }

        writer.endElement();
    }
}
