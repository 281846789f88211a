/*
 * Base class for decoders that read a region of one DICOM frame. The constructor turns the frame's
 * title string into a photometric index from 0 to 3, using its position in PHOTOMETRIC_NAMES.
 * decodeRegion checks the requested rectangle, then calls the subclass's decodeFrame while holding
 * the image's data-stream lock. Subclasses read stream, frameInfo and codec directly, and can call
 * checkRegionBounds and validateBuffer as guards.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.multipage.MultiPageImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.dicom.ImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.dicom.DicomImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

abstract class AbstractDicomDecoder implements RegionDecoder {
	protected final Stream2 stream;
	protected final ImageData frameInfo;
	protected final MultiPageImage codec;
	private static final String RECTANGLE_ARG = "rectangle";
	protected int photometric;
	/**
	 * The list order fixes the photometric index: MONOCHROME1 is 0, MONOCHROME2 is 1, PALETTE
	 * COLOR is 2 and RGB is 3.
	 */
	private static final KeywordTable PHOTOMETRIC_NAMES = new KeywordTable("MONOCHROME1", "MONOCHROME2",
			"PALETTE COLOR", "RGB");

	protected AbstractDicomDecoder(Stream2 stream, ImageData frameInfo, MultiPageImage codec) {
		this.stream = stream;
		this.frameInfo = frameInfo;
		this.codec = codec;
		// A title that is not in the table matches no case, so photometric keeps its default of 0.
		switch (PHOTOMETRIC_NAMES.indexOf(frameInfo.getTitle())) {
		case 0:
			this.photometric = 0;
			break;
		case 1:
			this.photometric = 1;
			break;
		case 2:
			this.photometric = 2;
			break;
		case 3:
			this.photometric = 3;
			break;
		}
	}

	@Override
	public final void decodeRegion(DicomImage image, Rectangle2 pRegion, int frameIndex, PixelProcessor builder) {
		if (pRegion.getWidth() <= 0) {
			throw new ArgumentOutOfRangeException("rectangle", "The rectangle widht must be positive and more than 0.");
		}
		if (pRegion.getHeight() <= 0) {
			throw new ArgumentOutOfRangeException("rectangle",
					"The rectangle height must be positive and more than 0.");
		}
		if (pRegion.getLeft() < 0) {
			throw new ArgumentOutOfRangeException("rectangle", "The rectangle left must be positive.");
		}
		if (pRegion.getTop() < 0) {
			throw new ArgumentOutOfRangeException("rectangle", "The rectangle top must be positive.");
		}
		// Decoding runs under the sync root of the image's data stream container, so two decodes
		// that use the same container never run at the same time.
		synchronized (image.getDataStreamContainer().getSyncRoot()) {
			decodeFrame(image, pRegion.Clone(), frameIndex, builder);
		}
	}

	protected abstract void decodeFrame(DicomImage image, Rectangle2 rect, int frameIndex, PixelProcessor builder);

	protected static void validateBuffer(int imgWidth, int imgHeight, byte[] imageData) {

		// Example: 2048 by 2048 pixels at four bytes each gives 16777216, one over the limit, so
		// it throws; 2048 by 2047 gives 16769024 and passes.
		if (imgHeight * imgWidth * 4 > 16777215) {
			throw new OutOfMemoryException("Out of memory.");
		}
		if (imgWidth == 0 || imgHeight == 0 || imageData.length < 1) {
			throw new ArgumentOutOfRangeException(
					"Arguments imgWidth or imgHeight equals 0 or length array imageData less 1.");
		}
	}

	protected final void checkRegionBounds(Rectangle2 rect, int frameIndex) {

		// Only the rectangle's size is compared here, its width against the stride and its height
		// against the frame height; its position is not checked.
		if (rect.getWidth() > frameInfo.getStride() || rect.getHeight() > frameInfo.getHeight()) {
			throw new ArgumentOutOfRangeException(RECTANGLE_ARG,
					"Width and height rectangle must be less or equal width and height image.");
		}
	}
}
