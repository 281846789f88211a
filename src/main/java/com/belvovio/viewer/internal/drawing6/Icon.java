/*
 * Decodes an image in icon format into a multi-frame bitmap and, when a size is requested, makes
 * one resolution frame current so width, height and size queries report that frame. Constructors
 * read from a stream, from a file path opened as a stream, or from a class resource copied into
 * memory. The copy constructors store the original's bitmap reference and then select a frame on
 * it, while deepClone gives the copy its own cloned bitmap.
 */
package com.belvovio.viewer.internal.drawing6;

import com.belvovio.viewer.internal.core.common.base.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.common.base.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.common.base.internal.Exceptions.IO.FileNotFoundException;
import com.belvovio.viewer.internal.c.a.i.internal.async.Flagged;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.FrameDimension2;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.ImageFormat2;
import com.belvovio.viewer.internal.core.common.base.internal.resources2.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;
import com.belvovio.viewer.internal.c.a.i.internal.streams.StreamUtils;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.sync.Marker;
import com.belvovio.viewer.internal.io.stream2.FileStream2;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

@Marker
public final class Icon implements DeepCloneable, Disposable {
	private Bitmap2 frames;

	/**
	 * Scans the resolution frames for an exact width and height match and stops on it, leaving
	 * that frame current; otherwise the fallback below picks one.
	 */
	private void selectFrame(int dx, int dy) {
		int ji = this.frames.getFrameCount(FrameDimension2.getResolution());
		boolean found = false;
		for (int i = 0; i < ji; i++) {
			this.frames.selectFrameAt(FrameDimension2.getResolution(), i);

			if ((found == false) && (this.frames.getWidth() == dx) && (this.frames.getHeight() == dy)) {
				found = true;
				break;
			}
		}

		if (!found) {
			// No exact size match: choose between the frame closest in average size
			// and the largest frame whose smaller side fits a requested dimension
			int res = (dx + dy) / 2;
			int diff = Integer.MAX_VALUE;
			int ind = 0;
			int ss_diff = 0, Ns = 0;
			int ss_indx = 0;
			// Example for a 20x20 request with 16x16 and 32x32 frames: res is 20, and the 16x16
			// frame is both the largest frame that fits and the closest in average, so it is
			// selected.
			for (int i = 0; i < ji; i++) {
				this.frames.selectFrameAt(FrameDimension2.getResolution(), i);
				int rs = (this.frames.getWidth() + this.frames.getHeight()) / 2;
				int rss = Math.min(this.frames.getHeight(), this.frames.getWidth());
				// A frame fits if its smaller side is no more than at least one requested
				// dimension. For a 0x0 request no frame with a positive side fits, so the
				// closest-average frame, which is then the smallest, wins.
				if ((rss > ss_diff) && ((dx >= rss) || (dy >= rss))) {
					ss_diff = rss;
					ss_indx = i;
				}
				// diff holds the average side of the best candidate so far, not a difference. On a
				// tie in distance, the frame with the larger smaller side is preferred.
				if ((Math.abs(res - rs) < Math.abs(res - diff)) || ((Ns < rss)
						&& (Math.abs(res - rs) == Math.abs(res - diff)))) {
					Ns = rss;
					diff = rs;
					ind = i;
				}
			}

			int index = ind;
			// The fitting frame wins whenever its smaller side is at least that of the
			// closest-average frame.
			if (Ns <= ss_diff) {
				index = ss_indx;
			}

			this.frames.selectFrameAt(FrameDimension2.getResolution(), index);
		}
	}

	/**
	 * A null path is rejected with ArgumentException before any file stream is opened.
	 */
	private static String checkFileName(String value) {
		if (value == null) {
			throw new ArgumentException("Value of 'fileName' cannot be null");
		}
		return value;
	}

	private Icon() {
	}

	Icon(Bitmap2 value) {
		this.frames = value;
	}

	public Icon(Icon original, int width, int height) {
		this.frames = original.frames;
		selectFrame(width, height);
	}

	public Icon(Icon original, DrawContext size) {
		this(original, size.getWidth(), size.getHeight());
	}

	public Icon(Stream2 stream) {
		this(stream, 0, 0);
	}

	public Icon(Stream2 stream, final int width, final int height) {
		this.frames = new Bitmap2(stream, false, ImageFormat2.getIcon());
		selectFrame(width, height);
	}

	public Icon(String path, final int width, final int height) {
		this(new FileStream2(checkFileName(path), false, false), width, height);
	}

	public Icon(String path) {
		this(path, 0, 0);
	}

	public Icon(RuntimeType type, String resource) {
		if (type == null) {
			throw new ArgumentNullException("type");
		}

		// A missing resource is reported as FileNotFoundException only when the memory copy comes
		// back null. No frame is selected here.
		MemoryStream2 stream = StreamUtils
				.toMemoryStream(type.getRuntimeClass().getResourceAsStream(resource));
		if (stream == null) {
			throw new FileNotFoundException("Resource name was not found: `" + resource + "'");
		}
		this.frames = new Bitmap2(stream, false, ImageFormat2.getIcon());
	}

	@Override
	public void dispose() {
	}

	@Override
	public Object deepClone() {
		Icon clone = new Icon();
		clone.frames = (Bitmap2) frames.deepClone();
		return clone;
	}

	/**
	 * Decodes into the existing bitmap object and does not reselect a frame.
	 */
	public void load(Stream2 stream) {
		this.frames.load(stream, ImageFormat2.getIcon());
	}

	public Bitmap2 getFrames() {
		return this.frames;
	}

	@Override
	public String toString() {
		return "(Icon)";
	}

	@Flagged(false)
	public int getWidth() {
		return this.frames.getWidth();
	}

	public DrawContext getSize() {
		return this.frames.getSize();
	}

	@Flagged(false)
	public int getHeight() {
		return this.frames.getHeight();
	}
}
