/*
 * Collects drawing into an in-memory bitmap that grows as content arrives, so that a path or
 * canvas can be flattened into one picture for its parent writer. Each drawing method first calls
 * ensureSize with the extent it needs. It then opens a buffered Canvas2 on the current bitmap and
 * disposes it in a finally block. Nested canvases are merged through addShape, which paints the
 * child's encoded bytes at the origin. A parent reads getSize, getBytes, getLink and getLabel when
 * it embeds the result. A bookmark sent here is not drawn; it is only kept as the link.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.render2;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Canvas2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle3;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SolidBrush2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging2.RectTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts.FontFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;

import java.util.List;

public class RtfBitmapCanvas extends ContentWriter {
    /**
     * Starts as a 1x1 image. ensureSize replaces it with a new object rather than resizing it, so
     * a reference taken earlier from getBitmap keeps pointing at the smaller image.
     */
    private ImageReader2 bitmap;
    /**
     * This white brush paints only the background of each grown bitmap; drawShape fills text with
     * a brush of its own.
     */
    private Brush2 brush;
    private Pen pen;
    /**
     * Stays null until drawString stores a bookmark here; RtfWriter.addShape reads it back.
     */
    private RtfLink link;
    private String label;

    public RtfBitmapCanvas(ContentWriter parent) {
        super(parent);
        label = "";
        bitmap = new BitmapImage2(1, 1);
        brush = new SolidBrush2(Color2.getWhite().toNative());
        // Default outline is black at width 2; RtfExporter replaces it when a path has a solid
        // fill.
        pen = new Pen(Color2.getBlack().toNative(), 2f);
    }

    public ImageReader2 getBitmap() {
        return bitmap;
    }

    public Brush2 getBrush() {
        return brush;
    }

    public Pen getPen() {
        return pen;
    }

    public void setPen(Pen value) {
        pen = value;
    }

    public SizeF2 getSize() {
        return Size2.toSizeF(bitmap.getSize());
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String value) {
        label = value;
    }

    public RtfLink getLink() {
        return link;
    }

    public void setLink(RtfLink value) {
        link = value;
    }

    public byte[] getBytes() {
        return UnitConverter.saveToBytes(bitmap);
    }

    // Grows the bitmap to cover the given size, keeping what was already drawn.
    private void ensureSize(SizeF2 size) {
        // Grows only when a dimension is exceeded. Each dimension takes the larger of the
        // requested and current values, plus 5. Example: a 1x1 bitmap asked for 40x10 becomes
        // 45x15; a later request for 30x20 gives 50x25, because the unchanged width still gains 5.
        if (size.getWidth() > bitmap.getWidth() || size.getHeight() > bitmap.getHeight()) {
            BitmapImage2 newImage = new BitmapImage2(
                ValueConverter.toInt((size.getWidth() > bitmap.getWidth()) ? size.getWidth() : bitmap.getWidth()) + 5,
                ValueConverter.toInt((size.getHeight() > bitmap.getHeight()) ? size.getHeight() : bitmap.getHeight()) + 5);

            Canvas2 canvas = Canvas2.createBuffered(newImage);
            try {
                // The new image starts blank, so the background is filled first. The old bitmap is
                // then copied at the origin so earlier drawing keeps its coordinates.
                canvas.fillRectangle(brush, new Rectangle3(0, 0, newImage.getWidth(), newImage.getHeight()));
                canvas.drawImage(bitmap, 0, 0);
            } finally {
                canvas.dispose();
            }

            // The swap happens only after the canvas is disposed, so all later drawing targets the
            // larger image.
            bitmap = newImage;
        }
    }

    @Override
    public void drawPolygon(List<PointF2> points) {
        // Growth is decided only by the bounds of the points; the points themselves are drawn in
        // the coordinates they arrive in.
        ensureSize(UnitConverter.getBoundsOfPoints(points));
        Canvas2 canvas = Canvas2.createBuffered(bitmap);
        try {
            PointF2[] data = new PointF2[points.size()];
            // Copies the list into an array because Canvas2.drawPolygon takes an array.
            for (int i = 0; i <= points.size() - 1; i++) {
                data[i] = points.get(i).toPointF();
            }

            canvas.drawPolygon(pen, data);
        } finally {
            canvas.dispose();
        }
    }

    @Override
    public void drawCurve(PointF2 a, PointF2 b, PointF2 c, PointF2 d) {
        ensureSize(UnitConverter.getBounds(a.toPointF(), b.toPointF(), c.toPointF(), d.toPointF()));
        Canvas2 canvas = Canvas2.createBuffered(bitmap);
        try {
            canvas.drawCurve(pen, a.toPointF(), b.toPointF(), c.toPointF(), d.toPointF());
        } finally {
            canvas.dispose();
        }
    }

    @Override
    public void drawShape(DrRectangle font, DrColor fillColor, DrColor outlineColor,
                          PointF2 position, String text, SizeF2 size, float scale, String url) {
        // The needed extent is position plus text size on each axis. Example: text 50x12 at (10,4)
        // needs 60x16.
        ensureSize(Size2.toSizeF(new Size2(
            ValueConverter.toInt(size.getWidth() + position.getX()),
            ValueConverter.toInt(size.getHeight() + position.getY()))));

        Canvas2 canvas = Canvas2.createBuffered(bitmap);
        try {
            // The text is filled with the fill color; the outline color, scale and url are not
            // used on the bitmap.
            SolidBrush2 brush = new SolidBrush2(fillColor.toNativeColor().toNative());
            canvas.drawString(text, FontFactory.create(font.getFontName(), font.getFontSize(), font.getFontStyle()), brush, position.toPointF());
        } finally {
            canvas.dispose();
        }
    }

    @Override
    public void drawString(PointF2 location, String name) {
        // Nothing is drawn for a bookmark; it is kept as the link, and a later call replaces an
        // earlier one.
        link = new RtfLink();
        link.text = name;
        location.copyTo(link.position);
    }

    @Override
    public void drawImage(SizeF2 size, PointF2 position, byte[] bytes, RectTransform crop, String link) {
        Canvas2 canvas = Canvas2.createBuffered(bitmap);
        try {
            ImageReader2 image = ImageReader2.fromStream(new MemoryStream2(bytes));
            // The image is drawn at its own pixel size at the given position. The size, crop and
            // link arguments take no part, and the bitmap is not grown here, so callers size it
            // first, as addShape does.
            canvas.drawImage(image, position.getX(), position.getY(), image.getWidth(), image.getHeight());
        } finally {
            canvas.dispose();
        }
    }

    @Override
    public void addShape(RtfBitmapCanvas path) {
        // Grows to the child's full size before painting, because drawImage does not grow the
        // bitmap. The child's label and link are not carried over.
        ensureSize(path.getSize().copy());
        drawImage(path.getSize().copy(), new PointF2(0, 0), path.getBytes(), null, null);
    }
}
