package com.belvovio.viewer.internal.c.a.pd.internal.codec;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.RasterImage4;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.RenderSettings;
import com.belvovio.viewer.internal.common.shared.pd.internal.dithering.DitherSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.DataStream;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.DataStreamFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.coding.ImageDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.coding.ImageDelegate;
import com.belvovio.viewer.internal.c.a.pd.internal.coding.ImageEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.exif2.ExifMetadata;

/**
 * TIFF image built from a list of frames. Size, depth, resolution and tags come from the active
 * frame. Resize, crop, filters, color model and saving apply to every frame.
 */
public final class TiffImage2 extends RasterImage4 {

	/**
	 * Forwards pixel access to whichever frame is active at call time, so changing the active
	 * frame redirects all later reads and writes.
	 */
	private static class FrameDelegate implements ImageDelegate
	{

		private final TiffImage2 _tiffImage;

		public FrameDelegate(TiffImage2 tiffImage)
		{
			this._tiffImage = tiffImage;
		}

		@Override
		public boolean isDone()
		{
			return this._tiffImage.activeFrame.isDone();
		}

		@Override
		public RenderSettings getPixelBuffer()
		{
			return this._tiffImage.activeFrame.getPixelBuffer();
		}

		@Override
		public void fillPixels(Rectangle2 area, ImageEncoder encoder)
		{
			this._tiffImage.checkNotDisposed();
			// getActiveFrame3 throws when no frame is active. The frame receives area.copy()
			// rather than the caller's rectangle.
			this._tiffImage.getActiveFrame3().fillPixels(area.copy(), encoder);
		}

		@Override
		public void writePixels(Rectangle2 area, RenderSettings settings, ImageDecoder decoder)
		{
			this._tiffImage.checkNotDisposed();
			this._tiffImage.activeFrame.writePixels(area.copy(), settings, decoder);
		}
	}

	private final GenericList<TiffFrame2> frames;

	/**
	 * Image byte order.
	 */
	private int byteOrder;

	private TiffFrame2 activeFrame;

	public TiffImage2(TiffFrame2 frame)
	{
		this.frames = new GenericList<TiffFrame2>();
		this.byteOrder = 18761;

		if (frame == null) {
			throw new ArgumentNullException2("frame");
		}

		// addFrame must run before setActiveFrame, because setActiveFrame rejects any frame whose
		// parent is not this image and addFrame is what sets the parent.
		this.addFrame(frame);
		this.byteOrder = frame.getOptions3().getByteOrder();
		this.setActiveFrame(frame);

		this.setDelegate(new FrameDelegate(this));
	}

	public TiffImage2(TiffFrame2[] frames)
	{
		this.frames = new GenericList<TiffFrame2>();
		// This default stays only when the array is empty. Otherwise the first frame's byte order
		// replaces it.
		this.byteOrder = 18761;

		if (frames == null) {
			throw new ArgumentNullException2("frames");
		}

		// With an empty array no frame is active, so size, depth and resolution accessors throw
		// until a frame is added and made active.
		if (frames.length > 0) {
			this.addFrameRange(frames);
			this.setActiveFrame(frames[0]);
			this.byteOrder = this.getActiveFrame3().getOptions3().getByteOrder();
		}

		this.setDelegate(new FrameDelegate(this));
	}

	/**
	 * Gets image byte order
	 *
	 * @return Return endianness
	 */
	public int getByteOrder()
	{
		checkNotDisposed();
		return this.byteOrder;
	}

	/**
	 * Set byte order for image
	 *
	 * @param value
	 */
	public void setByteOrder(int value)
	{
		checkNotDisposed();
		this.byteOrder = value;
	}

	/**
	 * Gets horizontal image resolution.
	 *
	 * @return The horizontal resolution.
	 */
	@Override
	public double getHorizontalResolution()
	{
		// When the active frame has no XResolution, the base class value is returned instead.
		if (this.getActiveFrame3().getOptions3().getXResolution() == null) {
			return super.getHorizontalResolution();
		} else {
			return this.getActiveFrame3().getOptions3().getXResolution().toFloat();
		}
	}

