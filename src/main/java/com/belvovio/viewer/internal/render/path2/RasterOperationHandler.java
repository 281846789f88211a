/*
 * Manages transforms, defaults and raster operations while records are drawn. visitLeaf saves the
 * surface transform into savedState, and visitGroup later puts it back. visitWith brings the
 * surface's matrices up to date and then picks a path by the mode returned from getMiterLimit: it
 * skips drawing, calls the delegate directly, or draws into an offscreen bitmap and merges it into
 * the state's raster image pixel by pixel through applyRopPixel.
 */
package com.belvovio.viewer.internal.render.path2;

import com.belvovio.viewer.internal.core.imaging.shared.base.FontFormatException2;
import com.belvovio.viewer.internal.drawing8.ColorMatrix2;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.imaging2.BitmapData2;
import com.belvovio.viewer.internal.tls.memory.MemoryCopier;
import com.belvovio.viewer.internal.c.a.s.c.paint2.DelegatingRenderer;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsStateSnapshot;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.core.imaging.shared.graphics.units.MatrixUtils;
import com.belvovio.viewer.internal.arrays2.LongId;
import com.belvovio.viewer.internal.arrays2.Nullable;

public class RasterOperationHandler extends Dispatcher {
    /**
     * Only visitLeaf assigns this field and only visitGroup reads it, so a group restore sets
     * whatever transform the most recent leaf visit saved.
     */
    private TransformMatrix savedState;

    /**
     * The transform is saved before any defaults are changed, so the later restore returns it to
     * how it was before this leaf.
     */
    @Override
    public void visitLeaf(DocumentObject __object, GraphicsState __state)
    {
        Graphics2 __typedReference = (Graphics2)__state.getSurface();
        savedState = __typedReference.getTransform();
        // Each default is applied only when the color table has no value for it, so values already
        // in the table are left untouched.
        if (__state.applyDefaults)
        {
            if (Nullable.equal(__state.getColorTable().getDefaultStretch(), null))
                __typedReference.setDefaultStretch(3);
            if (Nullable.equal(__state.getColorTable().getDefaultOrigin(), null))
                __typedReference.setDefaultOrigin(0);
            if (Nullable.equal(__state.getColorTable().getDefaultBkMode(), null))
                __typedReference.setDefaultBkMode(3);
            if (Nullable.equal(__state.getColorTable().getDefaultAlign(), null))
                __typedReference.setDefaultAlign(0);
        }
    }

    /**
     * Puts back the transform saved by the last visitLeaf, undoing any transform changes made
     * while its records were drawn.
     */
    @Override
    public void visitGroup(DocumentObject __object, GraphicsState __state)
    {
        ((Graphics2)__state.getSurface()).setTransform(savedState);
    }

    /**
     * Brings the device matrix up to date, and the color matrix too when the state is dirty, then
     * chooses how to draw the object from the mode returned by getMiterLimit.
     */
    @Override
    public void visitWith(DocumentObject __object, DelegatingRenderer __delegate,
                          GraphicsState __state)
    {
        Graphics2 __typedReference = (Graphics2)__state.getSurface();
        // The return value of applyDeviceMatrix is kept so it can become the new dirty flag below.
        boolean __b = MatrixUtils.applyDeviceMatrix(__typedReference, __state.getDeviceMatrix(),
            __state.getCombinedMatrix(), __state.dirty);
        // When the state is dirty, the combined matrix is inverted, copied into the device clip's
        // color matrix, and that color matrix is applied to the surface.
        if (__state.dirty)
        {
            ColorMatrix2 __b1 = __state.getDeviceClip().getColorMatrix();
            TransformMatrix __m = __state.getCombinedMatrix();
            // invert works on the matrix returned by getCombinedMatrix, and the inverted matrix is
            // what setFrom copies.
            __m.invert();
            __b1.setFrom(__m);
            MatrixUtils.applyColorMatrix(__typedReference, __b1);
            // dirty takes the result of applyDeviceMatrix instead of being cleared outright, so
            // the next call can run this block again.
            __state.dirty = __b;
        }

        // Mode 11 draws nothing at all; applyRopPixel treats mode 11 as leaving the destination
        // unchanged, which matches this.
        if (__state.getMiterLimit() == 11)
        {
            return;
        }

        // Mode 13 copies the source unchanged, so it is drawn straight to the surface. The same
        // direct path is taken when there is neither pen nor brush, or when the delegate reports
        // that it cannot render the object.
        if (__state.getMiterLimit() == 13 ||
            (__state.getPen() == null && __state.getBrush() == null) ||
            !__delegate.canRender(__object, __state))
        {
            __delegate.renderItem(__object, __state);
        }
        else
        {
            // The pixel merge needs the text state as its destination bitmap; without one the call
            // fails with FontFormatException2 instead of drawing.
            if (__state.getTextState() == null)
                throw new FontFormatException2("Unable to apply ROP2. RasterImage is null");
            applyRasterOperation(__object, __delegate, __typedReference, __state);
        }
    }

