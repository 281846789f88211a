/*
 * Serializes a TextElement3 as a "Glyphs" entry and rebuilds it on read. writeContent always emits
 * outline width, spacing, the low byte of the flags, font, origin, text, size and the
 * right-to-left text, plus each optional part that is non-null. readElement first needs font,
 * origin, text, size and char spacing. It then builds the element from "Color" and "OutlineColor"
 * when both are present, and otherwise from "Brush" and "Outline", returning null when neither
 * route gives it anything. Each remaining value is applied afterwards, but only when it is found.
 */
package com.belvovio.viewer.internal.c.a.cd.g.brush2;

import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Brush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Pen;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.TextMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.PathData;
import com.belvovio.viewer.internal.c.a.cd.g.path.TextElement3;
import com.belvovio.viewer.internal.c.a.cd.g.path.TextStyleKey;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.engine.shared.aps.system.io.MemoryStream;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Serializer for {@link TextElement3}.
 */
class GlyphsSerializer extends ElementSerializer {
    @Override
    protected String getTypeName() {
        return "Glyphs";
    }

    @Override
    public boolean matches(Element2 element) {
        return TypeHelper.isOfType(element, TextElement3.class);
    }

    @Override
    protected void writeContent(Element2 element, WriteContext writer) {
        TextElement3 textElement = TypeHelper.castTo(element, TextElement3.class);
        writer.getWriter().writeFloatElement("OutlineWidth", textElement.getOutlineWidth());
        writer.getWriter().writeFloatElement("CharSpace", textElement.getSpacing());
        // Masks to the low eight bits; for example, flags 0x1A3 (419) are written as 0xA3 (163).
        // The reader casts back to byte, which keeps this bit pattern.
        writer.getWriter().writeIntValue("TextRenderingMode", textElement.getFlags() & 255);
        if (textElement.getTransform() != null) {
            writer.getWriter().writeMatrixElement("RenderTransform", textElement.getTransform());
        }

        writer.getWriter().writeFontElement("Font", textElement.getFont());
        writer.getWriter().writeCoordinateElement("Origin", textElement.getPosition());
        writer.getWriter().writeStringElement("Text", textElement.getText());
        writer.getWriter().writeSizeElement("Size", textElement.getSize());

        if (textElement.getFillPath() != null) {
            writer.getWriter().writeBrushElement("Brush", textElement.getFillPath());
        }

        if (textElement.getStrokePath() != null) {
            writer.getWriter().writeStrokeElement("Outline", textElement.getStrokePath());
        }

        if (textElement.getContent() != null) {
            writer.getWriter().writePathElement("Clip", textElement.getContent());
        }

        if (textElement.getKey() != null) {
            writer.getWriter().writeJumpElement("Hyperlink", textElement.getKey());
        }

        // The geometry is written into an in-memory stream and stored as a raw byte resource under
        // "Indices"; readElement parses it back through PathData.
        if (textElement.getGeometry() != null) {
            MemoryStream stream = new MemoryStream();
            textElement.getGeometry().write(stream);
            writer.getWriter().writeResourceElement("Indices", stream.toArray());
        }

        // Only a tag of type String is written; tags of any other type are left out.
        if (textElement.getTag() != null && TypeHelper.isOfType(textElement.getTag(), String.class)) {
            writer.getWriter().writeStringElement("Tag", (String) textElement.getTag());
        }

        // The locked flag is stored as the text "true" or "false" rather than as a boolean
        // element.
        writer.getWriter().writeStringElement("IsRightToLeftText", textElement.isLocked() ? "true" : "false");
    }

