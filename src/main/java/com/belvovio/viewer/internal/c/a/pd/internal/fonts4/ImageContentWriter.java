/*
 * Writes bitmap images to a stream in TIFF format through an ImageReader2, using encoder
 * parameters chosen by a writer type. initialize must run first: it converts the image to bitonal
 * when the type needs it, builds the parameters and starts the write. After that, updateTransform
 * passes another image with value 23 in parameter slot 0, and finish makes a final apply with
 * value 20. The reader is disposed on dispose only when it is a converted copy this instance made.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts4;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging2.BitonalConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging2.FormatRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.EncoderParameterType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.EncoderParameters2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.FormatInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFrameHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DisposeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

import java.util.HashMap;
import java.util.Map;

public class ImageContentWriter implements Disposable {
    private boolean disposed = false;
    private static final Map<Integer, Integer> codes;
    private int fontType;
    private ImageReader2 fontHandle;
    private EncoderParameters2 fontSettings;
    /**
     * True when adjustColorSpace returned a new converted image, so this instance must dispose it.
     */
    private boolean ownsFont;

    public void dispose() {
        disposeResources(true);
        DisposeHelper.dispose(this);
    }

    protected void disposeResources(final boolean disposing) {
        // Repeated calls do nothing after the first.
        if (this.disposed) {
            return;
        }
        if (this.ownsFont && this.fontHandle != null) {
            this.fontHandle.dispose();
            this.fontHandle = null;
        }
        this.disposed = true;
    }

    public void initialize(final BitmapImage2 image, final Stream stream, final int type, final boolean addCodec) {
        this.fontType = type;
        this.fontHandle = adjustColorSpace(image, type);
        final FormatInfo format = FormatRegistry.getFormatInfo(ImageFormat2.tiff());
        this.fontSettings = createOperators(type, addCodec);
        this.fontHandle.readImage(stream, format, this.fontSettings);
        // Compared by reference, so the caller keeps ownership of an image it passed in unchanged.
        this.ownsFont = (this.fontHandle != image);
    }

    public void updateTransform(final RasterImage2 image) {
        final BitmapImage2 image2 = adjustColorSpace(image.getNativeImage(), this.fontType);
        // Slot 0 is replaced with value 23, keeping its target; when addCodec was true this is the
        // SHORT entry, otherwise the mapped LONG entry.
        this.fontSettings.getParameters()[0] = new ImageFrameHolder(this.fontSettings.getParameters()[0].getTarget(), 23);
        this.fontHandle.update(image2, this.fontSettings);
        // A converted copy exists only for this call and is disposed at once; the caller's image
        // is left alone.
        if (image2 != image.getNativeImage()) {
            image2.dispose();
        }
    }

    public void finish() {
        // Slot 0 gets value 20 for the closing apply, again keeping its target.
        this.fontSettings.getParameters()[0] = new ImageFrameHolder(this.fontSettings.getParameters()[0].getTarget(), 20);
        this.fontHandle.apply(this.fontSettings);
    }

    private static BitmapImage2 adjustColorSpace(final BitmapImage2 image, final int index) {
        switch (index) {
            case 2:
            case 3:
            case 4: {
                // Types 2, 3 and 4 need pixel format 196865 and any other format is converted with
                // BitonalConverter; all other types pass through unchanged.
                if (image.getPixelFormat() != 196865) {
                    return new BitonalConverter().convert(image);
                }
                break;
            }
        }
        return image;
    }

    /**
     * With stretch, the array holds two entries, SHORT 18 first and the type's LONG code second;
     * otherwise a default-sized EncoderParameters2 gets the LONG code in slot 0.
     */
    private static EncoderParameters2 createOperators(final int format, final boolean stretch) {
        final ImageFrameHolder pair = new ImageFrameHolder(EncoderParameterType.LONG, mapCode(format));
        if (stretch) {
            final EncoderParameters2 operations = new EncoderParameters2(2);
            operations.getParameters()[0] = new ImageFrameHolder(EncoderParameterType.SHORT, 18);
            operations.getParameters()[1] = pair;
            return operations;
        }
        final EncoderParameters2 operations = new EncoderParameters2();
        operations.getParameters()[0] = pair;
        return operations;
    }

    private static int mapCode(final int code) {
        // A type with no entry makes get return null, and unboxing it throws NullPointerException.
        return codes.get(code);
    }

    static {
        // Maps writer types to codes: 1 to 6, 2 to 5, 3 to 3, 4 to 4 and 5 to 2.
        codes = new HashMap<Integer, Integer>();
        ImageContentWriter.codes.put(1, 6);
        ImageContentWriter.codes.put(2, 5);
        ImageContentWriter.codes.put(5, 2);
        ImageContentWriter.codes.put(3, 3);
        ImageContentWriter.codes.put(4, 4);
    }
}
