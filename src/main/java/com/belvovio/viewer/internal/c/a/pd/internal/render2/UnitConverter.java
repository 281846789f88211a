/*
 * Converts pixel measures to twips using the DPI of a 1×1 buffered canvas, measures sets of
 * points, and encodes images as BMP bytes. The DPI values are read once when the class loads and
 * are shared by every conversion, including those RtfPictureBuilder performs.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.render2;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Canvas2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;

import java.util.ArrayList;
import java.util.List;

public class UnitConverter {
    private static final int TWIPS_PER_INCH = 1440;
    public static final String OPEN_BRACE = "{";
    public static final String CLOSE_BRACE = "}";
    public static final String SPACE = " ";
    /**
     * This must stay declared above the DPI fields, because static initializers run in textual
     * order and those fields read this canvas.
     */
    private static Canvas2 graphics = Canvas2.createBuffered(new BitmapImage2(1, 1));
    public static final float horizontalDpi = graphics.getDpiX();
    public static final float verticalDpi = graphics.getDpiY();

    public static PointF2 convertPoint(PointF2 pt) {
        PointF2 newPt = new PointF2();
        // Twips per pixel is 1440 divided by the DPI, so 48 px at 96 dpi gives 720 twips. Each
        // axis uses its own DPI.
        newPt.setX(TWIPS_PER_INCH / horizontalDpi * pt.getX());
        newPt.setY(TWIPS_PER_INCH / verticalDpi * pt.getY());
        return newPt;
    }

    public static SizeF2 convertSize(SizeF2 size) {
        SizeF2 newSize = new SizeF2();
        newSize.setWidth(TWIPS_PER_INCH / horizontalDpi * size.getWidth());
        newSize.setHeight(TWIPS_PER_INCH / verticalDpi * size.getHeight());
        return newSize;
    }

    public static Rectangle2 convertRect(Rectangle2 rect) {
        Rectangle2 newRect = new Rectangle2();
        newRect.setX(TWIPS_PER_INCH / horizontalDpi * rect.getX());
        newRect.setY(TWIPS_PER_INCH / verticalDpi * rect.getY());
        newRect.setWidth(TWIPS_PER_INCH / horizontalDpi * rect.getWidth());
        newRect.setHeight(TWIPS_PER_INCH / verticalDpi * rect.getHeight());
        return newRect;
    }

    /**
     * The four points are copied into a list so getBoundsOfPoints can scan them, and their order
     * does not affect the result.
     */
    public static SizeF2 getBounds(PointF2 start, PointF2 first, PointF2 end, PointF2 second) {
        List<PointF2> points = new ArrayList<PointF2>();
        points.add(start.copy());
        points.add(first.copy());
        points.add(end.copy());
        points.add(second.copy());
        return getBoundsOfPoints(points);
    }

    public static SizeF2 getBoundsOfPoints(List<PointF2> points) {
        SizeF2 size = new SizeF2();
        // Keeps the largest X and largest Y seen, starting from the new SizeF2's values, so the
        // result is not a min-to-max span. For example, (10,5) and (3,20) give width 10 and height
        // 20, and an empty list returns the fresh SizeF2.
        for (PointF2 pt : points) {
            if (pt.getX() > size.getWidth())
                size.setWidth(pt.getX());
            if (pt.getY() > size.getHeight())
                size.setHeight(pt.getY());
        }
        return size;
    }

    public static byte[] saveToBytes(ImageReader2 image) {
        MemoryStream2 stream = new MemoryStream2();
        image.save(stream, ImageFormat2.bmp());
        return stream.toArray();
    }
}