    // Renders into an offscreen bitmap, then combines it pixel by pixel with the raster image.
    private void applyRasterOperation(DocumentObject __object, DelegatingRenderer __delegate,
                                      Graphics2 __graphics, GraphicsState __state)
    {
        // The offscreen bitmap and both pixel buffers are sized from the text state, so source and
        // destination line up one to one.
        int __width = __state.getTextState().getWidth();
        int __height = __state.getTextState().getHeight();
        // Three nested try/finally blocks make sure the offscreen graphics is disposed, then the
        // bitmap, and finally the surface snapshot is restored, even if a step throws.
        GraphicsStateSnapshot __snapshot = __graphics.saveSnapshot();
        try
        {
            RasterBitmap __o = new RasterBitmap(__width, __height);
            try
            {
                // The offscreen graphics gets the device color matrix and the live surface's
                // transform, so the delegate draws at the same positions it would on screen.
                Graphics2 __g = Graphics2.create(__o);
                try
                {
                    __g.setColorMatrix(__state.getDeviceMatrix().getColorMatrix());
                    __g.setTransform(__graphics.getTransform());
                    // The state's surface is swapped for the offscreen one only while the delegate
                    // draws, then swapped back, because the delegate draws to whatever surface the
                    // state holds.
                    Graphics2 __previousSurface = (Graphics2)__state.getSurface();
                    __state.setSurface(__g);
                    __delegate.renderItem(__object, __state);
                    __state.setSurface(__previousSurface);
                }
                finally
                {
                    if (__g != null)
                        __g.dispose();
                }

                // The offscreen pixels are locked with mode 1 and the text state's pixels with
                // mode 3, both over the full width and height.
                BitmapData2 __data1 = __o.lockPixels(new IntRect(0, 0, __width, __height), 1, 2498570);
                BitmapData2 __data2 = __state.getTextState().lockPixels(new IntRect(0, 0, __width, __height), 3,
                    2498570);
                LongId __srcLongId = __data1.getPixels();
                LongId __dstLongId = __data2.getPixels();
                // The buffers hold one int per pixel; for example, a 4 by 3 image gives 12
                // entries.
                int __size = __width * __height;
                int[] __srcBuf = new int[__size];
                int[] __dstBuf = new int[__size];
                MemoryCopier.readInts(__srcLongId, __srcBuf, 0, __size);
                MemoryCopier.readInts(__dstLongId, __dstBuf, 0, __size);
                // This value is passed to applyRopPixel as the brush color fallback for
                // destination pixels that are 0.
                int __brushColor = __state.getColorTable().getPattern().getHeight();
                for (int __y = 0; __y < __height; __y++)
                {
                    for (int __x = 0; __x < __width; __x++)
                    {
                        // Pixels are stored row by row; at width 4, pixel (2,1) maps to index
                        // 1*4+2 = 6.
                        int __i = __y * __width + __x;
                        __dstBuf[__i] = applyRopPixel(__srcBuf[__i], __dstBuf[__i], __state.getMiterLimit(),
                            __brushColor);
                    }
                }

                // Only the destination buffer is written back; the offscreen source is just
                // unlocked and disposed.
                MemoryCopier.writeInts(__dstBuf, 0, __dstLongId, __size);
                __o.unlockRegion(__data1);
                __state.getTextState().unlockRegion(__data2);
            }
            finally
            {
                if (__o != null)
                    __o.dispose();
            }
        }
        finally
        {
            __graphics.restoreSnapshot(__snapshot);
        }
    }

