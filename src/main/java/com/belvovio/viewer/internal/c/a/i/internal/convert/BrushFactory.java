/*
 * Turns metafile brush records and bitmap records into drawing brushes, and adds a transform onto
 * brushes that carry one. createBrush picks the brush kind from the record's offset and flag
 * fields. Some of its cases map a color value through a shared palette, which is held in a weak
 * reference and rebuilt whenever it has been collected. createTextureBrush turns a bitmap into a
 * DIB byte stream and wraps those bytes in an image brush. applyTransform is what
 * PenConverter.scalePen uses to scale a pen's brush.
 */
package com.belvovio.viewer.internal.c.a.i.internal.convert;

import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.drawing3.PaletteFactory;
import com.belvovio.viewer.internal.metafile.records6.SegmentRecord;
import com.belvovio.viewer.internal.imaging.dib.DibConverter;
import com.belvovio.viewer.internal.drawing5.Brush2;
import com.belvovio.viewer.internal.drawing5.Brush3;
import com.belvovio.viewer.internal.drawing5.BrushOperation;
import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.drawing5.ImageBrush;
import com.belvovio.viewer.internal.lib.graphics.imaging.internal.drawing.Matrix2;
import com.belvovio.viewer.internal.drawing5.SolidBrush2;
import com.belvovio.viewer.internal.lib.graphics.imaging.internal.io.StreamHelper;
import com.belvovio.viewer.internal.lib.graphics.imaging.internal.records.ImageBrushRecord;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.lang.ref.WeakReference;

public final class BrushFactory {
    private static WeakReference<Palette> cachedMatcher = new WeakReference<>(null);

    /**
     * Returns null for a null record. Returns null when the offset is neither 0 nor 2, and when
     * the offset is 2 but the flags fall outside 0..11; otherwise it returns a new brush.
     */
    public static Brush2 createBrush(SegmentRecord segmentRecord, int foreColor, int backColor) {
        if (segmentRecord == null) {
            return null;
        }
        Brush2 brush = null;
        switch (segmentRecord.getOffset()) {
            // Offset 0 makes a solid brush, using the record's length field as the color value.
            case 0:
                brush = new SolidBrush2(new Color2(segmentRecord.getLength()));
                break;
            case 2:
                // Flags 0 to 5 become a BrushOperation with that flag as its first argument, the
                // record color and foreColor. Flags 6 to 11 become solid brushes in pairs: record
                // color, backColor, then foreColor. In each pair the odd flag passes the color
                // through the palette first.
                switch (segmentRecord.getFlags()) {
                    case 0:
                        brush = new BrushOperation(0, new Color2(segmentRecord.getLength()), new Color2(foreColor));
                        break;
                    case 1:
                        brush = new BrushOperation(1, new Color2(segmentRecord.getLength()), new Color2(foreColor));
                        break;
                    case 2:
                        brush = new BrushOperation(2, new Color2(segmentRecord.getLength()), new Color2(foreColor));
                        break;
                    case 3:
                        brush = new BrushOperation(3, new Color2(segmentRecord.getLength()), new Color2(foreColor));
                        break;
                    case 4:
                        brush = new BrushOperation(4, new Color2(segmentRecord.getLength()), new Color2(foreColor));
                        break;
                    case 5:
                        brush = new BrushOperation(5, new Color2(segmentRecord.getLength()), new Color2(foreColor));
                        break;
                    case 6:
                        brush = new SolidBrush2(new Color2(segmentRecord.getLength()));
                        break;
                    case 7:
                        // The record value is used as a palette lookup key, and the index that
                        // comes back becomes the color, not the raw value.
                        brush = new SolidBrush2(nearestColor(segmentRecord.getLength()));
                        break;
                    case 8:
                        brush = new SolidBrush2(new Color2(backColor));
                        break;
                    case 9:
                        brush = new SolidBrush2(nearestColor(backColor));
                        break;
                    case 10:
                        brush = new SolidBrush2(new Color2(foreColor));
                        break;
                    case 11:
                        brush = new SolidBrush2(nearestColor(foreColor));
                        break;
                }
        }
        return brush;

    }

    /**
     * The DIB stream is made with its flag set to true, and the whole stream is read into an image
     * brush with wrap mode 0. The given transform is then set on that brush as it is.
     */
    public static Brush2 createTextureBrush(ImageBrushRecord imageBrushRecord, Matrix2 brushTransform) {
        Stream2 stream = DibConverter.convert(imageBrushRecord.getBitmap(), true);
        try {
            ImageBrush brush = new ImageBrush(StreamHelper.readAllBytes(stream), 0);
            brush.setTransform(brushTransform);
            return brush;
        } finally {
            // The stream is disposed in the finally block, so it is released even when reading the
            // bytes or building the brush throws.
            stream.dispose();
        }

    }

    /**
     * Only brushes that cast to Brush3 are changed; any other brush is left as it is, with no
     * error.
     */
    public static void applyTransform(Brush2 brush, Matrix2 transform) {
        Brush3 canApplyTransform = TypeHelper.tryCast(brush, Brush3.class);
        if (canApplyTransform != null) {
            // When there is no transform yet, or it is the identity, the given matrix is set
            // directly. Otherwise the brush's existing matrix is multiplied in place, so the two
            // transforms build on each other.
            if ((canApplyTransform.getTransform() == null) || (canApplyTransform.getTransform().isIdentity())) {
                canApplyTransform.setTransform(transform);
            } else {
                canApplyTransform.getTransform().multiply(transform);
            }
        }
    }

    // the palette is cached weakly and rebuilt once it has been collected
    private static Palette getMatcher() {
        Palette matcher = cachedMatcher.get();
        if (matcher == null) {
            matcher = PaletteFactory.createPalette(false);
            cachedMatcher = new WeakReference<>(matcher);
        }
        return matcher;
    }

    /**
     * Asks the shared palette for the nearest color index to the given value, then wraps that
     * index in a Color2.
     */
    private static Color2 nearestColor(int colorIndex) {
        return new Color2(getMatcher().getNearestColorIndex(colorIndex));
    }

    private BrushFactory() {

    }
}
