/*
 * Provides the shared state and entry point for DICOM frame decoders: the source stream, the frame
 * metadata, the page decoder, and a photometric code worked out once in the constructor. Callers
 * go through decode, which checks the requested rectangle, locks on the image's data stream sync
 * root and hands a copy of the rectangle to the subclass's decodeRegion. Subclasses call
 * checkRegionBounds and checkImageBuffer as guards before they read or convert pixels.
 */
package com.belvovio.viewer.internal.c.a.i.internal.dicom;

import com.belvovio.viewer.internal.drawing3.ChartRootContext;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.dicom.pages.DicomImage;
import com.belvovio.viewer.internal.dicom.pages.FrameInfo;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.imaging.frames.PageDecoder;
import com.belvovio.viewer.internal.io.stream2.Stream2;

/// <summary>
/// Base decoder
/// </summary>
abstract class AbstractDicomDecoder implements DicomDecoder {
    protected final Stream2 stream;
    protected final FrameInfo dicomImage;
    protected final PageDecoder frameCache;
    protected int photometric;
    private static final String PARAM_RECTANGLE = "rectangle";
    /**
     * The lookup order sets the photometric codes that subclasses switch on: 0 MONOCHROME1, 1
     * MONOCHROME2, 2 PALETTE COLOR, 3 RGB.
     */
    private static final StringIndex photometricNames = new StringIndex(
            "MONOCHROME1",
            "MONOCHROME2",
            "PALETTE COLOR",
            "RGB"
    );

    /**
     * Initializes a new instance of the {@see AbstractDicomDecoder}.
     */
    protected AbstractDicomDecoder(final Stream2 stream, final FrameInfo dicomImage, final PageDecoder frameCache) {
        this.stream = stream;
        this.dicomImage = dicomImage;
        this.frameCache = frameCache;

        // Maps the interpretation's position in photometricNames to photometric. Any other index
        // matches no case, so photometric keeps its field default of 0.
        switch (photometricNames.indexOf(dicomImage.getPhotometricInterpretation())) {
            case 0:
                photometric = 0;
                break;
            case 1:
                photometric = 1;
                break;
            case 2:
                photometric = 2;
                break;
            case 3:
                photometric = 3;
                break;
        }
    }


    /// <summary>
    /// Decodes the specified rectangle using the specified image.
    /// </summary>
    /// <param name="image">The image.</param>
    /// <param name="rectangle">The rectangle.</param>
    /// <param name="frameIndex">index of a frame</param>
    @Override
    public final void decode(final DicomImage image, final Rectangle2 rectangle, final int frameIndex, final ChartRootContext chartRootContext) {
        // Rejects empty rectangles and negative origins before any locking or decoding takes
        // place; subclasses check the size against the frame later through checkRegionBounds.
        if (rectangle.getWidth() <= 0)
            throw new ArgumentOutOfRangeException(PARAM_RECTANGLE, "The rectangle width must be positive and more than 0.");
        if (rectangle.getHeight() <= 0)
            throw new ArgumentOutOfRangeException(PARAM_RECTANGLE, "The rectangle height must be positive and more than 0.");
        if (rectangle.getLeft() < 0)
            throw new ArgumentOutOfRangeException(PARAM_RECTANGLE, "The rectangle left must be positive.");
        if (rectangle.getTop() < 0)
            throw new ArgumentOutOfRangeException(PARAM_RECTANGLE, "The rectangle top must be positive.");

        // Calls on the same image's data stream container run one at a time, because decoding
        // moves the shared stream position. Passing a copy means decodeRegion cannot change the
        // caller's rectangle.
        synchronized (image.getDataStreamContainer().getSyncRoot()) {
            decodeRegion(image, rectangle.copy(), frameIndex, chartRootContext);
        }
    }


    protected abstract void decodeRegion(final DicomImage image, final Rectangle2 rectangle, final int frameIndex, final ChartRootContext chartRootContext);


    /**
     * Guards buffers before ARGB conversion. If width*height*4 is above 67108864 it throws
     * OutOfMemoryError: 4096x4096 gives exactly 67108864 and passes, while 4097x4096 fails. A zero
     * dimension or empty data throws ArgumentOutOfRangeException instead.
     */
    protected static void checkImageBuffer(final int imgWidth, final int imgHeight, final byte[] imageData) {
        if (imgHeight * imgWidth * 4 > 67108864) {
            throw new OutOfMemoryError("Out of memory.");
        }

        if (imgWidth == 0
                || imgHeight == 0
                || imageData.length < 1) {

            throw new ArgumentOutOfRangeException("Arguments imgWidth or imgHeight equals 0 or imageData array length is less than 1.");
        }
    }

    /**
     * Compares only width and height with the frame size; the rectangle's offset is not checked
     * here.
     */
    protected final void checkRegionBounds(final Rectangle2 region, final int frameIndex) {
        if (region.getWidth() > dicomImage.getWidth() || region.getHeight() > dicomImage.getHeight()) {
            throw new ArgumentOutOfRangeException(PARAM_RECTANGLE, "Rectangle width and height must be less than or equal to image width and height.");
        }
    }
}
