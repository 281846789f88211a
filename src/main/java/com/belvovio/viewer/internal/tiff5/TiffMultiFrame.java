/*
 * Represents a multi-frame TIFF image whose size, colour, metadata and pixel access follow one
 * active frame. setFrames adopts frames and makes this image their parent, and setActiveFrame
 * accepts only frames parented here. The ActiveFrameAdapter installed as data loader forwards
 * chunk reads to the current active frame. Saving goes through readPixels, which writes the TIFF
 * header and then every frame in list order, using the byte order taken from the first frame.
 * releaseManagedResources disposes all frames and clears the active frame.
 */
package com.belvovio.viewer.internal.tiff5;

import com.belvovio.viewer.internal.shapes3.Glyph.bytes.ArrayDataWriter;
import com.belvovio.viewer.internal.shapes3.Glyph.bytes.ByteOrderFactory;
import com.belvovio.viewer.internal.shapes3.Glyph.drawing.ArgbColor;
import com.belvovio.viewer.internal.shapes3.Glyph.drawing.IntRect;
import com.belvovio.viewer.internal.shapes3.Glyph.errors.JpegMarkerException;
import com.belvovio.viewer.internal.shapes3.Glyph.metadata.ImageNameProvider;
import com.belvovio.viewer.internal.shapes3.Glyph.pixels.ChunkProcessor;
import com.belvovio.viewer.internal.shapes3.Glyph.pixels.IntRowSink;
import com.belvovio.viewer.internal.shapes3.Glyph.pixels.PixelSink;
import com.belvovio.viewer.internal.shapes3.Glyph.raster.ImageContainer;
import com.belvovio.viewer.internal.shapes3.Glyph.raster.RasterImage;
import com.belvovio.viewer.internal.shapes3.Glyph.raster.RasterSettings;
import com.belvovio.viewer.internal.shapes3.Glyph.raster.SubRangeStream;
import com.belvovio.viewer.internal.shapes3.Glyph.streams.AsyncStream;
import com.belvovio.viewer.internal.shapes3.Glyph.threading.TypeUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.engine.shapes.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.SystemArray;

import java.util.Iterator;

public final class TiffMultiFrame extends RasterImage {

	private final ItemList<RasterLoader> frameList = new ItemList<RasterLoader>();
	/**
	 * Byte-order code used for saving; 0x4949 is also the value TiffIfd.writeHeader writes when
	 * the writer is not a BigEndianWriter.
	 */
	private int byteOrder = 0x4949;
	private RasterLoader activeFrame;

	public TiffMultiFrame(RasterLoader[] frames) {
		if (frames == null) {
			throw new ArgumentNullException("frames");
		}

		if (frames.length > 0) {
			// setFrames must run before setActiveFrame, which rejects a frame whose parent is not
			// this image. With an empty array no frame becomes active, and any later
			// getActiveFrame call throws.
			this.setFrames(frames);
			this.setActiveFrame(frames[0]);
			// remember the byte order of the active frame
			byteOrder = getActiveFrame().getFrameOptions().getByteOrder();
		}

		setDataLoader(new ActiveFrameAdapter(this));
	}

	@Override
	public boolean isPremultiplied() {
		return getActiveFrame().isPremultiplied();
	}

	@Override
	public boolean isEmptyRegion() {
		return getActiveFrame().isEmptyRegion();
	}

	@Override
	public boolean isReadOnly() {
		// Read-only status is taken from the active frame's planar option.
		return getActiveFrame().getFrameOptions().isPlanar();
	}

	public final int getFormatCode() {
		ensureNotDisposed();
		return this.byteOrder;
	}

	@Override
	public ArgbColor getDefaultColor() {
		return this.getActiveFrame().getDefaultColor();
	}

	public final RasterLoader getActiveFrame() {
		ensureNotDisposed();
		if (activeFrame == null) {
			throw new JpegMarkerException("There is no active frame selected.");
		}
		return activeFrame;
	}

	public final void setActiveFrame(RasterLoader value) {
		ensureNotDisposed();
		if (value != null && value.getParent() != this) {
			throw new JpegMarkerException("The active frame cannot be set as it belongs to another image.");
		}
		activeFrame = value;
	}

	public final RasterLoader[] getFrames() {
		ensureNotDisposed();
		// Returns a new array, so changing it does not alter the frame list.
		RasterLoader[] framesArray = new RasterLoader[frameList.size()];
		frameList.copyToTArray(framesArray, 0);
		return framesArray;
	}

	@Override
	public int getHeight() {
		ensureNotDisposed();
		return getActiveFrame().getHeight();
	}

