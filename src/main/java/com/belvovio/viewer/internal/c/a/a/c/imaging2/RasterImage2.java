package com.belvovio.viewer.internal.c.a.a.c.imaging2;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.drawing.ImageBase;
import com.belvovio.viewer.internal.lib.graphics.render.core.drawing.Graphics2;
import com.belvovio.viewer.internal.drawing.RectangleF2;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.exceptions.ExternalException2;
import com.belvovio.viewer.internal.collections.BaseIterator;
import com.belvovio.viewer.internal.metafile.Metafile2;
import com.belvovio.viewer.internal.metafile.MetafileRecord;
import com.belvovio.viewer.internal.metafile.WmfPage;

import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Image backed by a metafile.
 */
public final class RasterImage2 extends ImageBase {
	private Metafile2 image;
	boolean initialized = false;
	/**
	 * Built on the first getCurrentFrame call and returned as is after that.
	 */
	private ImageFrame cachedRaster = null;

	/**
	 * Creates an instance wrapping the given metafile.
	 *
	 * @param image Metafile.
	 */
	private RasterImage2(final Metafile2 image) {
		this.image = image;
	}

	/**
	 * Creates a new RasterImage instance using the specified image file.
	 *
	 * @param stream The input stream.
	 *
	 */
	public RasterImage2(final Stream2 stream) {
		// A null stream is an argument error. A zero-length stream raises ExternalException2
		// instead.
		if (stream == null) {
			throw new ArgumentException2("stream");
		}
		if (stream.length2() == 0) {
			throw new ExternalException2("stream");
		}
		try {
			this.image = Metafile2.read(stream.asInputStream());
		} catch (StreamException ex) {
			throw new ArgumentException2(ex.getMessage(), ex);
		}
	}

	/**
	 * @return The current frame of the image.
	 *
	 * @see com.belvovio.viewer.internal.drawing.ImageBase#getCurrentFrame()
	 */
	@Override
	public ImageFrame getCurrentFrame() {
		// The frame is built only once; later calls return the same instance.
		if (cachedRaster == null) {
			FrameDimension resolution = FrameDimension.getResolution();
			ImageFormat2 format = this.image.isEmpty() ? ImageFormat2.getWmf() : ImageFormat2.getEmf();
			this.cachedRaster = new ImageFrame((Image) this.image.toImage(), null, format,
					this.image.isEmpty() ? ((WmfPage) this.image).getDpiX2() : getDpiX(),
					this.image.isEmpty() ? ((WmfPage) this.image).getDpiX2() : getDpiY(), resolution);
		}

		return this.cachedRaster;
	}

	/**
	 * Gets the height in pixels of the image.
	 */
	@Override
	public int getHeight4() {
		return this.image.getHeight2();
	}

	/**
	 * Gets the width in pixels of the image.
	 */
	@Override
	public int getWidth4() {
		return this.image.getWidth2();
	}

	/**
	 * Gets the bounds of the image.
	 *
	 * @param scaleFactors not used.
	 * @return A RectangleF that represents the bounds of the image.
	 */
	@Override
	public RectangleF2 getRectangle(final int[] scaleFactors) {
		// The origin comes from the metafile, and scaleFactors is ignored.
		return new RectangleF2(this.image.getX(), this.image.getY(), getWidth4(), getHeight4());
	}

	/**
	 * Gets the horizontal resolution, in pixels per inch, of this image.
	 */
	@Override
	public float getDpiX() {
		return this.image.getDpiX();
	}

	/**
	 * Gets the vertical resolution, in pixels per inch, of this image.
	 */
	@Override
	public float getDpiY() {
		return this.image.getDpiY();
	}

	/**
	 * Returns MetafileRecord collection that originated from current location.
	 *
	 */
	public BaseIterator<MetafileRecord> enumerateRecords(Graphics2 g) {
		Iterator<MetafileRecord> record = this.image.iterator(g);
		return new RecordEnumerator(record);
	}

