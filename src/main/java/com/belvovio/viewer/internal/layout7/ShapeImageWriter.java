/*
 * Collects image settings for a shape, keyed by numeric property codes passed to applyProperty,
 * and stores them as strings or raw bytes. writeImageData then emits them as one v:imagedata
 * element. The image id and path can also be set directly. The id and path attribute names come
 * from the ValueFormatter. All applyProperty calls must come before writeImageData, because only
 * the stored fields are written.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;

final class ShapeImageWriter {
    private XmlAttributeWriter writer;
    private ShapeBase2 shape;
    private ValueFormatter formatter;
    private byte[] imageBytes;
    private String imageId = null;
    private String title = null;
    private String cropTop = null;
    private String cropBottom = null;
    private String cropLeft = null;
    private String cropRight = null;
    private String chromaKey = null;
    private String gain = null;
    private String blackLevel = null;
    private String gamma = null;
    private String grayScale = null;
    private String biLevel = null;
    private String embossColor = null;
    private String recolorTarget = null;
    private String imagePath = null;

    ShapeImageWriter(ShapeBase2 shape, XmlAttributeWriter writer, ValueFormatter formatter) {
        this.writer = writer;
        this.shape = shape;
        this.formatter = formatter;
    }

    /**
     * A code that is not listed, or one whose case just returns, is ignored, and a repeated code
     * overwrites the earlier value. Codes 4103 and 4104 expect a String, 282 an Integer, 263 and
     * 268 a DrColor2 and 4102 a byte[]; any other type throws ClassCastException.
     */
    final void applyProperty(int code, Object value) {
        switch (code) {
            case 256:
                this.cropTop = ValueConverter.asString(value);
                return;
            case 257:
                this.cropBottom = ValueConverter.asString(value);
                return;
            case 258:
                this.cropLeft = ValueConverter.asString(value);
                return;
            case 259:
                this.cropRight = ValueConverter.asString(value);
                return;
            case 4103:
                this.title = (String) value;
                return;
            case 4104:
                this.imagePath = (String) value;
                return;
            case 282:
                DrColor2 color = new DrColor2(((Integer) value).intValue());

                // A new DrColor2 is built from the components taken in blue, green, red order
                // before it is formatted as a color string.
                this.recolorTarget = ColorConverter2.toColorString(new DrColor2(color.getBlue(), color.getGreen(), color.getRed()));
                return;
            case 317:
                // Grayscale and bilevel are both stored through ValueConverter.asText with false
                // as the second argument.
                this.grayScale = ValueConverter.asText(value, false);
                return;
            case 318:
                this.biLevel = ValueConverter.asText(value, false);
                return;
            case 263:
                this.chromaKey = this.formatter.getText((DrColor2) value);
                return;
            case 268:
                this.embossColor = this.formatter.getText((DrColor2) value);
                return;
            case 264:
                this.gain = ValueConverter.asString(value);
                return;
            case 269:
                return;
            case 265:
                this.blackLevel = ValueConverter.asString(value);
                return;
            case 270:
                return;
            case 266:
                this.gamma = ValueConverter.asString(value);
                return;
            case 319:
                return;
            case 283:
                return;
            case 285:
                return;
            case 313:
                return;
            case 4102:
                this.imageBytes = (byte[]) value;
                return;
            case 316:
                return;
        }
    }

    final void writeImageData() throws Exception {
        // Nothing is written unless image bytes, an image path, an emboss color or a recolor
        // target is present. Crop, gain or gamma values alone produce no element.
        if (this.imageBytes == null && this.imagePath == null && this.embossColor == null && this.recolorTarget == null)
            return;

        this.writer.writeStartElement("v:imagedata");
        // The id attribute's name comes from the formatter's prefix, so the naming stays with the
        // ValueFormatter.
        this.writer.writeAttribute(this.formatter.getPrefix(), this.imageId);
        // The path goes under the formatter's suffix name only when image bytes exist and the path
        // differs from the id.
        if (this.imageBytes != null && !StringUtil.areEqual(this.imagePath, this.imageId))
            this.writer.writeAttribute(this.formatter.getSuffix(), this.imagePath);
        if (shouldWriteTitle(this.title))
            this.writer.writeStringAttribute("o:title", this.title);
        // Every remaining attribute is passed through in this fixed order, whether or not it was
        // set.
        this.writer.writeAttribute("croptop", this.cropTop);
        this.writer.writeAttribute("cropbottom", this.cropBottom);
        this.writer.writeAttribute("cropleft", this.cropLeft);
        this.writer.writeAttribute("cropright", this.cropRight);
        this.writer.writeAttribute("chromakey", this.chromaKey);
        this.writer.writeAttribute("gain", this.gain);
        this.writer.writeAttribute("blacklevel", this.blackLevel);
        this.writer.writeAttribute("gamma", this.gamma);
        this.writer.writeAttribute("grayscale", this.grayScale);
        this.writer.writeAttribute("bilevel", this.biLevel);
        this.writer.writeAttribute("embosscolor", this.embossColor);
        this.writer.writeAttribute("recolortarget", this.recolorTarget);
        this.writer.writeEndElement();
    }

    /**
     * Returns false in one case only: the shape is a ShapeNode5, the title is null, the formatter
     * is not empty, the shape has a chart context, its type is 75 and the frame is hidden. Every
     * other case returns true, including a null title on other shapes.
     */
    private boolean shouldWriteTitle(String title) throws Exception {
        if (this.shape instanceof ShapeNode5 && title == null && !this.formatter.isEmpty()) {
            ShapeNode5 shapeNode = (ShapeNode5) this.shape;
            PictureFrame frame;
            if ((frame = shapeNode.getChartContext()) != null &&
                    shapeNode.getShapeType() == 75 && frame.isHidden()) {
                return false;
            }
        }

        return true;
    }

    final byte[] getImageBytes() {
        return this.imageBytes;
    }

    final String getImageId() {
        return this.imageId;
    }

    final void setImageId(String value) {
        this.imageId = value;
    }

    final String getImagePath() {
        return this.imagePath;
    }

    final void setImagePath(String value) {
        this.imagePath = value;
    }
}
