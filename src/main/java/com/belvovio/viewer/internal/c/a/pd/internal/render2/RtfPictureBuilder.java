/*
 * Builds, at construction, one RTF paragraph that embeds an image as a \pict group. The raw bytes
 * are loaded through ImageReader2, and the header records the picture's natural size, its goal
 * size and its position. An optional crop block follows, then every byte of the image, re-encoded
 * as BMP, is appended as hex. UnitConverter supplies the screen DPI and the pixel-to-twip
 * conversions, and toString returns the finished text.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.render2;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging2.RectTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;

public class RtfPictureBuilder {
    private static final int HMM_PER_INCH = 2540;
    /**
     * Placeholders 0 and 1 take the position in twips, 2 and 3 the natural size in hundredths of a
     * millimetre, and 4 and 5 the goal size in twips. The doubled brace opens the picture group
     * that RTF_PICT_END closes. The trailing backslash is continued by the crop control word or by
     * the space that follows.
     */
    private static final String PICT_HEADER_FORMAT = "\\pard" +
            "\\posx{0}" +
            "\\posy{1} " +
            "{{\\pict" +
            "\\wmetafile8" +
            "\\picw{2}" +
            "\\pich{3}" +
            "\\picwgoal{4}" +
            "\\pichgoal{5}" +
            "\\";
    private static final String PICT_CROP_FORMAT = "piccropt{0}" +
            "\\piccropb{1}" +
            "\\piccropl{2}" +
            "\\piccropr{3}" +
            "\\";
    private static final String PAR_END = "\\par ";
    private static final String RTF_PICT_END = "}\r\n";
    private static final String HEX_BYTE_FORMAT = "{0:X2}";
    private TextBuilder rtf;

    /**
     * The order is fixed: header, hex payload, closing brace, then the paragraph mark. The text is
     * complete when the constructor returns.
     */
    RtfPictureBuilder(PointF2 location, SizeF2 size, byte[] rawImage, RectTransform transform) {
        ImageReader2 image = ImageReader2.fromStream(new MemoryStream2(rawImage));
        rtf = new TextBuilder();
        writePictureHeader(image, transform, size.copy(), location.copy());
        writeHexData(image);
        rtf.append(RTF_PICT_END);
        rtf.append(PAR_END);
    }

    public RtfPictureBuilder(Point2D.Float location, Dimension2D size, byte[] rawImage, RectTransform transform) {
        this(PointF2.fromPoint2D(location), SizeF2.fromDimension2D(size), rawImage, transform);
    }

    private void writePictureHeader(ImageReader2 image, RectTransform transform, SizeF2 size, PointF2 location) {
        // picture extent in hundredths of a millimetre
        int width = (int) MathHelper.round(image.getWidth() / UnitConverter.horizontalDpi * HMM_PER_INCH);
        int height = (int) MathHelper.round(image.getHeight() / UnitConverter.verticalDpi * HMM_PER_INCH);

        size = UnitConverter.convertSize(size.copy()).copy();
        location = UnitConverter.convertPoint(location.copy()).copy();

        rtf.appendFormat(PICT_HEADER_FORMAT, location.getX(), location.getY(),
                width, height, size.getWidth(), size.getHeight());

        if (transform != null) {
            Rectangle2 rect = new Rectangle2();
            transform.transformRectF(rect.copy());

            rect = UnitConverter.convertRect(rect.copy()).copy();
            rtf.appendFormat(PICT_CROP_FORMAT, rect.getTop(), rect.getBottom(), rect.getLeft(), rect.getRight());
        }
        rtf.append(UnitConverter.SPACE);
    }

    private void writeHexData(ImageReader2 image) {
        byte[] rawData = UnitConverter.saveToBytes(image);
        for (int i = 0; i < rawData.length; i++)
            rtf.append(StringHelper.format(HEX_BYTE_FORMAT, new Object[]{rawData[i]}));
    }

    @Override
    public String toString() {
        return rtf.toString();
    }
}