    /**
     * Combines one source pixel with one destination pixel under the given mode and returns the
     * new destination value as a 32-bit int. The destination pixel plays the brush role, and most
     * modes set the top byte to 0xFF.
     */
    public static int applyRopPixel(int __rastSrc, int __rastDst, int __ropMode, int __brushColor)
    {
        // A source of 0 leaves the destination as it is, so pixels the delegate did not touch in
        // the offscreen bitmap keep their old value.
        if (__rastSrc == 0 || __ropMode == 11)
        {
            return __rastDst;
        }

        // A destination of 0 falls back to the supplied brush color, and to a fixed constant if
        // that is also 0.
        int brush = __rastDst == 0 ? (__brushColor != 0 ? __brushColor : 854796)
            : __rastDst;
        // result starts as the source masked to unsigned 32 bits, so any mode outside 1 to 16
        // returns the source unchanged.
        long result = __rastSrc & 4294967295L;
        switch (__ropMode)
        {
            case 1:
                result = 0xFF000000L & 4294967295L; // Black
                break;
            case 2:
                // The int operands widen to long with sign extension when the long alpha constant
                // is ORed in; the 0xFFFFFFFFL mask then keeps only the low 32 bits before the
                // final cast.
                result = ((~(brush | __rastSrc) & 0x00FFFFFF) | 0xFF000000L) & 0xFFFFFFFFL
                    ; // Not merge pen
                break;
            case 3:
                result = ((brush & ~__rastSrc) | 0xFF000000L) & 0xFFFFFFFFL
                    ; // Mask not pen
                break;
            case 4:
                // Example: source 0xFF123456 inverts to 0xEDCBA9 in its color bits, giving
                // 0xFFEDCBA9.
                result = ((~__rastSrc & 0x00FFFFFF) | 0xFF000000L) & 0xFFFFFFFFL
                    ; // Not copy pen
                break;
            case 5:
                result = ((~brush & __rastSrc) | 0xFF000000L) & 0xFFFFFFFFL
                    ; // Mask pen not
                break;
            case 6:
                result = ((~brush) | 0xFF000000L) & 0xFFFFFFFFL; // Not
                break;
            case 7:
                // Example: brush 0xFF00FF00 XOR source 0xFFFF0000 gives 0x00FFFF00, and ORing in
                // the alpha byte gives 0xFFFFFF00.
                result = ((brush ^ __rastSrc) | 0xFF000000L) & 0xFFFFFFFFL
                    ; // Xor pen
                break;
            case 8:
                result = (~(brush & __rastSrc) | 0xFF000000L) & 0xFFFFFFFFL
                    ; // Not mask pen
                break;
            case 9:
                result = ((brush & __rastSrc) | 0xFF000000L) & 0xFFFFFFFFL
                    ; // Mask pen
                break;
            case 10:
                result = (~(brush ^ __rastSrc) | 0xFF000000L) & 0xFFFFFFFFL
                    ; // Not xor pen
                break;
            case 11:
                result = brush & 4294967295L; // No operation
                break;
            case 12:
                result = ((brush | ~__rastSrc) | 0xFF000000L) & 0xFFFFFFFFL
                    ; // Merge not pen
                break;
            case 13:
                // Unlike the other modes, this one keeps the source's own top byte instead of
                // forcing 0xFF.
                result = __rastSrc & 4294967295L; // Copy pen
                break;
            case 14:
                result = ((~brush | __rastSrc) | 0xFF000000L) & 0xFFFFFFFFL
                    ; // Merge pen not
                break;
            case 15:
                result = ((brush | __rastSrc) | 0xFF000000L) & 0xFFFFFFFFL
                    ; // Merge pen
                break;
            case 16:
                // All 32 bits are set, and the cast below turns this into -1.
                result = 4294967295L; // White
                break;
            default:
                break;
        }
        // The cast drops everything above bit 31, so the int carries the same bit pattern as the
        // 32-bit result.
        return (int)result;
    }
}
