package com.belvovio.viewer.internal.c.a.cd.g.imageresources;

import com.belvovio.viewer.internal.thirdparty.imaging.core.StreamContainer;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.c.a.cd.g.resources.ISynchronized;

/**
 * The PSD data source base implements common data calculation based on the PSD
 * image header parameters and position in the file.
 */
public abstract class PsdRowSourceBase implements PsdRowSource,
        ISynchronized {

	/** The stream. */
	private final StreamContainer stream;
	
	/** The header. */
	private final PsdHeader header;
	
	/** The data offset. */
	private final long dataOffset;
	
	/** The bytes per row. */
	private final int bytesPerRow;

	/** The sync lock. */
	private final Object syncLock = new Object();
	
	/** The position. */
	private long position = 0;

	/**
	 * Initializes a new instance of the {@code PsdRowSourceBase } class.
	 *
	 * @param streamContainer the stream container
	 * @param dataOffset the data offset
	 * @param psdHeader the PSD header
	 */
	public PsdRowSourceBase(StreamContainer streamContainer, long dataOffset,
			PsdHeader psdHeader) {
		if (streamContainer == null) {
			throw new ArgumentNullException2("streamContainer");
		}
		if (psdHeader == null) {
			throw new ArgumentNullException2("psdHeader");
		}
		// The position is read under the stream's own lock, and later reads seek back to it before
		// decoding.
		synchronized (streamContainer.getSyncRoot()) {
			this.stream = streamContainer;
			this.position = stream.getPosition();
		}

		this.header = psdHeader;
		this.dataOffset = dataOffset;
		long rowLength;
		// 1-bit rows round up to whole bytes, e.g. width 10 gives (10 + 7) / 8 = 2. Other depths
		// use width * depth / 8, e.g. width 10 at depth 16 gives 20.
		if (this.header.getDepth() == 1) {
			rowLength = ((long) psdHeader.getWidth() + 7) / 8;
		} else {
			rowLength = (long) psdHeader.getWidth() * this.header.getDepth() / 8;
		}
		// The length is computed in long so that a huge width fails this check instead of
		// wrapping.
		if (rowLength < 0 || rowLength > Integer.MAX_VALUE) {
			throw new IllegalArgumentException(
					"The image row length is out of the supported range.");
		}
		bytesPerRow = (int) rowLength;
	}

	/**
	 * {@inheritDoc }
	 * <p>
	 * Get length of data in the PSD image.
	 */
	@Override
	public long getDataLength() {
		// The end of the raster is the start offset plus one row per line per channel, e.g. 100 +
		// 20 * (5 * 3) = 400.
		return dataOffset
				+ bytesPerRow
				* ((long) header.getHeight() * header.getChannels());
	}

	/**
	 * Gets the stream.
	 */
	protected StreamContainer getStream() {
		return stream;
	}

	/**
	 * Gets the PSD image header.
	 *
	 */
	protected PsdHeader getHeader() {
		return header;
	}

	/**
	 * Gets the image data start.
	 */
	protected long getDataOffset() {
		return dataOffset;
	}

	/**
	 * Gets the length of the row in bytes.
	 */
	protected int getBytesPerRow() {
		return bytesPerRow;
	}

	protected long getPosition() {
		return position;
	}

	/**
	 * {@inheritDoc }
	 * <p>
	 * Main synchronization root object.
	 */
	@Override
	public Object getSyncRoot() {
		return stream != null ? stream.getSyncRoot() : syncLock;
	}
}
