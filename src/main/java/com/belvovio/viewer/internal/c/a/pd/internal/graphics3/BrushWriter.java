/*
 * Writes a brush as one nested element whose name and fields depend on the brush's numeric type
 * code. writeBrush dispatches on getBrushType, casts the brush to the class mapped to that code
 * and passes it to one private writer. Each writer opens one element, writes its values through
 * the shared ObjectWriter2's inner writer, and closes that element. Optional parts such as
 * transforms, blend data and color lists are written only when non-null, while wrap mode and
 * bounds are always written. Texture image data goes to the resource manager and only its id is
 * stored.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics3;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.ColorOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.GradientBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.GradientStop2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.LinearGradientBrush2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.StyledElement;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException3;

public class BrushWriter {
    /**
     * Supplies both the value writer and the resource manager used by every private writer; it is
     * set once in the constructor.
     */
    private ObjectWriter2 writer;

    public BrushWriter(ObjectWriter2 writer) {
        this.writer = writer;
    }

    public void writeBrush(Brush2 brush) {
        // Codes 0, 1, 2, 3 and 5 each map to one writer; 4 and any other code throw
        // NotSupportedException3 before anything is written, so no element is left open.
        switch (brush.getBrushType()) {
            case 0:
                writeSolidBrush((ColorOperator) brush);
                break;
            case 1:
                writeHatchBrush((LinearGradientBrush2) brush);
                break;
            case 2:
                writeTextureBrush((StyledElement) brush);
                break;
            case 3:
                writeLinearGradientBrush((GradientBrush) brush);
                break;
            case 5:
                writePathGradientBrush((GraphicsState) brush);
                break;
            default:
                throw new NotSupportedException3("Unsupported brush type.");
        }
    }

    private void writeSolidBrush(ColorOperator solidBrush) {
        writer.getWriter().writeStartElement("SolidBrush");
        writer.getWriter().writeValue("Color", solidBrush.getColor());
        writer.getWriter().writeEndElement();
    }

    private void writeTextureBrush(StyledElement textureBrush) {
        writer.getWriter().writeStartElement("TextureBrush");

        // The image data is not written inline: the resource manager returns an id for it and only
        // that id is stored under ResourceId.
        int resourceId = writer.getResourceManager().getResourceId(textureBrush.getData());
        writer.getWriter().writeInt("ResourceId", resourceId);
        if (textureBrush.getTransform() != null) {
            writer.getWriter().writeObject("Transform", textureBrush.getTransform());
        }
        // WrapMode, Opacity and ImageArea are always written, so getPaint must not return null,
        // since getBounds is called on its result.
        writer.getWriter().writeObject("WrapMode", textureBrush.getWrapMode());
        writer.getWriter().writeValue("Opacity", textureBrush.getMinimum());
        writer.getWriter().writeValue("ImageArea", textureBrush.getPaint().getBounds());
        // A null item list leaves out ColorMap entirely, while an empty list still writes an empty
        // ColorMap element, so the two cases stay distinct.
        if (textureBrush.getItems() != null) {
            writer.getWriter().writeStartElement("ColorMap");
            // Each color becomes its own Color child with a Value entry, in list order.
            for (Color2 color : textureBrush.getItems()) {
                writer.getWriter().writeStartElement("Color");
                writer.getWriter().writeValue("Value", color);
                writer.getWriter().writeEndElement();
            }
            writer.getWriter().writeEndElement();
        }
        writer.getWriter().writeEndElement();
    }

    private void writeHatchBrush(LinearGradientBrush2 hatchBrush) {
        writer.getWriter().writeStartElement("HatchBrush");
        writer.getWriter().writeValue("BackgroundColor", hatchBrush.getStartColor());
        writer.getWriter().writeValue("ForegroundColor", hatchBrush.getEndColor());
        writer.getWriter().writeObject("HatchStyle", hatchBrush.getAngle());
        writer.getWriter().writeEndElement();
    }

    private void writeLinearGradientBrush(GradientBrush gradientBrush) {
        writer.getWriter().writeStartElement("LinearGradientBrush");

        writer.getWriter().writeValue("Angle", gradientBrush.getAngle());
        // Each nullable property is written only when present, so a missing key stands for null;
        // Angle, IsScaled, WrapMode and Rectangle are written every time.
        if (gradientBrush.getBlendFactors() != null) {
            writer.getWriter().writeObject("BlendFactors", gradientBrush.getBlendFactors());
        }

        if (gradientBrush.getBlendPositions() != null) {
            writer.getWriter().writeObject("BlendPositions", gradientBrush.getBlendPositions());
        }
        if (gradientBrush.getEndColor() != null) {
            writer.getWriter().writeValue("EndColor", gradientBrush.getEndColor());
        }
        writer.getWriter().writeValue("IsScaled", gradientBrush.isTiled());
        if (gradientBrush.getStartColor() != null) {
            writer.getWriter().writeValue("StartColor", gradientBrush.getStartColor());
        }
        if (gradientBrush.getTransform() != null) {
            writer.getWriter().writeObject("Transform", gradientBrush.getTransform());
        }
        writer.getWriter().writeObject("WrapMode", gradientBrush.getWrapMode());
        // getRectangle must not return null, because its bounds are always written.
        writer.getWriter().writeValue("Rectangle", gradientBrush.getRectangle().getBounds());
        if (gradientBrush.getInterpolationColors() != null) {
            writer.getWriter().writeStartElement("InterpolationColors");
            // Each gradient stop becomes its own Color child holding Color and Position, in list
            // order.
            for (GradientStop2 stop : gradientBrush.getInterpolationColors()) {
                writer.getWriter().writeStartElement("Color");
                writer.getWriter().writeValue("Color", stop.getColor());
                writer.getWriter().writeValue("Position", stop.getPosition());
                writer.getWriter().writeEndElement();
            }
            writer.getWriter().writeEndElement();
        }
        writer.getWriter().writeEndElement();
    }

    /**
     * Unlike the linear writer, no start or end color or angle is written here.
     */
    private void writePathGradientBrush(GraphicsState pathBrush) {
        writer.getWriter().writeStartElement("PathGradientBrush");
        if (pathBrush.getBlendFactors() != null) {
            writer.getWriter().writeObject("BlendFactors", pathBrush.getBlendFactors());
        }
        if (pathBrush.getBlendPositions() != null) {
            writer.getWriter().writeObject("BlendPositions", pathBrush.getBlendPositions());
        }
        if (pathBrush.getTransform() != null) {
            writer.getWriter().writeObject("Transform", pathBrush.getTransform());
        }
        writer.getWriter().writeObject("WrapMode", pathBrush.getWrapMode());
        // CenterPoint comes from getStateBuffer and FocusScales from getLastState, both converted
        // with toPointF and always written, so neither may be null.
        writer.getWriter().writeValue("CenterPoint", pathBrush.getStateBuffer().toPointF());
        writer.getWriter().writeValue("FocusScales", pathBrush.getLastState().toPointF());
        // Stops use the same Color and Position layout as the linear gradient.
        if (pathBrush.getInterpolationColors() != null) {
            writer.getWriter().writeStartElement("InterpolationColors");
            for (GradientStop2 stop : pathBrush.getInterpolationColors()) {
                writer.getWriter().writeStartElement("Color");
                writer.getWriter().writeValue("Color", stop.getColor());
                writer.getWriter().writeValue("Position", stop.getPosition());
                writer.getWriter().writeEndElement();
            }
            writer.getWriter().writeEndElement();
        }
        if (pathBrush.getPath() != null) {
            writer.getWriter().writeValue("Path", pathBrush.getPath());
        }
        // Closes PathGradientBrush; every start in these writers is paired with exactly one end,
        // which keeps the nesting balanced.
        writer.getWriter().writeEndElement();
    }
}
