/*
 * Writes a Brush2 as one nested element chosen by the brush's type code: solid, hatch, texture,
 * linear gradient or path gradient. Each writer opens its element, writes its attributes, then any
 * child elements built from color or stop collections, and closes it. Optional values that are
 * null are left out rather than written empty. Texture images are not embedded; they are
 * registered with the context's resources and only the returned id is written.
 */
package com.belvovio.viewer.internal.c.a.i.internal.attributes;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.drawing5.Brush2;
import com.belvovio.viewer.internal.drawing5.BrushOperation;
import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.drawing5.GradientStop2;
import com.belvovio.viewer.internal.drawing5.ImageBrush;
import com.belvovio.viewer.internal.drawing5.LinearGradient;
import com.belvovio.viewer.internal.drawing5.RadialGradient;
import com.belvovio.viewer.internal.drawing5.SolidBrush2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.patterns.HatchStyle;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.IntType;
import com.belvovio.viewer.internal.sync.EnumBase;

class BrushWriter {
    /**
     * Supplies the XML writer and the resource registry shared with the rest of the export.
     */
    private final ExportContext context;

    /**
     * Attribute names used by more than one brush writer.
     */
    private final String colorName = "Color";
    private final String transformName = "Transform";
    private final String wrapModeName = "WrapMode";

    public BrushWriter(ExportContext context) {
        this.context = context;
    }

    /**
     * The type code picks the class to cast to: 0 solid, 1 hatch (BrushOperation), 2 texture
     * (ImageBrush), 3 linear (LinearGradient), 4 path gradient (RadialGradient). Any other code
     * throws NotSupportedException. A brush whose class does not match its code fails on the cast.
     */
    public void writeBrush(Brush2 brush) {
        switch (brush.getType()) {
            case 0:
                writeSolidBrush((SolidBrush2) brush);
                break;
            case 1:
                writeHatchBrush((BrushOperation) brush);
                break;
            case 2:
                writeTextureBrush((ImageBrush) brush);
                break;
            case 3:
                writeLinearGradientBrush((LinearGradient) brush);
                break;
            case 4:
                writePathGradientBrush((RadialGradient) brush);
                break;
            default:
                throw new NotSupportedException("Unsupported brush type.");
        }
    }

    private void writeSolidBrush(SolidBrush2 brush) {
        XmlElementWriter writer = context.getWriter();

        writer.beginElement("SolidBrush");

        writer.writeColorAttribute(colorName, brush.getColor());

        writer.endElement();
    }

    private void writeTextureBrush(ImageBrush brush) {
        XmlElementWriter writer = context.getWriter();

        writer.beginElement("TextureBrush");

        // register hands back a string id for the image data. The context's resources are finished
        // by ApsWriter.writeAps after the tree has been written.
        writer.writeStringAttribute("ResourceId", context.getResources().register(brush.getImageData()));

        if (brush.getTransform() != null) {
            writer.writeTransformAttribute(transformName, brush.getTransform());
        }

        // Wrap mode, like hatch style below, is stored by its enum name looked up through
        // EnumBase, not as a number.
        writer.writeStringAttribute(wrapModeName, EnumBase.getName(IntType.class, brush.getWrapMode()));
        writer.writeFloatAttribute("Opacity", brush.getOpacity());

        writer.writeRectangle("ImageArea", brush.getColorModel());

        // Each color becomes its own Color child with a Value attribute inside ColorMap. A null
        // list writes no ColorMap at all, while an empty list writes an empty ColorMap.
        if (brush.getGradientStops() != null) {
            writer.beginElement("ColorMap");
            for (Color2 color : brush.getGradientStops()) {
                writer.beginElement(colorName);
                writer.writeColorAttribute("Value", color);
                writer.endElement();
            }
            writer.endElement();
        }

        writer.endElement();
    }

