/*
 * Writes a brush as one element chosen by its numeric type code, and hands each kind to a private
 * method that writes through the shared NodeSerializer's writer. Each method that writes an
 * element pairs writeStartElement with writeEndElement. It writes all of its own attributes before
 * opening any child element. Texture images go into the serializer's resource store, and only the
 * id that comes back is written. Optional properties that are null are left out rather than
 * written empty.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.serialization2;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.WrapMode2;
import com.belvovio.viewer.internal.foundation.drawing.Brush2;
import com.belvovio.viewer.internal.foundation.drawing.ColorStop;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.EmptyBrush;
import com.belvovio.viewer.internal.foundation.drawing.HatchBrush2;
import com.belvovio.viewer.internal.foundation.drawing.LinearGradientBrush2;
import com.belvovio.viewer.internal.foundation.drawing.RenderedContent;
import com.belvovio.viewer.internal.foundation.drawing.ShapePath;
import com.belvovio.viewer.internal.foundation.drawing.SolidBrush2;
import com.belvovio.viewer.internal.foundation.drawing.UnknownBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.viewer.internal.c.a.pd.internal.typeutils.TypeHelper;

class BrushWriter {
    /**
     * Owning serializer; it supplies both the output writer and the resource store used for
     * texture images.
     */
    private NodeSerializer writer;

    /**
     * Initializes a new BrushWriter
     *
     * @param writer Node writer.
     */
    public BrushWriter(final NodeSerializer writer) {
        this.writer = writer;
    }

    /**
     * Writes the provided brush.
     *
     * @param brush Brush instance.
     */
    public void write(final Brush2 brush) {
        // Type codes 0 to 6 select the brush class cast below, so the plain casts rely on getType
        // agreeing with the brush's runtime class. Any other code throws NotSupportedException3.
        switch (brush.getType()) {
            case 0:
                writeSolidBrush((SolidBrush2) brush);
                break;
            case 1:
                writeHatchBrush((HatchBrush2) brush);
                break;
            case 2:
                writeTextureBrush((RenderedContent) brush);
                break;
            case 3:
                writeLinearGradientBrush((LinearGradientBrush2) brush);
                break;
            case 4:
                writeUnknownBrush(TypeHelper.cast(brush, UnknownBrush.class));
                break;
            case 5:
                writePathGradientBrush((ShapePath) brush);
                break;
            case 6:
                writeEmptyBrush((EmptyBrush) brush);
                break;
            default:
                throw new NotSupportedException3("Unsupported brush type.");
        }
    }

    private void writeEmptyBrush(final EmptyBrush brush) {

    }

    private void writeUnknownBrush(final UnknownBrush brush) {
    }

    private void writeSolidBrush(final SolidBrush2 brush) {
        // A solid brush needs only a color, so its element holds a single attribute.
        writer.getWriter().writeStartElement("SolidBrush");
        writer.getWriter().writeAttribute("Color", brush.getColor());
        writer.getWriter().writeEndElement();
    }

    /**
     * Writes texture brush.
     *
     * @param brush Brush instance.
     */
    private void writeTextureBrush(final RenderedContent brush) {
        writer.getWriter().writeStartElement("TextureBrush");
        // The image is added to the serializer's resource store and only the returned id is
        // written; a reader gets the bytes back by ResourceId, as ImageSerializer does for images.
        int resourceId = writer.getResources().addResource(brush.getImage());
        writer.getWriter().writeValueAttribute("ResourceId", resourceId);
        if (brush.getTransform() != null) {
            writer.getWriter().writeValueAttribute("Transform", brush.getTransform());
        }

        // The wrap mode is passed together with WrapMode2.class as its enum type; EnumHelper has a
        // converter registered for that type.
        writer.getWriter().writeEnumAttribute("WrapMode", brush.getWrapMode(), WrapMode2.class);
        writer.getWriter().writeAttribute("Opacity", brush.getOpacity());
        writer.getWriter().writeAttribute("ImageArea", brush.getImageArea().toRectangle());
        // The color map becomes a ColorMap child holding one Color child per entry, in the map's
        // order, and it is written after every TextureBrush attribute.
        if (brush.getColorMap() != null) {
            writer.getWriter().writeStartElement("ColorMap");
            for (DrColor color : brush.getColorMap()) {
                writer.getWriter().writeStartElement("Color");
                writer.getWriter().writeAttribute("Value", color);
                writer.getWriter().writeEndElement();
            }

            writer.getWriter().writeEndElement();
        }

        // Closes TextureBrush, whether or not a ColorMap was written.
        writer.getWriter().writeEndElement();
    }

    /**
     * Writes hatch brush.
     *
     * @param brush Brush instance.
     */
    private void writeHatchBrush(final HatchBrush2 brush) {
        writer.getWriter().writeStartElement("HatchBrush");
        writer.getWriter().writeAttribute("BackgroundColor", brush.getBackgroundColor());
        writer.getWriter().writeAttribute("ForegroundColor", brush.getForegroundColor());
        writer.getWriter().writeValueAttribute("HatchStyle", brush.getHatchStyle());
        writer.getWriter().writeEndElement();
    }

    /**
     * Writes linear gradient brush.
     *
     * @param brush Brush.
     */
    private void writeLinearGradientBrush(final LinearGradientBrush2 brush) {
        writer.getWriter().writeStartElement("LinearGradientBrush");
        writer.getWriter().writeAttribute("Angle", brush.getAngle());
        // Each optional gradient setting is written only when non-null, so a reader has to treat a
        // missing attribute as unset.
        if (brush.getBlendFactors() != null) {
            writer.getWriter().writeValueAttribute("BlendFactors", brush.getBlendFactors());
        }

        if (brush.getBlendPositions() != null) {
            writer.getWriter().writeValueAttribute("BlendPositions", brush.getBlendPositions());
        }

        if (brush.getEndColor() != null) {
            writer.getWriter().writeAttribute("EndColor", brush.getEndColor());
        }

        // IsScaled is a primitive flag and is always written.
        writer.getWriter().writeAttribute("IsScaled", brush.isAngleScaled());
        if (brush.getStartColor() != null) {
            writer.getWriter().writeAttribute("StartColor", brush.getStartColor());
        }

        if (brush.getTransform() != null) {
            writer.getWriter().writeValueAttribute("Transform", brush.getTransform());
        }

        writer.getWriter().writeValueAttribute("WrapMode", brush.getWrapMode());
        // The rectangle is converted with toRectangle and is always written, unlike the optional
        // colors.
        writer.getWriter().writeAttribute("Rectangle", brush.getRectangle().toRectangle());
        // The points are written only as a pair when both are non-zero. For example, a start of
        // (0,0) with an end of (10,5) writes neither point.
        if (!brush.getStartPoint().isZero() && !brush.getEndPoint().isZero()) {
            writer.getWriter().writeAttribute("StartPoint", brush.getStartPoint());
            writer.getWriter().writeAttribute("EndPoint", brush.getEndPoint());
        }

        // The stops become Color children, each with Color and Position attributes, written after
        // all LinearGradientBrush attributes.
        if (brush.getInterpolationColors() != null) {
            writer.getWriter().writeStartElement("InterpolationColors");
            for (ColorStop stop : brush.getInterpolationColors()) {
                writer.getWriter().writeStartElement("Color");
                writer.getWriter().writeAttribute("Color", stop.getColor());
                writer.getWriter().writeAttribute("Position", stop.getPosition());
                writer.getWriter().writeEndElement();
            }

            writer.getWriter().writeEndElement();
        }

        writer.getWriter().writeEndElement();
    }

    /**
     * Writes path gradient brush.
     *
     * @param brush Brush instance.
     */
    private void writePathGradientBrush(final ShapePath brush) {
        writer.getWriter().writeStartElement("PathGradientBrush");
        if (brush.getBlendFactors() != null) {
            writer.getWriter().writeValueAttribute("BlendFactors", brush.getBlendFactors());
        }

        if (brush.getBlendPositions() != null) {
            writer.getWriter().writeValueAttribute("BlendPositions", brush.getBlendPositions());
        }

        if (brush.getTransform() != null) {
            writer.getWriter().writeValueAttribute("Transform", brush.getTransform());
        }

        writer.getWriter().writeValueAttribute("WrapMode", brush.getWrapMode());
        // CenterPoint and FocusScales are always written, taken from copy() of the brush's values.
        writer.getWriter().writeAttribute("CenterPoint", brush.getCenterPoint().copy());
        writer.getWriter().writeAttribute("FocusScales", brush.getFocusScales().copy());
        if (brush.getInterpolationColors() != null) {
            writer.getWriter().writeStartElement("InterpolationColors");
            for (ColorStop stop : brush.getInterpolationColors()) {
                writer.getWriter().writeStartElement("Color");
                writer.getWriter().writeAttribute("Color", stop.getColor());
                writer.getWriter().writeAttribute("Position", stop.getPosition());
                writer.getWriter().writeEndElement();
            }

            writer.getWriter().writeEndElement();
        }

        if (brush.getPath() != null) {
            writer.getWriter().writeAttribute("Path", brush.getPath());
        }

        writer.getWriter().writeEndElement();
    }
}