	/**
	 * Clears all records from whole RasterCachedImage.
	 *
	 */
	public void clearFrom(Graphics2 g) {
		this.image.dispose(g);
	}

	/**
	 * Inserts the record to current location, after rendering.
	 *
	 * @param targetRecordType The target record type.
	 * @param value            The record to insert.
	 */
	public void insertRecord(int targetRecordType, MetafileRecord value, Graphics2 g) {
		// The record must carry the same type code as targetRecordType; if it does not, nothing is
		// played.
		if (targetRecordType != value.getType()) {
			throw new ArgumentException2("wrong record type");
		}
		this.image.playRecord(targetRecordType, value, g);
	}

	/**
	 * Draws the transform mapped metafile to graphics context.
	 *
	 * @param graphicsTransform The graphics transform.
	 */
	public void applyTransform(Graphics2 g, AffineTransform graphicsTransform) {
		try {
			this.image.render(g, graphicsTransform);
		} catch (StreamException ex) {
			// Unlike the constructor, this keeps only the message and does not attach the cause.
			throw new ArgumentException2(ex.getMessage());
		}
	}

	/**
	 * Creates a new object that is a copy of the current instance.
	 *
	 * @return A new copy of this object.
	 */
	public Object deepClone() {
		// Wraps the cloned metafile in a new instance that has no cached frame.
		return new RasterImage2((Metafile2) this.image.clone());
	}

	@Override
	public ImageFormat2 getRenderParams() {
		// WMF is the default. EMF is chosen when the metafile is not empty, or when it is a
		// WmfPage without a placeable header.
		ImageFormat2 format = ImageFormat2.getWmf();
		if (this.image.isEmpty()) {
			if (this.image instanceof WmfPage && !((WmfPage) this.image).hasPlaceableHeader())
				format = ImageFormat2.getEmf();
		} else
			format = ImageFormat2.getEmf();

		// A new ImageFormat2 is built from the chosen GUID on every call.
		ImageFormat2 newFormat = new ImageFormat2(format.getGuid());
		return newFormat;
	}

	/**
	 * Returns count of entire frames of current image.
	 */
	@Override
	protected int countFrames() {
		return this.image.getFlags();
	}

	/**
	 * Adds record to current location.
	 *
	 * @param value The value.
	 */
	public void addRecord(MetafileRecord value) {
		this.image.processRecord(value);
	}

	/**
	 * Returns original internal representation of the image.

	 * @return The native image.
	 */
	public Metafile2 getNativeImage() {
		return this.image;
	}

	/**
	 * Enumerates the records of a metafile; reset is not supported.
	 *
	 */
	private static class RecordEnumerator implements BaseIterator {
		private Iterator<MetafileRecord> source;
		private boolean started = false;

		/**
		 * Instantiates a new record enumerator.
		 *
		 * @param source
		 *            the source
		 */
		public RecordEnumerator(Iterator<MetafileRecord> source) {
			this.source = source;
		}

		/**
		 * Reads next record from Metafile.
		 *
		 */
		public MetafileRecord nextRecord() {
			// hasNext must be called at least once before nextRecord. Otherwise
			// InvalidOperationException2 is thrown.
			if (!this.started) {
				throw new InvalidOperationException2("Enumeration has not started.");
			} else {
				try {
					return this.source.next();
				} catch (NoSuchElementException ex) {
					throw new InvalidOperationException2("Enumeration has already ended");
				}
			}
		}


		/**
		 *  Checks whether enumeration of records from current image is not finished.
		 */
		public boolean hasNext() {
			// Marks the enumeration as started, which is what allows nextRecord to proceed.
			this.started = true;
			return this.source.hasNext();
		}

		/**
		 * Resets enumeration of records from current image.
		 */
		public void resetEnumeration() {
			// The underlying iterator cannot be rewound. enumerateRecords builds a new enumerator
			// for a fresh pass.
			throw new NotSupportedException2("reset");
		}

		@Override
		public Object next() {
			return this.nextRecord();
		}

		@Override
		public void remove() {
			throw new NotSupportedException2("");
		}
	}

}
