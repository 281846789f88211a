/*
 * Writes a bitmap and optional further frames to a stream as TIFF. initialize must run first: it
 * stores the mode, converts the image to bilevel for modes 2 to 4 when needed, builds the encoder
 * parameter set and saves the first frame. Each applyTransform appends one more frame with the
 * same mode, and apply then applies a final parameter set to the saved image. The parameter set in
 * state is shared by all three calls and its first item is replaced on each later call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.AttributeMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.ImageBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoding2.BilevelConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoding2.EncoderFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;
import com.belvovio.viewer.internal.imaging.tiff.ColorSpace2;
import com.belvovio.viewer.internal.imaging.tiff.EncoderParameterType;
import com.belvovio.viewer.internal.imaging.tiff.ImageEncoder;
import com.belvovio.viewer.internal.imaging.tiff.ImageFormat2;
import com.belvovio.viewer.internal.imaging.tiff.TiffPropertyItem;

/**
 * Encodes images into a stream frame by frame.
 *
 */
public class ImageTransformer implements Disposable {

    private boolean disposed = false;
    /**
     * The image saved by initialize and extended by later frames; either the caller's bitmap or a
     * converted copy owned by this object.
     */
    private ImageBase context;
    private int mode;
    private ColorSpace2 state;
    /**
     * True only when context is a converted copy, so release disposes just an image this object
     * created, never the caller's bitmap.
     */
    private boolean transformed;
    private static final AttributeMap VALUE_MAP;

    @Override
    public void dispose() {
        release(true);
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Disposer.suppressFinalize(this);
    }

    protected void release(boolean disposing) {
        if (disposed) {
            return;
        }

        if (transformed) {
            if (context != null) {
                context.dispose();
                context = null;
            }
        }

        disposed = true;
    }

    public void initialize(Bitmap2 image, Stream2 stream, int mode, boolean multiFrame) {
        this.mode = mode;
        context = convertIfNeeded(image, mode);
        ImageEncoder codec = EncoderFactory.getEncoder(ImageFormat2.getTiff());
        state = buildStateArray(mode, multiFrame);
        context.save(stream, codec, state);
        // Compares identity: convertIfNeeded returns the same object when no conversion happened.
        transformed = context != image;
    }

    public void applyTransform(RenderedImage image) {
        Bitmap2 nativeImage = image.getNativeImage();
        Bitmap2 binary = convertIfNeeded(nativeImage, mode);
        // Item 0 keeps its parameter type from getOwner and takes value 23 before each appended
        // frame; with multiFrame that item is the save flag set to 18 by buildStateArray.
        state.getItems()[0] = new TiffPropertyItem(state.getItems()[0].getOwner(), 23);
        context.appendFrame(binary, state);
        // Frames converted here are disposed right after appending; the caller's image is left
        // alone.
        if (binary != nativeImage) {
            binary.dispose();
        }
    }

    public void apply() {
        // Same replacement with value 20, after which the parameters are applied to the saved
        // image; call it after the last frame has been appended.
        state.getItems()[0] = new TiffPropertyItem(state.getItems()[0].getOwner(), 20);
        context.applyEncoderParameters(state);
    }

    private static Bitmap2 convertIfNeeded(Bitmap2 image, int mode) {
        switch (mode) {
            case 2:
            case 3:
            case 4:
                // For modes 2, 3 and 4 a bitmap whose pixel format value is not 196865 is
                // converted by BilevelConverter into a new bitmap; other modes and already
                // matching bitmaps pass through unchanged.
                if (image.getPixelFormatValue() != 196865L) {
                    image = new BilevelConverter().convert(image);
                }
                break;
            default:
                break;
        }
        return image;
    }

    private static ColorSpace2 buildStateArray(int mode, boolean multiFrame) {
        // For example mode 3 with multiFrame gives two items, save flag 18 at index 0 and
        // compression 3 at index 1; without multiFrame the single item is compression 3.
        TiffPropertyItem property = new TiffPropertyItem(EncoderParameterType.COMPRESSION, mapMode(mode));
        if (multiFrame) {
            ColorSpace2 parameters = new ColorSpace2(2);
            parameters.getItems()[0] = new TiffPropertyItem(EncoderParameterType.SAVE_FLAG, 18);
            parameters.getItems()[1] = property;
            return parameters;
        }

        ColorSpace2 param = new ColorSpace2();
        param.getItems()[0] = property;
        return param;
    }

    private static int mapMode(int mode) {
        // Only modes 1 to 5 have entries: 1 gives 6, 2 gives 5, 3 gives 3, 4 gives 4 and 5 gives
        // 2.
        return (int) VALUE_MAP.get(mode);
    }

    static {
        VALUE_MAP = new AttributeMap();
        VALUE_MAP.put(1, 6);
        VALUE_MAP.put(2, 5);
        VALUE_MAP.put(5, 2);
        VALUE_MAP.put(3, 3);
        VALUE_MAP.put(4, 4);
    }

}
