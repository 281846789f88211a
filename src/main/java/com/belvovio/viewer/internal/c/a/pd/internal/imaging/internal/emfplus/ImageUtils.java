/*
 * Builds Brush2 objects from parsed records. createImage picks a pattern or solid kind from codes
 * in a TripleIndexRecord, createImageFromSource wraps raw data with a transform, and
 * applyTransformSettings attaches a matrix to a PathShape. Palette-indexed colours are resolved
 * against an 8-bit grayscale palette kept in a static weak reference and rebuilt whenever it has
 * been collected.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emfplus;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.ClipRegion;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.GradientBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.ImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.PathShape;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emfrecords.TextRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.BufferHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.records3.TripleIndexRecord;

import java.lang.ref.WeakReference;

public final class ImageUtils
{
    /**
     * Held weakly so the palette can be collected; getPalette rebuilds it when needed.
     */
    private static WeakReference<ColorPalette4> cachedPalette = new WeakReference<>(null);

    /**
     * Depending on the code, objData and dataSize serve as colour values or as palette inputs; a
     * null record gives null.
     */
    public static Brush2 createImage(TripleIndexRecord obj, int objData, int dataSize)
    {
        if (obj == null)
        {
            return null;
        }

        Brush2 image = null;

        // Only first-row codes 2 and 0 build a brush; any other code returns null.
        switch (obj.getFirstRow())
        {
            case 2:
                // Codes 6 to 11 pair up by colour source: the even code uses the value directly,
                // and the odd code maps it to a grayscale palette index. The sources are the
                // second row, dataSize and objData, in that order. Codes above 11 or below 0 give
                // null.
                switch (obj.getThirdRow())
                {
                    // codes 0-5 select a two-colour pattern mode
                    case 0:
                        // Each of these cases passes its own code as the mode, with the second row
                        // as the first colour and objData as the second.
                        image = new GradientBrush(
                                0, new Color2(obj.getSecondRow()), new Color2(objData));
                        break;
                    case 1:
                        image = new GradientBrush(
                                1, new Color2(obj.getSecondRow()), new Color2(objData));
                        break;
                    case 2:
                        image = new GradientBrush(
                                2, new Color2(obj.getSecondRow()), new Color2(objData));
                        break;
                    case 3:
                        image = new GradientBrush(
                                3, new Color2(obj.getSecondRow()), new Color2(objData));
                        break;
                    case 4:
                        image = new GradientBrush(
                                4, new Color2(obj.getSecondRow()), new Color2(objData));
                        break;
                    case 5:
                        image = new GradientBrush(
                                5, new Color2(obj.getSecondRow()), new Color2(objData));
                        break;
                    case 6:
                        image = new ClipRegion(new Color2(obj.getSecondRow()));
                        break;
                    case 7:
                        // Example: code 7 with second-row value v builds Color2 from
                        // getNearestColorIndex(v), which is the palette position and not v itself.
                        image = new ClipRegion(createColorIndex(obj.getSecondRow()));
                        break;
                    case 8:
                        image = new ClipRegion(new Color2(dataSize));
                        break;
                    case 9:
                        image = new ClipRegion(createColorIndex(dataSize));
                        break;
                    case 10:
                        image = new ClipRegion(new Color2(objData));
                        break;
                    case 11:
                        image = new ClipRegion(createColorIndex(objData));
                        break;
                    default:
                        break;
                }
                break;

            case 0:
                // Code 0 ignores the third row and objData and takes only the second row as a
                // solid colour.
                image = new ClipRegion(new Color2(obj.getSecondRow()));
                break;
        }

        return image;
    }

    public static Brush2 createImageFromSource(TextRecord obj, Matrix2 transform)
    {
        // The data is turned into bytes and wrapped with 0 as the second argument; the transform
        // is set on the result before it is returned.
        ImageData image = new ImageData(BufferHelper.toBytes(obj.getData()), 0);
        image.setTransform(transform);
        return image;
    }

    public static void applyTransformSettings(Brush2 graphicsObject, Matrix2 transform)
    {
        // When the cast yields null, nothing is changed.
        PathShape shape = TypeHelper.cast(graphicsObject, PathShape.class);
        if (shape != null)
        {
            // A non-default fill gets the matrix; otherwise, including a null fill, the shape
            // itself gets it, so each call sets only one of the two.
            if (shape.getFill() != null && !shape.getFill().isDefault())
            {
                shape.getFill().setMatrix(transform);
            }
            else
            {
                shape.setTransform(transform);
            }
        }
    }

    private static ColorPalette4 getPalette()
    {
        // The strong local keeps the palette reachable for the rest of this call even if the weak
        // reference is cleared.
        ColorPalette4 palette = cachedPalette.get();
        if (palette == null)
        {
            palette = ColorPalette2.create8BitGrayscale(false);
            cachedPalette = new WeakReference<>(palette);
        }

        return palette;
    }

    private static Color2 createColorIndex(int objectId)
    {
        // The Color2 value is the nearest index in the grayscale palette, not the colour stored
        // there.
        int index = getPalette().getNearestColorIndex(objectId);
        return new Color2(index);
    }

    private ImageUtils()
    {
    }
}
