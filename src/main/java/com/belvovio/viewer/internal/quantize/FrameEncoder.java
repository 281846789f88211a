/*
 * Writes a sequence of equal-sized raster frames into a GIF stream. The constructor fixes the
 * frame size, opens the GIF encoder and allocates one pixel buffer of width times height. Each
 * writeFrame call flattens the frame's ARGB pixels into that buffer and indexes them with a
 * distinct-color indexer that falls back to neural quantization past 256 colors. It then writes
 * the palette and indices as one frame. The buffer and indexers are reused across frames, so calls
 * must not overlap, and dispose releases the GIF encoder after the last frame.
 */
package com.belvovio.viewer.internal.quantize;

import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.c.a.s.c.arrays.ArraySlice;
import com.belvovio.viewer.internal.c.a.s.c.arrays.ChainedCall;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Color2;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.ColorRgb;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Point2;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.UnaryFunction;
import com.belvovio.viewer.internal.core.common.platform.graphics.gif.GifEncoder;
import com.belvovio.viewer.internal.core.common.platform.graphics.gif.GifFrame;
import com.belvovio.viewer.internal.core.common.platform.graphics.gif.GifFrameEncoder;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.core.engine.shared.common.pixels.PixelOps;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.icc.util.Pair;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.foundation.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.foundation.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.arrays2.Action;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class FrameEncoder implements Disposable {
	private final Color2[] pixelBuffer;
	private final IntSize frameSize = new IntSize();
	private final GifEncoder writer;
	private ColorIndexer indexer;

	public FrameEncoder(AsyncStream stream, IntSize frameSize) {
		if (stream == null) {
			throw new ArgumentNullException3("stream");
		}

		// Kept in an owned field that writeFrame checks every frame against.
		frameSize.copyTo(this.frameSize);
		this.writer = GifEncoder.create(stream, new Point2(frameSize.getWidth(),
				frameSize.getHeight()), null, (byte) 0);
		// One Color2 slot per pixel; a 320x240 frame needs 76800 slots, which toPixelSegment fills
		// from index 0 on each frame.
		int pixelCount = frameSize.getWidth() * frameSize.getHeight();
		this.pixelBuffer = (Color2[]) SystemArray.toJavaArray(SystemArray
				.createArray(TypeUtil.typeOf(Color2.class), pixelCount));
		// Frames with at most 256 distinct colors are indexed exactly; busier frames go to
		// QuantizingIndexer, whose initial buffer already fits one full frame.
		this.indexer = new DistinctColorIndexer(
				new QuantizingIndexer(pixelCount));
	}

	public final void writeFrame(RasterBitmap frame, int delayTime) {
		if (frame == null) {
			throw new ArgumentNullException3("frame");
		}

		// Rejects any frame whose size differs from the constructor's, since the pixel buffer,
		// indexer buffer and GIF canvas were all sized from it.
		if (IntSize.differs(frame.getSize(), this.frameSize)) {
			throw new ArgumentOutOfRangeException2("frame",
					"frame.Size != FrameSize");
		}

		ArraySlice<Color2> pixels = toPixelSegment(frame);
		byte[] indices = new byte[pixels.getCount()];
		// indices holds one palette position per pixel, in the order forEachPixel produced them,
		// and is filled before the GIF frame is opened.
		IList2<ColorRgb> palette = this.indexer.indexColors(pixels, indices);
		GifFrameEncoder frameEncoder = this.writer.beginFrame(delayTime);

		try {
			GifFrame gifFrame = new GifFrame();
			gifFrame.palette = palette;
			gifFrame.indices = indices;
			// Origin (0,0) and the full frame size make each frame cover the whole canvas.
			gifFrame.frameInfo = new Pair<>(new Point2(0, 0),
					new Point2(frame.getWidth(), frame.getHeight()));
			frameEncoder.writeFrame(gifFrame.copy());
		} finally {
			// The per-frame encoder is disposed even when writing fails, while the outer writer
			// stays open for later frames.
			if (frameEncoder != null) {
				frameEncoder.dispose();
			}

		}
	}

	@Override
	public final void dispose() {
		this.writer.dispose();
	}

	private ArraySlice<Color2> toPixelSegment(RasterBitmap frame) {
		// Starts a slice of length 0 over the shared buffer, so each frame overwrites the previous
		// frame's pixels from index 0 and the count grows by one per appended color.
		final ArraySlice colors = new ArraySlice<>(this.pixelBuffer, 0, 0);
		// converts each ARGB value to a color and appends it to the segment
		ChainedCall chain = new ChainedCall<>(new Action() {
			@Override
			public String getDelegateId() {
				return System.identityHashCode(colors)
						+ "Aspose.Foundation.Gif.Common.Portable.ArraySegmentAsIList<T>.Add(T)";
			}

			public void perform(Color2 color) {
				colors.addItem(color);
			}

			@Override
			public void invoke(Object obj) {
				perform((Color2) obj);
			}
		}, new UnaryFunction() {

			@Override
			public String getDelegateId() {
				return "Aspose.Foundation.Drawing.ArgbColor.FromArgbInt(int)";
			}

			public Color2 toColor(Integer argb) {
				return Color2.fromArgb(argb);
			}

			@Override
			public Object invoke(Object obj) {
				return toColor((Integer) obj);
			}
		});
		// Feeds every ARGB integer of the frame through the chain, which converts it to a Color2
		// and appends it to the slice.
		PixelOps.forEachPixel(frame, new Action() {

			@Override
			public String getDelegateId() {
				return System.identityHashCode(chain)
						+ "Aspose.Foundation.Gif.Common.Portable.ActionWithConvert<TArg,TResult>.Do(TArg)";
			}

			public void perform(Integer argb) {
				chain.apply(argb);
			}

			@Override
			public void invoke(Object obj) {
				perform((Integer) obj);
			}
		});
		return colors;
	}
}