	@Override
	public int getWidth() {
		ensureNotDisposed();
		return this.getActiveFrame().getWidth();
	}

	@Override
	public final boolean isSeekable() {
		// multipage supports seeking, if each page has seek support
		boolean supported = true;
		// An empty frame list counts as seekable, and the loop stops at the first frame that is
		// not seekable.
		for (RasterLoader frame : getFrames()) {
			supported = frame.isSeekable();
			if (!supported) {
				break;
			}
		}
		return supported;
	}

	@Override
	public ImageNameProvider createMetadataContainer() {
		// Reads the activeFrame field directly, so neither the disposal check nor the null check
		// of getActiveFrame applies here or in setMetadata.
		return this.activeFrame.createMetadataContainer();
	}

	@Override
	public void setMetadata(ImageNameProvider value) {
		this.activeFrame.setMetadata(value);
	}

	@Override
	public final void runExclusiveOperation() {
		synchronized (syncLock) {
			try {
				// enterOperation sits inside the try, so exitOperation runs even if entering, or
				// any frame's exclusive operation, throws.
				enterOperation();
				for (RasterLoader frame : getFrames()) {
					frame.runExclusiveOperation();
				}
			} finally {
				exitOperation();
			}
		}
	}

	public final void setFrames(RasterLoader[] value) {
		ensureNotDisposed();

		if (value == null) {
			throw new JpegMarkerException("Frames parameter is null");
		}

		// All frames are checked before any parent is set, so a rejected array leaves the list and
		// every frame unchanged; frames already owned by this image pass the check.
		for (int i = 0; i < value.length; i++) {
			if (value[i] == null) {
				throw new JpegMarkerException("Frame is null or not TiffFrame type");
			}

			if (value[i].getParent() != this && (value[i]).getParent() != null) {
				throw new JpegMarkerException("Frame belongs to other image");
			}
		}

		for (RasterLoader item : value) {
			item.setParent((ImageContainer) this);
		}

		frameList.addRange(SystemArray.toGenericList(value));
	}

	@Override
	protected void readPixels(AsyncStream stream) {

		ensureNotDisposed();
		// update data before saving
		this.updateMetadata();

		SubRangeStream rasterStream = new SubRangeStream(stream);
		try {

			ArrayDataWriter writer = ByteOrderFactory.createStreamWriter(rasterStream, byteOrder);
			this.writeFrames(writer);
		} finally {
			if (rasterStream != null) {
				rasterStream.dispose();
			}
		}
	}

	@Override
	protected void releaseManagedResources() {
		ensureNotDisposed();

		Iterator iterator = frameList.getEnumerator();
		try {
			while (iterator.hasNext()) {
				((RasterLoader) iterator.next()).dispose();
			}
		} finally {
			if (TypeUtil.canCastTo(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
		// After the frames are disposed and the list is cleared, activeFrame is nulled so no
		// reference to a disposed frame remains.
		frameList.clear();

		activeFrame = null;
		super.releaseManagedResources();
	}

	@Override
	protected void writeRegion(IntRect rectangle, int[] pixels) {
		ensureNotDisposed();
		getActiveFrame().writeRegion(rectangle.copy(), pixels);
	}

	private void writeFrames(ArrayDataWriter writer) {
		ensureNotDisposed();
		// init the new file
		writer.setPosition(0);
		TiffIfd.writeHeader(writer);

		for (int i = 0; i < frameList.size(); i++) {

			RasterLoader frame = frameList.get_Item(i);

			// Only the last index passes true as the last-frame flag, so three frames give false,
			// false, true; an empty list writes just the header.
			RasterLoader.saveFrame(frame, writer, i == frameList.size() - 1, frame.getFrameOptions(),
					frame.getFrameData(), frame.createMetadataContainer(), frame.getBounds().copy());
		}
	}

	private static class ActiveFrameAdapter implements ChunkProcessor {

		private final TiffMultiFrame owner;

		public ActiveFrameAdapter(TiffMultiFrame owner) {
			this.owner = owner;
		}

		@Override
		public final boolean isReady() {
			// isReady and process read owner.activeFrame directly, while processWith goes through
			// getActiveFrame and its null check.
			return this.owner.activeFrame.isReady();
		}

		@Override
		public final void processWith(IntRect subrect, IntRowSink sink) {
			this.owner.ensureNotDisposed();
			this.owner.getActiveFrame().processWith(subrect.copy(), sink);
		}

		@Override
		public final void process(IntRect subrect, RasterSettings srcOptions, PixelSink sink) {
			this.owner.ensureNotDisposed();
			this.owner.activeFrame.process(subrect.copy(), srcOptions, sink);
		}
	}

}
