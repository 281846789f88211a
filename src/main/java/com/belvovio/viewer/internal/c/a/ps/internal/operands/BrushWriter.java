/*
 * Writes a brush as a nested XML element through the shared Writer2, choosing the element layout
 * from the numeric brush type. writeBrush dispatches each type code to one private method, which
 * casts the brush to its concrete class. Each private method opens one element named after the
 * brush kind, writes attributes and child elements, and closes it. Collections such as color maps
 * and interpolation colors are written as wrapper elements holding one "Color" child per entry. A
 * texture brush also adds its image bytes to the writer's resource store, which ties this output
 * to that store.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.operands;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.drawing.graphics.BlobData;
import com.belvovio.viewer.internal.drawing.graphics.Brush2;
import com.belvovio.viewer.internal.drawing.graphics.Color2;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing.HatchBrush;
import com.belvovio.viewer.internal.drawing.graphics.ShapeData;
import com.belvovio.viewer.internal.drawing.graphics.ShapeGroupData;
import com.belvovio.viewer.internal.drawing.graphics.ShapeItem;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing.SolidBrush;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2d.HatchStyle;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2d.WrapMode;
import com.belvovio.viewer.internal.c.a.ps.system.EnumBase;

class BrushWriter {
    /**
     * Supplies both the XML output and the resource store; every write method reads its XML
     * element from this writer.
     */
    private Writer2 writer;

    /**
     * Creates instance of BrushWriter class.
     *
     * @param writer Writer.
     */
    public BrushWriter(Writer2 writer) {
        this.writer = writer;
    }

    /**
     * Writes supported brush in correct element.
     */
    public void writeBrush(Brush2 brush) {
        // Type codes map as follows: 0 solid, 1 hatch, 2 texture, 3 linear gradient, 4 path
        // gradient. For example, a brush reporting 3 is cast to ShapeData and written as
        // "LinearGradientBrush". The cast must match the type code, or it throws
        // ClassCastException.
        switch (brush.getType()) {
            case 2:
                writeTextureBrush((BlobData) brush);
                break;
            case 3:
                writeLinearGradientBrush((ShapeData) brush);
                break;
            case 4:
                writePathGradientBrush((ShapeGroupData) brush);
                break;
            case 1:
                writeHatchBrush((HatchBrush) brush);
                break;
            case 0:
                writeSolidBrush((SolidBrush) brush);
                break;
            default:
                // Any other type code fails here, and nothing has been written to the XML yet.
                throw new NotSupportedException("Unsupported brush type.");
        }
    }

    /**
     * Shortest layout: a single "Color" child inside "SolidBrush".
     */
    private void writeSolidBrush(SolidBrush solidBrush) {
        XmlElement2 xml = this.writer.getXml();
        xml.startElement("SolidBrush");
        xml.writeElement("Color", solidBrush.getColor());
        xml.endElement();
    }

    private void writeTextureBrush(BlobData textureBrush) {
        XmlElement2 xml = this.writer.getXml();
        xml.startElement("TextureBrush");

        // The image bytes go into the resource store, and only the identifier that the store
        // returns is written into the XML.
        xml.writeAttribute("ResourceId", this.writer.getResources().add(textureBrush.getImageBytes()));

        // Transform is optional: when it is null the attribute is left out entirely, not written
        // empty.
        if (textureBrush.getTransform() != null) {
            xml.writeAttribute("Transform", textureBrush.getTransform());
        }

        // Enum values are written by member name, not by number, through EnumBase.getName.
        xml.writeAttribute("WrapMode", EnumBase.getName(WrapMode.class, textureBrush.getWrapMode()));

        xml.writeElement("Opacity", textureBrush.getOpacity());
        xml.writeElement("ImageArea", textureBrush.getImageArea());

        // Each map entry becomes its own "Color" element with a "Value" child.
        if (textureBrush.getColorMap() != null) {
            xml.startElement("ColorMap");
            for (Color2 color : textureBrush.getColorMap()) {
                xml.startElement("Color");
                xml.writeElement("Value", color);
                xml.endElement();
            }
            xml.endElement();
        }
        xml.endElement();
    }

    private void writeHatchBrush(HatchBrush hatchBrush) {
        XmlElement2 xml = this.writer.getXml();
        xml.startElement("HatchBrush");

        xml.writeElement("BackgroundColor", hatchBrush.getBackgroundColor());
        xml.writeElement("ForegroundColor", hatchBrush.getForegroundColor());
        // The hatch pattern is stored as an enum member name, like the wrap mode of the other
        // brushes.
        xml.writeAttribute("HatchStyle", EnumBase.getName(HatchStyle.class, hatchBrush.getHatchStyle()));
        xml.endElement();
    }

    private void writeLinearGradientBrush(ShapeData linearGradientBrush) {
        XmlElement2 xml = this.writer.getXml();
        xml.startElement("LinearGradientBrush");

        xml.writeElement("Angle", linearGradientBrush.getAngle());

        // Blend factors, blend positions, both end colors and the transform are each written only
        // when non-null; the angle, scaling flag, wrap mode and rectangle are always written.
        if (linearGradientBrush.getBlendFactors() != null) {
            xml.writeAttribute("BlendFactors", linearGradientBrush.getBlendFactors());
        }

        if (linearGradientBrush.getBlendPositions() != null) {
            xml.writeAttribute("BlendPositions", linearGradientBrush.getBlendPositions());
        }

        if (linearGradientBrush.getEndColor() != null) {
            xml.writeElement("EndColor", linearGradientBrush.getEndColor());
        }

        xml.writeElement("IsScaled", linearGradientBrush.isScaled());

        if (linearGradientBrush.getStartColor() != null) {
            xml.writeElement("StartColor", linearGradientBrush.getStartColor());
        }

        if (linearGradientBrush.getTransform() != null) {
            xml.writeAttribute("Transform", linearGradientBrush.getTransform());
        }

        xml.writeAttribute("WrapMode", EnumBase.getName(WrapMode.class, linearGradientBrush.getWrapMode()));
        xml.writeElement("Rectangle", linearGradientBrush.getRectangle());

        // Each gradient stop is written as a "Color" element holding both the color and its
        // position.
        if (linearGradientBrush.getInterpolationColors() != null) {
            xml.startElement("InterpolationColors");

            for (ShapeItem colorItem : linearGradientBrush.getInterpolationColors()) {
                xml.startElement("Color");
                xml.writeElement("Color", colorItem.getColor());
                xml.writeElement("Position", colorItem.getPosition());
                xml.endElement();
            }
            xml.endElement();
        }
        xml.endElement();
    }

    /**
     * The attribute handling matches the linear gradient; the center point and focus scales are
     * always written, while the center color is optional.
     */
    private void writePathGradientBrush(ShapeGroupData pathGradientBrush) {
        XmlElement2 xml = this.writer.getXml();
        xml.startElement("PathGradientBrush");
        if (pathGradientBrush.getBlendFactors() != null) {
            xml.writeAttribute("BlendFactors", pathGradientBrush.getBlendFactors());
        }

        if (pathGradientBrush.getBlendPositions() != null) {
            xml.writeAttribute("BlendPositions", pathGradientBrush.getBlendPositions());
        }

        if (pathGradientBrush.getTransform() != null) {
            xml.writeAttribute("Transform", pathGradientBrush.getTransform());
        }

        xml.writeAttribute("WrapMode", EnumBase.getName(WrapMode.class, pathGradientBrush.getWrapMode()));

        if (pathGradientBrush.getCenterColor() != null) {
            xml.writeElement("CenterColor", pathGradientBrush.getCenterColor());
        }

        xml.writeElement("CenterPoint", pathGradientBrush.getCenterPoint());
        xml.writeElement("FocusScales", pathGradientBrush.getFocusScales());

        if (pathGradientBrush.getInterpolationColors() != null) {
            xml.startElement("InterpolationColors");
            for (ShapeItem colorItem : pathGradientBrush.getInterpolationColors()) {
                xml.startElement("Color");
                xml.writeElement("Color", colorItem.getColor());
                xml.writeElement("Position", colorItem.getPosition());
                xml.endElement();
            }
            xml.endElement();
        }

        // Surround colors use the same "Color"/"Value" nesting as a texture color map.
        if (pathGradientBrush.getSurroundColors() != null) {
            xml.startElement("SurroundColors");
            for (Color2 color : pathGradientBrush.getSurroundColors()) {
                xml.startElement("Color");
                xml.writeElement("Value", color);
                xml.endElement();
            }
            xml.endElement();
        }

        if (pathGradientBrush.getPath() != null) {
            xml.writeElement("Path", pathGradientBrush.getPath());
        }
        // Closes "PathGradientBrush"; the nested collections have already closed their own
        // elements.
        xml.endElement();
    }
}