	/**
	 * Sets horizontal image resolution.
	 *
	 * @param value The horizontal resolution.
	 */
	@Override
	public void setHorizontalResolution(double value)
	{
		// Keeps the current vertical resolution, taken from the frame's YResolution or else the
		// base class, because setResolution always writes both axes.
		if (this.getActiveFrame3().getOptions3().getYResolution() == null) {
			this.setResolution(value, super.getVerticalResolution());
		} else {
			this.setResolution(value, this.getActiveFrame3().getOptions3().getYResolution().toFloat());
		}
	}

	/**
	 * Returns settings for rendering
	 *
	 * @return the color model
	 */
	@Override
	public DitherSettings getRenderOptions()
	{
		return this.activeFrame.getRenderOptions();
	}

	/**
	 * Sets the color model of all frames
	 *
	 * @param value the colorModel
	 */
	@Override
	public void setColorModel(DitherSettings value)
	{
		// Unlike getRenderOptions, which reads only the active frame, this writes to every frame.
		for (int i = 0; i < this.frames.size(); i++) {
			this.frames.get_Item(i).setColorModel(value);
		}
	}

	/**
	 * Gets vertical image resolution.
	 *
	 * @return The vertical resolution.
	 */
	@Override
	public double getVerticalResolution()
	{
		if (this.getActiveFrame3().getOptions3().getYResolution() == null) {
			return super.getVerticalResolution();
		} else {
			return this.getActiveFrame3().getOptions3().getYResolution().toFloat();
		}
	}

	/**
	 * Sets vertical image resolution.
	 *
	 * @param value The vertical resolution.
	 */
	@Override
	public void setVerticalResolution(double value)
	{
		if (this.getActiveFrame3().getOptions3().getXResolution() == null) {
			this.setResolution(super.getHorizontalResolution(), value);
		} else {
			this.setResolution(this.getActiveFrame3().getOptions3().getXResolution().toFloat(), value);
		}
	}

	/**
	 * Gets image color depth.
	 *
	 * @return Integer value of image bit depth.
	 */
	@Override
	public int getBitDepth()
	{
		checkNotDisposed();
		return this.getActiveFrame3().getBitDepth();
	}

	/**
	 * Get current selected frame
	 *
	 * @return IMAGE_FRAME Returns Image Frame
	 */
	public TiffFrame2 getActiveFrame3()
	{
		// Throws when an empty array was passed to the constructor, or after release has cleared
		// the active frame.
		checkNotDisposed();
		if (this.activeFrame == null) {
			throw new InvalidOperationException2(
					"TiffImageException: There is no active frame selected.");
		} else {
			return this.activeFrame;
		}
	}

	/**
	 * Set active frame for image
	 *
	 * @param value TIFF frame
	 */
	public void setActiveFrame(TiffFrame2 value)
	{
		checkNotDisposed();
		// null is accepted and clears the active frame. Any non-null frame must already be owned
		// by this image.
		if ((value != null) && (value.getParent() != this)) {
			throw new InvalidOperationException2(
					"TiffImageException: The active frame cannot be set as it belongs to another image.");
		}
		this.activeFrame = value;

	}

	/**
	 * Returns the frames of the image
	 *
	 * @return Returns frames <see cref="T:IMAGE_FRAME[]"/>.
	 */
	public TiffFrame2[] getFrames()
	{
		checkNotDisposed();
		// A new array is returned, so changing it does not change the frame list.
		TiffFrame2[] frames = new TiffFrame2[this.frames.size()];
		this.frames.copyToTArray(frames, 0);
		return frames;
	}

	/**
	 * Gets the height.
	 *
	 * @return The height.
	 */
	@Override
	public int getHeight()
	{
		checkNotDisposed();
		return this.getActiveFrame3().getHeight();
	}

	@Override
	public int getWidth()
	{
		checkNotDisposed();
		return this.getActiveFrame3().getWidth();
	}