    @Override
    protected Element2 readElement(ElementReader reader) {
        TextMeasure textMeasure = null;
        Color2 fill = null;
        Color2 stroke = null;
        Brush2 brush = null;
        Pen pen = null;
        FloatPoint origin = new FloatPoint();
        String text = null;
        FloatDimension size = new FloatDimension();
        float charSpace = 0.0F;
        TextMeasure[] textMeasureRef = {textMeasure};
        FloatPoint[] originRef = {origin};
        String[] textRef = {text};
        FloatDimension[] sizeRef = {size};
        float[] charSpaceRef = {charSpace};
        // This chain short-circuits on the first missing value, so the later out-arrays keep their
        // initial contents; "Text" uses tryRead while the other values use read.
        boolean result = reader.read("Font", textMeasureRef)
                && reader.read("Origin", originRef)
                && reader.tryRead("Text", textRef)
                && reader.read("Size", sizeRef)
                && reader.read("CharSpace", charSpaceRef);
        textMeasure = textMeasureRef[0];
        // Point and size are copied out of the array slots into the locals that are passed to the
        // constructor below.
        originRef[0].copyTo(origin);
        text = textRef[0];
        sizeRef[0].copyTo(size);
        charSpace = charSpaceRef[0];

        if (result) {
            Color2[] fillRef = {fill};
            Color2[] strokeRef = {stroke};

            // The colour pair is tried first, and both colours must be present to use the
            // colour-based constructor.
            result = reader.read("Color", fillRef) && reader.read("OutlineColor", strokeRef);
            fill = fillRef[0];
            stroke = strokeRef[0];

            TextElement3 glyphs;
            if (result) {
                glyphs = new TextElement3(textMeasure, fill, stroke, Vector3.fromPoint(origin), text, size.copy(), charSpace);
            } else {
                Brush2[] brushRef = {brush};
                // In this fallback the boolean results are ignored; only whether brush or pen came
                // back non-null matters, and either one alone is enough.
                reader.read("Brush", brushRef);
                brush = brushRef[0];

                Pen[] penRef = {pen};
                reader.read("Outline", penRef);
                pen = penRef[0];

                if (brush != null || pen != null) {
                    glyphs = new TextElement3(textMeasure, brush, pen, Vector3.fromPoint(origin), text, size.copy(), charSpace);
                } else {
                    // Without colours, brush or pen there is no element, even though all the
                    // required values were read.
                    return null;
                }
            }

            int[] flagsRef = {0};
            boolean hasFlags = reader.read("TextRenderingMode", flagsRef);
            int flags = flagsRef[0];

            if (hasFlags) {
                // The cast keeps the low eight bits, matching the mask applied when writing.
                glyphs.setFlags((byte) flags);
            }

            Matrix2 matrix = null;
            Matrix2[] matrixRef = {matrix};
            boolean hasMatrix = reader.read("RenderTransform", matrixRef);
            matrix = matrixRef[0];

            if (hasMatrix) {
                glyphs.setMatrix(matrix);
            }

            GraphicsPath effect = null;
            GraphicsPath[] effectRef = {effect};
            boolean hasEffect = reader.read("Clip", effectRef);
            effect = effectRef[0];

            if (hasEffect) {
                glyphs.setEffect(effect);
            }

            TextStyleKey hyperlink = null;
            TextStyleKey[] linkRef = {hyperlink};
            boolean hasHyperlink = reader.read("Hyperlink", linkRef);
            hyperlink = linkRef[0];

            if (hasHyperlink) {
                glyphs.setHyperlink(hyperlink);
            }

            byte[] geometry = null;
            byte[][] geometryRef = {geometry};
            boolean hasGeometry = reader.read("Indices", geometryRef);
            geometry = geometryRef[0];

            if (hasGeometry) {
                PathData pathData = new PathData();
                pathData.read(new MemoryStream(geometry));
                // An empty parsed path is not attached, so the element keeps whatever geometry it
                // already had.
                if (!pathData.isEmpty()) {
                    glyphs.setGeometry(pathData);
                }
            }

            String tag = null;
            String[] tagRef = {tag};
            boolean hasTag = reader.tryRead("Tag", tagRef);
            tag = tagRef[0];

            if (hasTag) {
                glyphs.setTag(tag);
            }

            tag = null;
            String[] rightToLeftTextRef = {tag};
            boolean hasRightToLeftText = reader.tryRead("IsRightToLeftText", rightToLeftTextRef);
            tag = rightToLeftTextRef[0];

            if (hasRightToLeftText) {
                // The text is lowercased and compared with "true" ignoring case, so "TRUE" or
                // "true" sets the flag, and any other text, such as "yes", clears it.
                glyphs.setLocked(Strings.equalsIgnoreCase("true", Strings.toLowerCase(tag)));
            }

            return glyphs;
        } else {
            // Reached when any of font, origin, text, size or char spacing was missing.
            return null;
        }
    }
}
