/*
 * Writes and reads text-run nodes (TextItem) as Glyphs elements. Writing emits the numeric
 * attributes, then font, origin, text and size, then each optional part (brush, outline pen, clip,
 * hyperlink, glyph geometry and string tag) only when it is set, and ends with the right-to-left
 * flag. Reading requires font, origin, text, size and character spacing, and returns null if any
 * of them is missing. It then builds the item from either a Color/OutlineColor pair or a
 * Brush/Outline pair and applies the remaining optional values one by one.
 */
package com.belvovio.viewer.internal.c.a.i.internal.attributes;

import com.belvovio.viewer.internal.drawing.paths.GeometryData;
import com.belvovio.viewer.internal.drawing.paths.GraphicsPath;
import com.belvovio.viewer.internal.core.pages.rendering.internal.model.Node2;
import com.belvovio.viewer.internal.drawing.paths.TextItem;
import com.belvovio.viewer.internal.drawing.paths.TextStyle;
import com.belvovio.viewer.internal.drawing5.Brush2;
import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.drawing5.Pen;
import com.belvovio.viewer.internal.drawing5.TextFont;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.core.pages.rendering.internal.geometry.RenderState;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

class GlyphsHandler extends ElementHandler {

    @Override
    protected String getElementName() {
        return "Glyphs";
    }

    @Override
    public boolean isInstance(Node2 element) {
        return TypeHelper.isInstance(element, TextItem.class);
    }

    @Override
    protected void writeContent(Node2 element, ExportContext context) {
        TextItem text = TypeHelper.cast(element, TextItem.class);
        XmlElementWriter writer = context.getWriter();
        // CharSpace comes from getSize and is the value read back as the constructor's character
        // spacing.
        writer.writeFloatAttribute("OutlineWidth", text.getStrokeWidth());
        writer.writeFloatAttribute("CharSpace", text.getSize());
        // The mask keeps the low eight bits, so the value written lies in 0–255; on reading it is
        // cast back to byte, so 255 comes back as (byte) -1.
        writer.writeIntAttribute("TextRenderingMode", text.getLevel() & 255);
        if (text.getOutline() != null) {
            writer.writeTransformAttribute("RenderTransform", text.getOutline());
        }
        writer.writeFont("Font", text.getFont());
        writer.writePoint("Origin", text.getBounds());
        writer.writeStringElement("Text", text.getText());
        writer.writeSize("Size", text.getPosition());
        if (text.getFillSource() != null) {
            writer.writeBrush("Brush", text.getFillSource());
        }
        if (text.getStrokeSource() != null) {
            writer.writePen("Outline", text.getStrokeSource());
        }
        if (text.getEffect() != null) {
            writer.writeClip("Clip", text.getEffect());
        }
        if (text.getStyle() != null) {
            writer.writeHyperlink("Hyperlink", text.getStyle());
        }
        // Glyph geometry is serialized into an in-memory stream and stored as a resource element
        // named Indices; the read side decodes it with GeometryData.read.
        if (text.getGeometry() != null) {
            MemoryStream2 indices = new MemoryStream2();
            text.getGeometry().write(indices);
            writer.writeResourceElement("Indices", indices.toArray());
        }
        // Only string tags are written; a tag of any other type is not written at all.
        if (text.getTag() != null && TypeHelper.isInstance(text.getTag(), String.class)) {
            writer.writeStringElement("Tag", (String) text.getTag());
        }
        // The flag is written as the literal text true or false, which the reader compares without
        // regard to case.
        writer.writeStringElement("IsRightToLeftText", text.getHighlighted() ? "true" : "false");
    }