	/**
	 * Checks whether all frames can reuse their stream.
	 */
	@Override
	public final boolean canReuseStream()
	{
		TiffFrame2[] pages = this.getFrames();
		// Stops at the first frame that cannot reuse its stream. An image with no frames returns
		// true.
		boolean result = true;
		for (int i = 0; i < pages.length; i++) {
			result = pages[i].canReuseStream();
			if (!result) {
				break;
			}
		}

		return result;
	}

	/**
	 * Gets exif header of the image
	 *
	 * @return Tag
	 */
	public ExifMetadata getTags()
	{
		return this.activeFrame.getTags();
	}

	public void setTags(ExifMetadata value)
	{
		this.activeFrame.setTags(value);
	}

	/**
	 * Sets the image resolution.
	 *
	 * @param horizontalResolution Image horizontal resolution value.
	 * @param verticalResolution Image vertical resolution value.
	 */
	@Override
	public void setResolution(double horizontalResolution, double verticalResolution)
	{
		// Both resolutions become Rationals with denominator 1 after ValueConverter.toLong.
		this.getActiveFrame3().getOptions3().setXResolution(new Rational(ValueConverter.toLong(Double.valueOf(horizontalResolution))));
		this.getActiveFrame3().getOptions3().setYResolution(
				new Rational(ValueConverter.toLong(Double.valueOf(verticalResolution)))
		);
	}

	/**
	 * Saves every frame to the stream
	 */
	@Override
	public final void writeToStream()
	{
		TiffFrame2[] frames = this.getFrames();
		for (int i = 0; i < frames.length; i++) {
			frames[i].writeToStream();
		}
	}

	/**
	 * Changes bit depth of the active frame
	 *
	 * @param depth New bit dept
	 */
	@Override
	public void setBitDepth(int depth)
	{
		this.getActiveFrame3().setBitDepth(depth);
	}

	/**
	 * Passes the value to setBitDepth of every frame
	 *
	 * @param compression Frame compression
	 */
	public void setCompressionForAll(int compression)
	{
		TiffFrame2[] frameList = this.getFrames();
		for (TiffFrame2 frameImage : frameList) {
			frameImage.setBitDepth(compression);
		}
	}

	/**
	 * Use for apply bitmap filters.
	 *
	 * @param amount
	 * @param grayScale
	 * @param type
	 */
	@Override
	public void applyFilter(float amount, boolean grayScale, int type)
	{
		TiffFrame2[] frameList = this.getFrames();
		for (TiffFrame2 frameImage : frameList) {
			frameImage.applyFilter(amount, grayScale, type);
		}
	}

	/**
	 * Adds the frame.
	 *
	 * @param frameImage
	 * @throws InvalidOperationException2
	 */
	public void addFrame(TiffFrame2 frameImage)
	{
		checkNotDisposed();
		// A frame already owned by this image passes this check and is appended again.
		if ((frameImage.getParent() != null) && (frameImage.getParent() != this)) {
			throw new InvalidOperationException2("TiffImageException: Frame belongs to other image");
		}

		frameImage.setParent((RasterImage2) this);
		this.frames.addItem(frameImage);
	}

	/**
	 * Adds copies of the frames of the given image
	 *
	 * @param image
	 */
	public void setPalette(TiffImage2 image)
	{
		// The count is read once before the loop, so the loop never visits copies it appends, even
		// when image is this image. Null entries are skipped.
		for (int j = 0, count = image.frames.size(); j < count; j++) {
			TiffFrame2 frame = image.frames.get_Item(j);
			if (frame != null) {
				TiffFrame2 clone = TiffFrame2.copyFrame(frame);
				this.addFrame(clone);
			}
		}
	}

	/**
	 * Adds the frame list.
	 *
	 * @param frameImages
	 */
	public void addFrameRange(TiffFrame2[] frameImages)
	{
		checkNotDisposed();
		if (frameImages == null) {
			throw new ArgumentNullException2("TiffImageException: Frames parameter is null");
		}

		// Every element is validated before any parent is set or anything is added, so one bad
		// element leaves the image unchanged.
		for (int i = 0; i < frameImages.length; i++) {
			if (frameImages[i] == null) {
				throw new ArgumentNullException2("TiffImageException: Frame is null or not TiffFrame type");
			}

			if ((frameImages[i].getParent() != this) && (frameImages[i].getParent() != null)) {
				throw new ArgumentException3("TiffImageException: Frame belongs to other image");
			}
		}

		for (TiffFrame2 frameImage : frameImages) {
			frameImage.setParent((RasterImage2) this);
		}

		this.frames.addRange(ArrayUtil.asEnumerable(frameImages));
	}