    private void writeHatchBrush(BrushOperation brush) {
        XmlElementWriter writer = context.getWriter();

        writer.beginElement("HatchBrush");

        writer.writeColorAttribute("BackgroundColor", brush.getBackgroundColor());
        writer.writeColorAttribute("ForegroundColor", brush.getForegroundColor());

        writer.writeStringAttribute("HatchStyle", EnumBase.getName(HatchStyle.class, brush.getHatchStyle()));

        writer.endElement();
    }

    private void writeLinearGradientBrush(LinearGradient brush) {
        XmlElementWriter writer = context.getWriter();

        writer.beginElement("LinearGradientBrush");

        writer.writeFloatAttribute("Angle", brush.getAngle());


        if (brush.getBlendFactors() != null) {
            writer.writeFloatArrayAttribute("BlendFactors", brush.getBlendFactors());
        }

        if (brush.getBlendPositions() != null) {
            writer.writeFloatArrayAttribute("BlendPositions", brush.getBlendPositions());
        }
        if (brush.getEndColor() != null) {
            writer.writeColorAttribute("EndColor", brush.getEndColor());
        }

        // IsScaled is always written, unlike the colors, transform and blend arrays around it,
        // which are skipped when null.
        writer.writeBooleanAttribute("IsScaled", brush.isScaled());

        if (brush.getStartColor() != null) {
            writer.writeColorAttribute("StartColor", brush.getStartColor());
        }

        if (brush.getTransform() != null) {
            writer.writeTransformAttribute("Transform", brush.getTransform());
        }
        writer.writeStringAttribute(wrapModeName, EnumBase.getName(IntType.class, brush.getWrapMode()));

        writer.writeRectangle("Rectangle", brush.getRectangle());

        // Each gradient stop becomes one Color child carrying both its color and its position; for
        // example, a stop at 0.5 gives an element with Color and Position=0.5.
        if (brush.getGradientStops() != null) {
            writer.beginElement("InterpolationColors");
            for (GradientStop2 stop : brush.getGradientStops()) {
                writer.beginElement("Color");
                writer.writeColorAttribute("Color", stop.getColor());
                writer.writeFloatAttribute("Position", stop.getPosition());
                writer.endElement();
            }
            writer.endElement();
        }

        writer.endElement();
    }

    private void writePathGradientBrush(RadialGradient brush) {
        XmlElementWriter writer = context.getWriter();

        writer.beginElement("PathGradientBrush");

        if (brush.getBlendFactors() != null) {
            writer.writeFloatArrayAttribute("BlendFactors", brush.getBlendFactors());
        }

        if (brush.getBlendPositions() != null) {
            writer.writeFloatArrayAttribute("BlendPositions", brush.getBlendPositions());
        }

        if (brush.getTransform() != null) {
            writer.writeTransformAttribute(transformName, brush.getTransform());
        }

        writer.writeStringAttribute(wrapModeName, EnumBase.getName(IntType.class, brush.getWrapMode()));

        if (brush.getCenterColor() != null) {
            writer.writeColorAttribute("CenterColor", brush.getCenterColor());
        }


        // CenterPoint and FocusScales are written unconditionally, unlike the optional values
        // around them.
        writer.writePoint("CenterPoint", brush.getCenterPoint());
        writer.writeFloatArray("FocusScales", brush.getFocusScales());

        if (brush.getGradientStops() != null) {
            writer.beginElement("InterpolationColors");
            for (GradientStop2 stop : brush.getGradientStops()) {
                writer.beginElement("Color");
                writer.writeColorAttribute("Color", stop.getColor());
                writer.writeFloatAttribute("Position", stop.getPosition());
                writer.endElement();
            }
            writer.endElement();
        }

        // Surround colors use the same Color/Value child layout as a texture brush's ColorMap.
        if (brush.getSurroundColors() != null) {
            writer.beginElement("SurroundColors");
            for (Color2 color : brush.getSurroundColors()) {
                writer.beginElement(colorName);
                writer.writeColorAttribute("Value", color);
                writer.endElement();
            }
            writer.endElement();
        }

        // The brush's path, when set, is the last part written before the element closes.
        if (brush.getPath() != null) {
            writer.writePath("Path", brush.getPath());
        }

        writer.endElement();
    }
}
