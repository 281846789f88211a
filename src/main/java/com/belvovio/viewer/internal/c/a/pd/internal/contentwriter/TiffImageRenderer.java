/*
 * Turns an image into a sequence of raster commands on the inherited commandQueue. drawImage
 * converts the image to BMP bytes and reads them back as a bitmap. It then queues, in this order,
 * a color-space command for images deeper than 1 bit, a fill mode, and rotation and relative
 * cursor placement from writePlacement. These are followed by an end-of-image marker, width,
 * height, scaled X and Y resolution, the palette and row data from writeImageData, and an
 * image-end chunk, and finally the listener is told the image is done. The BMP bytes and the
 * bitmap must describe the same pixels, because writeImageData finds rows by byte offset in the
 * bytes using sizes taken from the bitmap.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.contentwriter;

import com.belvovio.viewer.internal.foundation.rendering.Image2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ColorPalette2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.raster.ColorMapChunk;
import com.belvovio.viewer.internal.c.a.pd.internal.raster.ChunkSeparator;
import com.belvovio.viewer.internal.c.a.pd.internal.raster.ImageDataChunk;
import com.belvovio.viewer.internal.c.a.pd.internal.raster.EndOfImageChunk;
import com.belvovio.viewer.internal.c.a.pd.internal.raster.ImageEndChunk;
import com.belvovio.viewer.internal.c.a.pd.internal.raster.HeightChunk;
import com.belvovio.viewer.internal.c.a.pd.internal.raster.WidthChunk;
import com.belvovio.viewer.internal.c.a.pd.internal.raster.XResolutionChunk;
import com.belvovio.viewer.internal.c.a.pd.internal.raster.YResolutionChunk;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.operators2.BooleanOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.escapecommands.SoftMaskOp;
import com.belvovio.viewer.internal.c.a.pd.internal.escapecommands.FontSettingsOp;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.cursor.HorizontalCursor;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.cursor.VerticalPosition;
import com.belvovio.viewer.internal.c.a.pd.internal.pageattributes.PageRotation;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.pdf.internal.raster.ImageDataEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.PCLCalculator;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class TiffImageRenderer extends PclCommandWriter {

	public TiffImageRenderer(PclRenderListener listener) {
		super(listener);
	}

	/**
	 * Each command is queued as soon as it is built, so moving these blocks changes the order in
	 * which the commands are queued.
	 */
	public void drawImage(Image2 image, ImageTransform transform) throws InterruptedException {
		byte[] imageBmp = convertToBmp(image.getData());
		// The bitmap is read from the converted bytes, not the original data, so its size, pixel
		// format and palette match the BMP layout that writeImageData walks.
		final BitmapImage2 bitmap = (BitmapImage2) ImageReader2.read(new MemoryStream2(imageBmp));

		writeColorSpace(bitmap);
		BooleanOperator fillMode = new BooleanOperator();
		fillMode.setValue(1);
		fillMode.hasValue = true;
		commandQueue.put(fillMode);

		writePlacement(image, transform);

		EndOfImageChunk endOfImage = new EndOfImageChunk();
		endOfImage.setValue(0);
		endOfImage.hasValue = true;
		commandQueue.put(endOfImage);

		WidthChunk width = new WidthChunk();
		width.setValue(bitmap.getWidth());
		width.hasValue = true;
		commandQueue.put(width);

		HeightChunk height = new HeightChunk();
		height.setValue(bitmap.getHeight());
		height.hasValue = true;
		commandQueue.put(height);

		// Same conversion factor that writePlacement and writeClipRegion compute from
		// PCLCalculator.unitScale.
		float one00thofinch = 0.24f / PCLCalculator.unitScale;
		XResolutionChunk xResolution = new XResolutionChunk();
		// Grows with image width, matrix scale and the factor. Math.abs matters because
		// getHorizontalScale can return a negative shear term for rotated images. For width 100
		// and scale -2 the value is 100 × 10 × 2 × factor = 2000 × factor.
		xResolution.setValue(image.getSize().getWidth() * 10.0f * Math.abs(transform.getHorizontalScale()) * one00thofinch);
		xResolution.hasValue = true;
		commandQueue.put(xResolution);

		YResolutionChunk yResolution = new YResolutionChunk();
		yResolution.setValue(image.getSize().getHeight() * 10.0f * Math.abs(transform.getVerticalScale()) * one00thofinch);
		yResolution.hasValue = true;
		commandQueue.put(yResolution);

		writeImageData(imageBmp, bitmap);

		ImageEndChunk imageEnd = new ImageEndChunk();
		commandQueue.put(imageEnd);

		// Disposed only after writeImageData, which reads the bitmap's size, pixel format and
		// palette.
		bitmap.dispose();
		finishDrawing(image, transform);

	}

	/**
	 * Returns the input array itself when it already holds a BMP or memory BMP. Otherwise it
	 * decodes the data and re-encodes it as BMP through ImageIO.
	 */
	public byte[] convertToBmp(byte[] imageData) {
		BitmapImage2 bmpImage = null;
		try {
			bmpImage = (BitmapImage2) ImageReader2.read(new MemoryStream2(imageData));
		} catch (ArgumentNullException2 ex) {

		}
		// A null argument and an unreadable format both end here, as a RuntimeException saying the
		// image could not be read.
		if (bmpImage == null) {
			try {
				throw new RuntimeException("Cannot read image. Possibly you should install proper media codec.");
			} catch (RuntimeException ex1) {
				throw ex1;
			}
		}

		if (bmpImage.getRawFormat() == (ImageFormat2.memoryBmp()) || bmpImage.getRawFormat() == (ImageFormat2.bmp())) {
			bmpImage.dispose();
			return imageData;
		} else {
			BufferedImage bufferedImage = BitmapImage2.toBufferedImage(bmpImage);
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			try {
				// A write failure is wrapped in a RuntimeException that names the source format.
				ImageIO.write(bufferedImage, "bmp", os);
			} catch (IOException ex) {
				throw new RuntimeException("Cannot convert image from " + bmpImage.getRawFormat().toString() + " to BMP.", ex);
			}

			// The decoded image is released once its BMP bytes are in the output stream.
			bmpImage.dispose();
			return os.toByteArray();
		}
	}

	/**
	 * Drawing into a TYPE_BYTE_INDEXED image maps every pixel onto that type's default AWT palette
	 * before the result is written as BMP. Any exception is rethrown as a RuntimeException that
	 * names the raw format.
	 */
	public byte[] convertToIndexedBmp(BitmapImage2 image) {
		BufferedImage indexed;

		try {
			indexed = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_BYTE_INDEXED);
			final Graphics graphics = indexed.createGraphics();
			graphics.drawImage(BitmapImage2.toBufferedImage(image), 0, 0, null);
			graphics.dispose();

			ByteArrayOutputStream os = new ByteArrayOutputStream();
			ImageIO.write(indexed, "bmp", os);
			return os.toByteArray();
		} catch (Exception e) {
			throw new RuntimeException("Cannot convert image from " + image.getRawFormat().toString() + " to indexed BMP.", e);
		}
	}

	public void writeColorSpace(BitmapImage2 image) throws InterruptedException {
		// Images of 1 bit per pixel get no color-space command at all.
		if (ImageReader2.getPixelFormatSize(image.getPixelFormat()) > 1) {
			SoftMaskOp softMask = new SoftMaskOp();

			softMask.setValue(6);
			softMask.hasValue = true;

			// Indexed images carry their bits per pixel; all others use a fixed layout
			if (ImageReader2.isIndexed(image.getPixelFormat())) {
				softMask.setData(new byte[] { 0, 1, (byte) ImageReader2.getPixelFormatSize(image.getPixelFormat()), 8, 8, 8 });
			} else {
				softMask.setData(new byte[] { 0, 3, 0, 8, 8, 8 });
			}
			commandQueue.put(softMask);
		}
	}

	public void writePalette(ColorPalette2 palette) throws InterruptedException {
		final Color2[] entries = palette.getEntries();

		// One command per palette entry, addressed by its position
		for (int i = 0; i < entries.length; i++) {
			FontSettingsOp colorComponentTransfer = new FontSettingsOp();

			// Masking keeps the low 8 bits, so a component held as the signed byte -1 is sent as
			// 255.
			colorComponentTransfer.setValueA((float) (entries[i].getR() & 0xFF));
			colorComponentTransfer.setValueB((float) (entries[i].getG() & 0xFF));
			colorComponentTransfer.setValueC(entries[i].getB() & 0xFF);
			colorComponentTransfer.setIndexI(i);

			colorComponentTransfer.hasValue = true;
			commandQueue.put(colorComponentTransfer);
		}
	}

	private void writeImageData(byte[] imageData, BitmapImage2 image) throws InterruptedException {
		int dataOffset = 54; // Offset of data in BMP file

		// Passed to the row encoder. Only indexed images clear it, and they also queue their
		// palette first.
		boolean grayscale = true;
		if (ImageReader2.isIndexed(image.getPixelFormat())) {
			final ColorPalette2 palette = image.getPalette();
			writePalette(palette);
			dataOffset += palette.getEntries().length * 4; // Adjust offset if palette is present
			grayscale = false;
		}

		ColorMapChunk colorMap = new ColorMapChunk();
		colorMap.setValue(3);
		colorMap.hasValue = true;
		commandQueue.put(colorMap);

		ChunkSeparator separator = new ChunkSeparator();
		separator.setValue(0);
		separator.hasValue = true;
		commandQueue.put(separator);

		// Bytes of pixel data per row, rounded up, then padded to the 4-byte row stride BMP uses.
		// Width 10 at 1 bit gives (10 + 7) / 8 = 2 bytes and padding 2. Width 10 at 24 bits gives
		// 30 bytes and padding 2, a stride of 32.
		int rowBytes = ((image.getWidth() * ImageReader2.getPixelFormatSize(image.getPixelFormat()) + 7) / 8);
		int alignment = 4;
		int padding = 0;
		if (rowBytes % alignment > 0) {
			padding = alignment - rowBytes % alignment;
		}
		// BMP stores rows bottom-up, so the top image row is the last stride in the array. This
		// relies on pixel data running to the very end of imageData.
		byte[] bytes = ImageDataEncoder.encodeRow(imageData, imageData.length - (rowBytes + padding),
				rowBytes, grayscale);

		ImageDataChunk chunk = new ImageDataChunk();
		chunk.setLength(rowBytes);
		chunk.setData(bytes);
		chunk.hasValue = true;
		commandQueue.put(chunk);

		// Only the first row is framed by separator chunks, with value 0 before it and 3 after it.
		// Later rows are queued without separators.
		ChunkSeparator separator2 = new ChunkSeparator();
		separator2.setValue(3);
		separator2.hasValue = true;
		commandQueue.put(separator2);

		// Starts one stride before the first row and steps back one stride per row. With 1054
		// bytes and a stride of 4, rows are read at 1050, 1046, 1042 and so on.
		int offset = imageData.length - 2 * (rowBytes + padding);
		// The encoder is seeded with the row length and the first row's encoded bytes before
		// encodeNextRow is called.
		ImageDataEncoder encoder = new ImageDataEncoder(rowBytes, bytes);

		// Starts at 1 because row 0 was already queued above, so a one-row image queues nothing
		// more here.
		for (int i = 1; i < image.getHeight(); i++) {
			bytes = encoder.encodeNextRow(imageData, offset, grayscale);
			offset -= (rowBytes + padding);
			chunk = new ImageDataChunk();
			chunk.setLength(bytes.length);
			chunk.setData(bytes);
			chunk.hasValue = true;
			commandQueue.put(chunk);
		}
	}

	private void writePlacement(Image2 image, ImageTransform transform) throws InterruptedException {
		final float left = transform.getTranslationX();
		final float top = transform.getTranslationY();

		// 90 and 270 are swapped and 0 and 180 pass through. Any angle that is not a multiple of
		// 90 becomes the integer quotient angle / 90, so 45 turns into 0 and 135 into 1.
		int angle = (int) transform.getRotationAngle();
		float one00thofinchX = 0.24f / PCLCalculator.unitScale;
		float one00thofinchY = 0.24f / PCLCalculator.unitScale;
		if (angle == 90) {
			angle = 270;
		} else if (angle == 270) {
			angle = 90;
		} else if (angle % 90 != 0) {
			angle = (int) (angle / 90);
		}

		float posX = left * one00thofinchX;
		float posY = top * one00thofinchY;

		PageRotation pageRotation = new PageRotation();
		pageRotation.setRotation(angle);
		pageRotation.hasValue = true;
		commandQueue.put(pageRotation);

		// Image scale along each axis
		float imageXScale = one00thofinchX * transform.getHorizontalScale();
		float imageYScale = one00thofinchY * transform.getVerticalScale();

		// These sign flips test getRotation on the transform, not the swapped angle above.
		if (transform.getRotation() == 90.0f) {
			imageYScale = -imageYScale;
		} else if (transform.getRotation() == 270.0f) {
			imageXScale = -imageXScale;
		}

		// Offsets come from the image's own position, scaled by the signed axis scales and by 10
		// like the cursor values below.
		float offset_x = image.getPosition().getX() * imageXScale * 10.0f;
		float offset_y = image.getPosition().getY() * imageYScale * 10.0f;

		final float pageFrameX = listener.getPage().getLayout().getFrame().getLeft();
		// Frame right minus frame left, used as the extent in the 180 and 270 cases.
		final float pageFrameY = listener.getPage().getLayout().getFrame().getRight() - pageFrameX;
		final float pageCrop_y = listener.getCropBox().getTopOffset();
		final float pageCrop_x = listener.getPage().getLayout().getFrame().getTop()
				- (float) listener.getPage().getLayout().getOrigin().getY()
				+ listener.getPage().getLayout().getFrame().getBottom();
		final float pageWidthPoint = listener.getPage().getLayout().getFrame().getTop();
		// Default case: the position relative to the frame's left edge and the crop box's top
		// offset, plus the image offset, all times 10.
		float cursorX = offset_x + (posX - pageFrameX) * 10.0f;
		float cursorY = offset_y + (posY - pageCrop_y) * 10.0f;

		// The rotated cases build each cursor coordinate from the other axis. For angle 90 with
		// frame top 800, posY 100, posX 50 and zero offsets, cursorX is 7000 and cursorY is 500.
		if (angle == 90) {
			cursorX = (pageWidthPoint - posY) * 10.0f - offset_x;
			cursorY = posX * 10.0f + offset_y;
		} else if (angle == 180) {
			cursorX = (pageFrameY - posX) * 10.0f - offset_x;
			cursorY = (pageCrop_x - posY) * 10.0f - offset_y;
		} else if (angle == 270) {
			cursorX = posY * 10.0f - offset_x;
			cursorY = (pageFrameY - posX) * 10.0f - offset_y;
		}

		HorizontalCursor horizontalCursor = new HorizontalCursor();
		horizontalCursor.setValue(cursorX);
		// Both cursor commands are marked relative.
		horizontalCursor.setRelative(true);
		horizontalCursor.hasValue = true;
		commandQueue.put(horizontalCursor);

		VerticalPosition verticalPosition = new VerticalPosition();
		verticalPosition.setPosition(cursorY);
		verticalPosition.setRelative(true);
		verticalPosition.hasValue = true;
		commandQueue.put(verticalPosition);
	}

	/**
	 * Only notifies the listener, and nothing further is queued for the image.
	 */
	private void finishDrawing(Image2 image, ImageTransform transform) throws InterruptedException {
		listener.finishImage();
	}

	/**
	 * Uses the same angle swap as writePlacement but queues the cursor moves before the rotation,
	 * the reverse of writePlacement's order.
	 */
	private void writeClipRegion(float left, float top,
								 boolean clipMode, int clipType,
								 float clipWidth, float clipHeight) throws InterruptedException {
		final float one00thofinchX = 0.24f / PCLCalculator.unitScale;
		final float one00thofinchY = 0.24f / PCLCalculator.unitScale;


		if (clipType == 90) {
			clipType = 270;
		} else if (clipType == 270) {
			clipType = 90;
		} else if (clipType % 90 != 0) {
			clipType = (int) (clipType / 90);
		}


		final float marginsLeft = listener.getPage().getLayout().getFrame().getBottom() / PCLCalculator.unitScale;
		final float marginsTop = listener.getPage().getLayout().getOrigin().y / PCLCalculator.unitScale;
		PCLCalculator.toDeviceUnits((int) listener.getPage().getSize().getWidth()
				- 2.0F * listener.getPage().getLayout().getFrame().getHorizontalInset());
		PCLCalculator.toDeviceUnits((int) listener.getPage().getSize().getHeight()
				- listener.getPage().getLayout().getFrame().getVerticalInset());


		float posX = left * one00thofinchX;
		float posY = top * one00thofinchY;

		// Set the position first
		HorizontalCursor horizontalCursor = new HorizontalCursor();
		horizontalCursor.setValue(posX * 10.0f);
		horizontalCursor.setRelative(true);
		horizontalCursor.hasValue = true;
		commandQueue.put(horizontalCursor);

		VerticalPosition verticalPosition = new VerticalPosition();
		verticalPosition.setPosition(posY * 10.0f);
		verticalPosition.setRelative(true);
		verticalPosition.hasValue = true;
		commandQueue.put(verticalPosition);

		PageRotation rotation = new PageRotation();
		rotation.setRotation(clipType);
		rotation.hasValue = true;
		commandQueue.put(rotation);
	}


	/**
	 * Diagnostic entry point that reads a TIFF test file, prints its format properties, and writes
	 * it back out as BMP through ImageIO.
	 */
	public static void main(String[] args) throws Exception {
		BitmapImage2 destImage = (BitmapImage2) ImageReader2.read(new FileStream2("../../testdata/fax_GROUP_3_2D.tif", false, false));

		ColorPalette2 palette = destImage.getPalette();
		if(palette != null) {
			System.out.println("paletteFlags = " + palette.getFlags() );
		}

		System.out.println("pixelFormat = " + destImage.getPixelFormat());
		System.out.println("flags = " + destImage.getFlags());
		System.out.println("hRes = " + destImage.getHorizontalResolution());
		System.out.println("vRes = " + destImage.getVerticalResolution());
		System.out.println("width = " + destImage.getWidth());
		System.out.println("height = " + destImage.getHeight());

		System.out.println("pixelFormatSize = " + ImageReader2.getPixelFormatSize(destImage.getPixelFormat()));
		System.out.println("isIndexed = " + ImageReader2.isIndexed(destImage.getPixelFormat()));
		System.out.println("isAlpha = " + ImageReader2.isAlpha(destImage.getPixelFormat()));
		System.out.println("isCanonical = " + ImageReader2.isCanonical(destImage.getPixelFormat()));
		System.out.println("isExtended = " + ImageReader2.isExtended(destImage.getPixelFormat()));
		System.out.println("isPAlpha = " + ImageReader2.isPAlpha(destImage.getPixelFormat()));

		System.out.println("rawFormat = " + destImage.getRawFormat().toString());

		System.out.println("physicalWidth = " + destImage.getPhysicalDimension().getWidth());
		System.out.println("physicalHeight = " + destImage.getPhysicalDimension().getHeight());

		ImageIO.write(BitmapImage2.toBufferedImage(destImage), "bmp", new File("../../testdata/test.bmp"));

	}
}