	/**
	 * Inserts the frame.
	 *
	 * @param index The index.
	 * @param frameImage The frame.
	 */
	public void insertFrame(int index, TiffFrame2 frameImage)
	{
		checkNotDisposed();
		if (frameImage == null) {
			throw new ArgumentNullException2("TiffImageException: Frame Is NULL");
		}

		if ((frameImage.getParent() != this) && (frameImage.getParent() != null)) {
			throw new ArgumentException3("TiffImageException: Frame belongs to other image");
		}

		// The index must name an existing position. Appending at size() is rejected, and so is
		// every insert into an empty image.
		if ((this.frames.size() > index) && (index >= 0)) {
			frameImage.setParent((RasterImage2) this);
			this.frames.insertItem(index, frameImage);
		} else {
			throw new ArgumentException3("TiffImageException: Invalid index or Frame is null");
		}
	}

	/**
	 * Removes the frame at.
	 *
	 * @param index The index.
	 * @return removed image
	 */
	public TiffFrame2 removeFrameAt(int index)
	{
		checkNotDisposed();
		if ((index < 0) || (index >= this.frames.size())) {
			throw new ArgumentException3("TiffImageException: Invalid index");
		}

		TiffFrame2 removeImage = this.frames.get_Item(index);
		// getActiveFrame3 throws when no frame is active, so removal needs one. The active frame
		// and the only remaining frame cannot be removed.
		if (this.getActiveFrame3() == removeImage) {
			throw new InvalidOperationException2("TiffImageException: Unable to remove current frame");
		}

		if (this.frames.size() <= 1) {
			throw new InvalidOperationException2("TiffImageException: Unable to remove last frame");
		}

		this.frames.removeAt(index);
		return removeImage;
	}

	/**
	 * Removes the frame.
	 *
	 * @param frameImage The frame.
	 */
	public void removeFrame(TiffFrame2 frameImage)
	{
		checkNotDisposed();
		if (frameImage == null) {
			throw new ArgumentNullException2("frame");
		}

		// Unlike removeFrameAt, this requires the frame to be owned by this image.
		if (frameImage.getParent() != this) {
			throw new ArgumentOutOfRangeException2("frame", "The frame does not belong to the current TIFF image.");
		}

		if (this.getActiveFrame3() == frameImage) {
			throw new InvalidOperationException2("TiffImageException: Unable to remove current frame");
		}

		if (this.frames.size() <= 1) {
			throw new InvalidOperationException2("TiffImageException: Unable to remove last frame");
		}

		this.frames.removeItem(frameImage);
	}

	/**
	 * Resize image dimenssions and resize existing pixels
	 *
	 * @param width New width
	 * @param height New height
	 * @param dither Type of new color dithering
	 */
	@Override
	public void setDimensions(int width, int height, int dither)
	{
		checkNotDisposed();
		for (TiffFrame2 f : this.frames) {
			f.setDimensions(width, height, dither);
		}
	}

	public void setGeometry(int left, int top)
	{
		checkNotDisposed();
		for (TiffFrame2 pic : this.frames) {
		}
	}

	public void updateGeometry(int width, int height)
	{
		checkNotDisposed();
		for (TiffFrame2 pic : this.frames) {
		}
	}