    @Override
    protected Node2 createElement(PropertyReader reader) {
        FloatPoint origin = new FloatPoint();
        RenderState size = new RenderState();
        float characterSpacing = 0.0f;
        TextFont font[] = new TextFont[]{null};
        FloatPoint origin2[] = new FloatPoint[]{origin};
        String text[] = new String[]{null};
        RenderState size2[] = new RenderState[]{size};
        float characterSpacing2[] = new float[]{0.0f};
        // The && chain stops at the first missing value, so later reads are skipped; for example,
        // a missing Size means CharSpace is never read, and null is returned below.
        boolean hasRequired = reader.readFont("Font", font) && reader.readPoint("Origin", origin2) && reader.readStringOrEmpty("Text", text) && reader.readSize("Size", size2) && reader.readFloat("CharSpace", characterSpacing2);
        TextFont font2 = font[0];
        // These copies run even when hasRequired is false, but the locals are used only when all
        // five reads succeeded.
        origin2[0].copyTo(origin);
        String text2 = text[0];
        size2[0].copyTo(size);
        float characterSpacing3 = characterSpacing2[0];
        if (hasRequired) {
            Color2 cl[] = new Color2[]{null};
            Color2 cl2[] = new Color2[]{null};
            // Both colors must be present for the color constructor; a lone Color without
            // OutlineColor falls through to the brush and pen path.
            boolean hasColors = reader.readColor("Color", cl) && reader.readColor("OutlineColor", cl2);
            Color2 cl22 = cl[0];
            Color2 cl3 = cl2[0];
            TextItem result;
            if (hasColors) {
                result = new TextItem(font2, cl22, cl3, origin, text2, size, characterSpacing3);
            } else {
                Brush2 fill[] = new Brush2[]{null};
                reader.readBrush("Brush", fill);
                Brush2 fill2 = fill[0];
                Pen outline[] = new Pen[]{null};
                reader.readLineFormat("Outline", outline);
                Pen outline2 = outline[0];
                // With neither a color pair nor a brush or pen, no node is created, so readElement
                // returns null for this element.
                if (fill2 == null && outline2 == null) {
                    return null;
                }
                result = new TextItem(font2, fill2, outline2, origin, text2, size, characterSpacing3);
            }
            int i = 0;
            int level[] = new int[]{0};
            boolean hasRenderingMode = reader.readInt("TextRenderingMode", level);
            int level2 = level[0];
            if (hasRenderingMode) {
                // The int is narrowed to a byte: 300 becomes 44, and 255 becomes -1.
                result.setLevel((byte) level2);
            }
            Matrix2 outline3[] = new Matrix2[]{null};
            boolean hasRenderTransform = reader.readMatrix("RenderTransform", outline3);
            Matrix2 outline4 = outline3[0];
            if (hasRenderTransform) {
                result.setOutline(outline4);
            }
            GraphicsPath clip[] = new GraphicsPath[]{null};
            boolean hasClip = reader.readObjectReference("Clip", clip);
            GraphicsPath clip2 = clip[0];
            if (hasClip) {
                result.setEffect(clip2);
            }
            TextStyle action[] = new TextStyle[]{null};
            boolean hasHyperlink = reader.readHyperlinkAction("Hyperlink", action);
            TextStyle action2 = action[0];
            if (hasHyperlink) {
                result.setStyle(action2);
            }
            byte indices[][] = new byte[][]{null};
            boolean hasIndices = reader.readResourceBytes("Indices", indices);
            byte indices2[] = indices[0];
            if (hasIndices) {
                GeometryData geometry = new GeometryData();
                geometry.read(new MemoryStream2(indices2));
                // An empty decoded geometry is not attached, so the item keeps the geometry it was
                // constructed with.
                if (!geometry.isEmpty()) {
                    result.setGeometry(geometry);
                }
            }
            String tag[] = new String[]{null};
            boolean hasTag = reader.readStringOrEmpty("Tag", tag);
            String tag2 = tag[0];
            if (hasTag) {
                result.setTag(tag2);
            }
            // The Tag array is reused with its slot reset, so the value read for Tag is not
            // carried into this read.
            tag[0] = "false";
            boolean hasDirection = reader.readStringOrEmpty("IsRightToLeftText", tag);
            String tag3 = tag[0];
            if (hasDirection) {
                // The comparison ignores case: True or TRUE sets the flag, while any other text,
                // including an empty string, clears it.
                result.setHighlighted(tag3.equalsIgnoreCase("true"));
            }
            return result;
        }
        return null;
    }
}
