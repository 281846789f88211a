/*
 * Presents a metafile Image2 as an ImageReader2. Each constructor obtains the Image2 from a
 * stream, a file, a new EMF of a given size or a bitmap, then calls initialize, which publishes
 * one frame rendered from it. Size, bounds, resolution, drawing and record calls all delegate to
 * that Image2. saveImage exports the rendered raster through a codec's ImageWriter, while save
 * writes the metafile itself to the file name or stream given at construction. RecordEnumerator
 * walks the records by index.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging4;

import com.belvovio.viewer.internal.c.a.pd.internal.codecs.ImageCodec2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.common.Ref2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Canvas2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.ComException;
import com.belvovio.viewer.internal.pdf.internal.wmf.DrawingObject;
import com.belvovio.viewer.internal.pdf.internal.wmf.EmfMetafile;
import com.belvovio.viewer.internal.pdf.internal.wmf.Image2;
import com.belvovio.viewer.internal.pdf.internal.wmf.MetafileException;
import com.belvovio.viewer.internal.pdf.internal.wmf.VectorImage;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.IOException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NullReferenceException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public final class Metafile2 extends ImageReader2 {
	/**
	 * The sole source of dimensions, records and the rendered frame; deepClone hands a clone of it
	 * to the private constructor.
	 */
	private Image2 metafile;
	/**
	 * Only the size constructor sets saveFileName and only the bitmap constructor sets saveStream;
	 * the other constructors leave both null, so save throws for them.
	 */
	private String saveFileName;
	private Stream saveStream;

	/**
	 * Used by deepClone; the image is already loaded, so no argument checks are needed.
	 */
	private Metafile2(Image2 image) {
		metafile = image;
		initialize();
	}

	public Metafile2(Stream stream) {
		if (stream == null) {
			throw new ArgumentException3("stream");
		}
		// An empty stream is refused with ComException before parsing, unlike the
		// ArgumentException3 used for null or unparsable input.
		if (stream.getLength() == 0) {
			throw new ComException("stream");
		}
		try {
			metafile = Image2.fromStream(stream.toInputStream());
			initialize();
		} catch (MetafileException ex) {
			throw new ArgumentException3(ex.getMessage(), ex);

		}
	}

	public Metafile2(String fileName) {
		if (fileName == null) {
			throw new ArgumentException3("filename");
		}
		try {
			metafile = Image2.fromFile(fileName);
			initialize();

		} catch (MetafileException ex) {
			throw new ArgumentException3(ex.getMessage(), ex);
		} catch (FileNotFoundException e) {
			// A missing file surfaces as ComException here, whereas readInfo(String) reports the
			// same case as ArgumentException3.
			throw new ComException(e.getMessage(), e);
		}

	}

	public Metafile2(int width, int height, boolean emf, String saveFileName) {
		this.saveFileName = saveFileName;
		// Passing false throws NotSupportedException4 before initialize runs, so no frames are
		// set.
		if (emf) {
			metafile = EmfMetafile.create(width, height);
		} else {
			throw new NotSupportedException4();
		}
		initialize();
	}

	public Metafile2(BitmapImage2 bitmap, boolean emf, Stream saveStream) {
		this.saveStream = saveStream;

		// Both branches build from the bitmap's BufferedImage; emf picks EmfMetafile, otherwise
		// VectorImage.
		if (emf) {
			metafile = EmfMetafile.create(bitmap.getBufferedImage());
			initialize();
		} else {
			metafile = VectorImage.create(bitmap.getBufferedImage());
			initialize();
		}
	}

	@Override
	public int getWidth() {
		return metafile.getWidth();
	}

	@Override
	public int getHeight() {
		return metafile.getHeight();
	}

	@Override
	public Rectangle2 getBounds(Ref2<Integer> format) {
		return new Rectangle2(metafile.getLeft(), metafile.getTop(), getWidth(), getHeight());
	}

	@Override
	public float getHorizontalResolution() {
		return metafile.getHorizontalResolution();
	}

	@Override
	public float getVerticalResolution() {
		return metafile.getVerticalResolution();
	}

	/// <summary>
	/// Initializes the frames from the metafile.
	/// </summary>
	private void initialize() {
		ImageFrame frame = null;
		FrameDimension2 resolution = FrameDimension2.resolution();

		// Any Image2 that is not EMF is labelled WMF for the frame.
		ImageFormat2 imageFormat = (metafile.isEmfMetafile()) ? ImageFormat2.emf() : ImageFormat2.wmf();

		// For EMF one getDpi value serves as both horizontal and vertical resolution; other
		// metafiles supply each separately. The rendered image must be an AWT Image for the cast
		// to succeed.
		frame = new ImageFrame((Image) metafile.getRenderedImage(), null, imageFormat,
				metafile.isEmfMetafile() ? ((EmfMetafile) metafile).getDpi() : getHorizontalResolution(),
				metafile.isEmfMetafile() ? ((EmfMetafile) metafile).getDpi() : getVerticalResolution(), resolution);
		// The collection holds exactly this frame, which getPixelFormat later reads through
		// getFrame.
		super.setFrames(new FrameCollection(frame));

	}

	/// <summary>
	/// Gets the information of the metafile.
	/// </summary>
	/// <returns>FrameInfo</returns>
	public FrameInfo getMetafileInfo() {
		return new FrameInfo(metafile);
	}

	/// <summary>
	/// Reads from stream.
	/// </summary>
	/// <param name="stream">The stream.</param>
	/// <returns>FrameInfo</returns>
	/// <exception cref="ArgumentException"><paramref name="stream"/> contains
	/// invalid metafile data.</exception>
	/// <exception cref="NullReferenceException"/>
	public static FrameInfo readInfo(Stream stream) {
		Image2 image;
		if (stream == null) {
			// A null stream gives NullReferenceException2 here, not the ArgumentException3 the
			// constructor uses.
			throw new NullReferenceException2();
		}
		try {
			image = Image2.fromStream(stream.toInputStream());
			return new FrameInfo(image);
		} catch (MetafileException ex) {
			// Only the message is kept; the cause is not attached.
			throw new ArgumentException3(ex.getMessage());
		}

	}

	/// <summary>
	/// Reads from file.
	/// </summary>
	/// <param name="fileName">the file name</param>
	/// <returns>FrameInfo</returns>
	/// <exception cref="ArgumentException">The file format is invalid or the file
	/// is not found.</exception>
	/// <exception cref="ArgumentNullException"/>
	public static FrameInfo readInfo(String fileName) {
		Image2 image;
		if (fileName == null) {
			throw new ArgumentNullException2();
		}

		try {
			image = Image2.fromFile(fileName);
			return new FrameInfo(image);
		} catch (MetafileException ex) {
			throw new ArgumentException3(ex.getMessage());
		} catch (FileNotFoundException e) {
			// A missing file is reported like a parse failure, as ArgumentException3.
			throw new ArgumentException3(e.getMessage());
		}

	}

	/// <summary>
	/// Draws the specified graphics.
	/// </summary>
	/// <param name="graphics">The graphics.</param>
	public void draw(Graphics2D graphics) {
		metafile.draw(graphics);
	}

	/// <summary>
	/// Draws the records.
	/// </summary>
	/// <param name="graphics">The graphics.</param>
	public void drawRecords(Graphics2D graphics) {
		metafile.drawRecords(graphics);
	}

	/// <summary>
	/// Writes the record.
	/// </summary>
	/// <param name="recordType">Type of the record.</param>
	/// <param name="record">The record.</param>
	/// <param name="canvas">The canvas.</param>
	/// <exception cref="ArgumentException">Specified record is incompatible with
	/// the record type</exception>
	public void writeRecord(int recordType, DrawingObject record, Canvas2 canvas) {
		// The record must report the same type as the one passed; a mismatch is refused before the
		// metafile is touched.
		if (recordType != record.getRecordType()) {
			throw new ArgumentException3("wrong record type");
		}
		metafile.writeRecord(recordType, record, canvas.getGraphics2D());
	}

	/// <summary>
	/// Draws the transformed.
	/// </summary>
	/// <param name="graphics">The graphics.</param>
	/// <param name="transform">The transform.</param>
	public void drawTransformed(Graphics2D graphics, AffineTransform transform) {
		try {
			metafile.drawTransformed(graphics, transform);
		} catch (MetafileException ex) {
			throw new ArgumentException3(ex.getMessage());
		}
	}

	/// <summary>
	/// Creates a new object that is a copy of the current instance.
	/// </summary>
	/// <returns>
	/// A new object that is a copy of this instance.
	/// </returns>
	@Override
	public Object deepClone() {
		// The copy reruns initialize on the cloned Image2 but gets neither saveFileName nor
		// saveStream, so calling save on it throws ArgumentException3.
		return new Metafile2((Image2) metafile.clone());
	}

	/// <summary>
	/// Saves the image.
	/// </summary>
	/// <param name="output">The output.</param>
	/// <param name="codec">The codec.</param>
	/// <param name="encoderParameters">The encoder parameters.</param>
	/// <param name="alternateStream">The alternate stream.</param>
	/// <exception cref="NotSupportedException">Cannot save metafile image</exception>
	/// <exception cref="IOException">Saving exception</exception>
	@Override
	protected void saveImage(ImageOutputStream output, ImageCodec2 codec, EncoderParameters2 encoderParameters,
			Stream alternateStream) {
		// Only raster targets are accepted; asking for EMF or WMF output throws.
		if (codec.getFormat().isMetafile()) {
			throw new NotSupportedException4();
		}
		try {
			RenderedImage image = metafile.getRenderedImage();

			ImageWriter writer = codec.getWriter();
			// GIF, TIFF, JPEG and PNG writers receive alternateStream; any other codec, for
			// example BMP, writes to the ImageOutputStream.
			if (codec.getFormat().equals(ImageFormat2.gif()) || codec.getFormat().equals(ImageFormat2.tiff())
					|| codec.getFormat().equals(ImageFormat2.jpeg()) || codec.getFormat().equals(ImageFormat2.png())) {
				writer.setOutput(alternateStream);
			} else {
				writer.setOutput(output);
			}

			writer.write(image);

		} catch (IOException e) {
			// Checked IOException is rewrapped as IOException3 with the original as cause.
			throw new IOException3(e.getMessage(), e);
		}
	}

	@Override
	public ImageFormat2 getRawFormat() {
		if (metafile.isEmfMetafile()) {
			return ImageFormat2.wmf();
		} else {
			return ImageFormat2.emf();
		}
	}

	public void save() {
		EmfMetafile emf;
		VectorImage vector;
		// The file name takes precedence over the stream; with neither set the method throws.
		if (saveFileName != null) {
			if (metafile.isEmfMetafile()) {
				emf = (EmfMetafile) metafile;
				try {
					emf.saveToFile(saveFileName);
				} catch (IOException e) {
					throw new IOException3(e.getMessage(), e);
				}
			} else {
				// A non-EMF metafile must be a VectorImage for this cast to succeed.
				vector = (VectorImage) metafile;
				try {
					vector.saveToFile(saveFileName);
				} catch (IOException e) {
					throw new IOException3(e.getMessage(), e);
				}
			}

		} else if (saveStream != null) {
			// Uses the same EMF or vector split as the file branch.
			if (metafile.isEmfMetafile()) {
				((EmfMetafile)metafile).saveToStream(saveStream);
			}else {
				((VectorImage) metafile).saveToStream(saveStream);
			}
		}else {
			throw new ArgumentException3("Unable to save memory metafile.");
		}
	}

	/*
	 * Gets the pixel format of the frame image
	 */
	@Override
	protected int getPixelFormat() {
		// The frame image must be a BufferedImage; its type and the color model's bits per pixel
		// are mapped together by toPixelFormat.
		int pixelSize = ((BufferedImage) getFrame().getImage()).getColorModel().getPixelSize();
		int pixelFormat = ImageReader2.toPixelFormat(((BufferedImage) getFrame().getImage()).getType(), pixelSize);
		// When that mapping yields 0 and the raw format is PNG, a fixed code is returned instead.
		if (pixelFormat == 0 && this.getRawFormat().equals(ImageFormat2.png())) {
			return 2498570;
		}
		return pixelFormat;
	}

	@Override
	protected Image[] copyImages(Image[] images) {
		// A null array passes through as null instead of throwing.
		if (images == null)
			return null;
		Image[] images1 = new Image[images.length];
		for (int i = 0; i < images1.length; i++) {
			Image image = images[i];
			BufferedImage bufferedImage1 = image instanceof BufferedImage ? (BufferedImage) image : null;
			// Any element that is not a BufferedImage aborts the copy with ArgumentNullException2
			// naming its type.
			if (bufferedImage1 == null)
				throw new ArgumentNullException2("src",
						StringHelper.format("Unsupported image type '{0}'", new Object[] { image.toString() }));
			// copyData(null) creates a new raster, so each copy owns its pixels; source properties
			// are not carried over (null table).
			images1[i] = new BufferedImage(bufferedImage1.getColorModel(), bufferedImage1.copyData(null),
					bufferedImage1.isAlphaPremultiplied(), null);
		}
		return images1;
	}

	///Gets an enumerator to iterate through records of the image.
	public ElementIterator<DrawingObject> enumerateRecords() {
		// Each call returns a new enumerator positioned before the first record.
		return new RecordEnumerator(metafile);
	}

	/// <summary>
	/// Adds the record.
	/// </summary>
	/// <param name="record">The record.</param>
	public void addRecord(DrawingObject record) {
		// The frame built by initialize is not rebuilt after a record is added.
		metafile.addRecord(record);
	}

	/// <summary>
	/// Gets the metafile.
	/// </summary>
	/// <returns>Metafile</returns>
	public Image2 getMetafile() {
		return metafile;
	}

	/// <summary>
	/// Enumerates records of metafile.
	/// </summary>
	private static class RecordEnumerator implements ElementIterator {

		/**
		 * Indices are inclusive: three records give startIndex 0 and endIndex 2, while zero
		 * records give endIndex -1, so reset marks the enumerator ended at once.
		 */
		private int startIndex = 0;
		private int position;
		private int endIndex;
		private boolean ended;
		private Image2 metafile;
		
		public RecordEnumerator(Image2 metafile){
			this.metafile = metafile;
			endIndex = startIndex + metafile.getRecordCount() - 1;
			this.reset();
			
		}

		/**
		 * Reading is valid only after hasNext has returned true and before it returns false.
		 */
		private void checkState() {
			if (this.position < this.startIndex) {
				throw new InvalidOperationException2("Enumeration has not started.");
			}
			if (this.ended) {
				throw new InvalidOperationException2("Enumeration has already ended");
			}
		}

		private void advance() {
			++position;
			ended = position > endIndex;
		}
		
		public DrawingObject currentRecord() {
			this.checkState();
			return metafile.getRecord(this.position);
		}
		
		@Override
		public boolean hasNext() {
			if (this.ended)
				return false;
			advance();
			return !ended;
		}

		@Override
		public void reset() {
			this.position = startIndex - 1;
			this.ended = startIndex > endIndex;
		}

		@Override
		public void remove() {
			// The records cannot be removed through the enumerator.
			throw new NotSupportedException3("");
		}

		/**
	     * Returns the element at the current position in the collection.
	     * @return Object
		 */
		@Override
		public Object next() {
			return currentRecord();
		}

		
	}

}