	/**
	 * Change frame dimensions with scale stretch/compress
	 *
	 * @param newWidth New frame width
	 * @param newHeight New frame height
	 * @param dither Pixel Color dithring type
	 */
	public void resizeFrames(int newWidth, int newHeight, int dither)
	{
		// Scale factors are taken from the active frame's size and applied to each frame's own
		// size. For example, a new width of 400 over an active width of 200 gives dx 2, so a
		// 50-wide frame gets 100.5 before integer conversion.
		double dx = TypeHelper.toScaledDouble(newWidth, 9);
		dx = dx / this.getWidth();

		double dy = TypeHelper.toScaledDouble(newHeight, 9);
		dy = dy / this.getHeight();

		for (TiffFrame2 frame : this.frames) {
			frame.setDimensions(
					TypeHelper.toScaledInt(Double.valueOf(dx * frame.getWidth() + 0.5), 14),
					TypeHelper.toScaledInt(Double.valueOf(dy * frame.getHeight() + 0.5), 14),
					dither);
		}
	}

	/**
	 * Applies the specified rectangle to all frames
	 *
	 * @param cropRect Rectangle with coords and size
	 */
	@Override
	public void clearRegion(Rectangle2 cropRect)
	{
		checkNotDisposed();
		// Empty rectangles and negative coordinates or sizes are rejected before any frame is
		// touched.
		if (cropRect.isEmpty() || (cropRect.getX() < 0) || (cropRect.getY() < 0) || (cropRect.getWidth() < 0)
				|| (cropRect.getHeight() < 0)) {
			throw new ArgumentException3("Rectangle incorrect.", "rectangle");
		}

		for (int i = 0; i < this.frames.size(); i++) {
			// Each frame gets its own copy of the rectangle. On failure, frames before index i
			// stay modified, and the error reports i.
			try {
				this.frames.get_Item(i).clearRegion(cropRect.copy());
			} catch (RuntimeException ex) {
				throw new InvalidOperationException2(
						StringHelper.concat(new String[]{"ImageException: Can't crop image. Frame index: ", IntParser.format(i)}),
						ex);
			}
		}
	}

	/**
	 * Crops all frames
	 *
	 * @param width Width for region
	 * @param height Height for region
	 * @param depth Depth
	 * @param dither Dithering type
	 */
	@Override
	public void crop(int width, int height, int depth, int dither)
	{
		checkNotDisposed();
		for (int i = 0; i < this.frames.size(); i++) {
			try {
				// Frames before index i are already cropped when a later frame fails.
				this.frames.get_Item(i).crop(width, height, depth, dither);
			} catch (RuntimeException ex) {
				throw new InvalidOperationException2(
						StringHelper.concat(new String[]{"ImageException: Can't crop image. Frame index: ", IntParser.format(i)}),
						ex);
			}
		}
	}

	/**
	 * Provides Tiff saving logic
	 * <p>
	 * Saves a image to a stream
	 *
	 * @param tiffStream
	 */
	@Override
	protected void assignStream(Stream tiffStream)
	{
		this.checkNotDisposed();
		// The stream uses the image's byteOrder, so setByteOrder affects the output regardless of
		// the frames' own options.
		this.writeFrames(DataStreamFactory.create(tiffStream, this.byteOrder));
	}

	/**
	 * Disposes all frames and releases the resources
	 */
	@Override
	protected void releaseManaged()
	{
		checkNotDisposed();

		// Frames are disposed before the list is cleared and the active frame dropped. After this,
		// getActiveFrame3 throws.
		for (TiffFrame2 frame : this.frames) {
			frame.dispose();
		}

		this.frames.clear();
		this.activeFrame = null;

		super.releaseManaged();
	}

	@Override
	protected void writePixels(Rectangle2 doubleBlockRect, int[] blockOfPixels)
	{
		checkNotDisposed();

		this.getActiveFrame3().writeRegion(doubleBlockRect.copy(), blockOfPixels);
	}

	private void writeFrames(DataStream stream)
	{
		checkNotDisposed();

		// Rewinds to offset 0 so the header is always written at the start of the stream, whatever
		// its current position.
		stream.getStream().seek(0L, 0);
		TiffDirectory.writeHeader(stream);

		for (int i = 0; i < this.frames.size(); i++) {
			TiffFrame2 frame = this.frames.get_Item(i);
			// Frames are written in list order, and only the final one is flagged as last.
			TiffFrame2.writeFrame(frame, stream, i == (this.frames.size() - 1), frame.getOptions3(),
					frame.getTags());
		}
	}
}
