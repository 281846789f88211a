package com.belvovio.viewer.internal.c.a.pd.internal.xobject;

import com.belvovio.viewer.internal.pdf.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.DeviceRgbColorSpace;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Canvas2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SlotRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfBoolean;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.state.PresenterFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imagecodec2.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging7.ScalingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.cache3.ResourceCache;
import com.belvovio.viewer.internal.c.a.pd.internal.widths.GlyphWidthTable;
import com.belvovio.viewer.internal.c.a.pd.internal.stencil.IndexedStencilMask;
import com.belvovio.viewer.internal.c.a.pd.internal.stencil.MonoStencilMask;
import com.belvovio.viewer.internal.c.a.pd.internal.stencil.StencilMaskInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.xobjects.XObjectBase;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.color.DefaultColorConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.shading.BitmapSource;
import com.belvovio.viewer.internal.c.a.pd.internal.shading.ColorValue;
import com.belvovio.viewer.internal.c.a.pd.internal.stream.FilteredStream;
import com.belvovio.viewer.internal.codec.imagefallback.ImageFallbackFilter;
import com.belvovio.viewer.internal.pdf.internal.rendering.operators.DoOperator;

/// <summary>
/// Base class for image XObjects
/// </summary>
public abstract class ImageXObject2 extends XObjectBase implements ImageReader2 {
	// Color conversion
	private ColorConverter2 colorSpace;
	
	private PdfArray decode;
	private PdfArray defaultDecode;
	private StencilMaskInfo stencilMask = null;
	private boolean stencilMaskResolved = false;

	private boolean imageMaskFlag = false;
	private boolean imageMaskResolved = false;

	// lazy loaded props
	private PdfArray matte = null;
	private PdfNumber bitsPerComponentValue;

	/// <summary>
	/// Initializes a new instance of the ImageXObject class
	/// </summary>
	/// <param name="stream">The stream.</param>
	/// <exception cref="ArgumentException3">Invalid type of XObject</exception>
	ImageXObject2(Array2 stream) {
		super(stream);
		// Rejects streams whose Subtype is missing or is not Image.
		if (!hasKey("Subtype") || !"Image".equals(getSubtype().getValue())) {
			throw new ArgumentException3("Invalid type of XObject");
		}
	}

	/// <summary>
	/// Initializes a new instance of the ImageXObject class
	/// </summary>
	/// <param name="store">The document.</param>
	ImageXObject2(EngineObjectStore store) {
		super(store);
	}

	@Override
	public boolean isIndexed() {
		// Requires the active accessor to be a FilteredStream; any other accessor makes the cast
		// throw.
		return (((FilteredStream) (getStreamObject().getActiveAccessor())).getDecoder() instanceof ImageFallbackFilter)
				&& getColorSpace().getLimit() == 2;
	}

	@Override
	public BitmapImage2 getDecodedData() {
		BitmapImage2 bmpJpeg = new BitmapImage2(getStreamObject().getActiveAccessor().getSourceStream());
		bmpJpeg.getHeight();

		return bmpJpeg;
	}

	/// <summary>
	/// Gets the width in samples, of an image XObject.
	/// </summary>
	/// <value>The width.</value>
	@Override
	public PdfNumber getWidth() {
		return getEntry("Width").asNumber();
	}

	/// <summary>
	/// Gets the height in samples, of the image.
	/// </summary>
	/// <value>The height.</value>
	@Override
	public PdfNumber getHeight() {
		return getEntry("Height").asNumber();
	}

	/// <summary>
	/// Gets the color space in which image samples are specified.
	/// </summary>
	/// <value>The color space.</value>
	@Override
	public ColorConverter2 getColorSpace() {
		if (colorSpace == null) {
			// An image mask always gets this color space, and any ColorSpace entry is ignored. The
			// result is cached on first use.
			if (isImageMask()) {
				colorSpace = PdfObjectFactory.createColorSpace(1);
			} else {
				if (hasKey("ColorSpace")) {
					PdfObject prop = getEntry("ColorSpace");
					colorSpace = ResourceCache.getOrCreate(getContext(), prop);
				} else {
					colorSpace = PdfObjectFactory.createColorSpace(2);
				}
			}
		}

		return colorSpace;
	}

	/// <summary>
	/// Gets the number of bits used to represent each color component.
	/// An image mask without this entry uses 1.
	/// </summary>
	/// <value>The bits per component.</value>
	@Override
	public PdfNumber getBitsPerComponent() {
		PdfObject prop = getEntry("BitsPerComponent");
		if (prop != null) {
			return prop.asNumber();
		} else {
			if (isImageMask()) {
				return PdfObjectFactory.createInteger(1);
			} else if (hasFilter("JPXDecode")) {
				// When JPX filter is used BPC may not be present,
				// so it is taken from the encoded image itself
				if (bitsPerComponentValue == null) {
					RasterImage2 image = (RasterImage2) FloatValue.load(getActiveAccessor().getSourceStream().toInputStream());
					try {
						// The bit depth comes from the decoded JPX data, for example 24 bits per
						// pixel over 3 channels gives 8. The value is cached so the image is
						// decoded only once.
						int bpc = image.getBitsPerPixel() / image.getRawDataFormat().getChannelsCount();
						bitsPerComponentValue = new PdfReal(bpc);
					} finally {
						if (image != null)
							image.dispose();
					}
				}
				return bitsPerComponentValue;
			}
		}
		// Returns null for a non-mask image without BitsPerComponent that does not use JPXDecode.
		return null;
	}

	/// <summary>
	/// Gets rendering intent.
	/// </summary>
	/// <value>The rendering intent.</value>
	@Override
	public PdfName2 getRenderingIntent() {
		if (hasKey("Intent")) {
			return getEntry("Intent").asName();
		}

		return null;
	}

	/// <summary>
	/// Gets a flag indicating whether the image is to be treated as
	/// an image mask.
	/// </summary>
	/// <value>The ImageMask entry, or null if it is not present.</value>
	@Override
	public PdfBoolean getImageMask() {
		if (hasKey("ImageMask")) {
			return getEntry("ImageMask").asBoolean();
		}
		return null;
	}

	/// <summary>
	/// Gets an image XObject defining an image mask to be applied to this
	/// image, or an array specifying a range of colors to be applied
	/// to it as a color key mask.
	/// </summary>
	/// <value>The mask.</value>
	@Override
	public PdfObject getMask() {
		if (hasKey("Mask")) {
			return getEntry("Mask");
		}

		return null;
	}

	/**
	 * Builds a new mapper on every call, and the Decode values are read when it is constructed.
	 */
	public DecodeMapper getSharedSerializer() {
		return new DecodeMapper(this);
	}

	/// <summary>
	/// Gets the decode.
	/// </summary>
	/// <value>The decode.</value>
	@Override
	public PdfArray getDecode() {
		// Caches the first result. It stays null, and is recomputed on each call, only when there
		// is no Decode entry and no color space.
		if (this.decode != null)
			return this.decode;

		if (hasKey("Decode")) {
			this.decode = getEntry("Decode").asArray();
		} else // Create default decode array
		{
			if (getColorSpace() != null) {
				this.decode = PdfObjectFactory.createDefaultDecode(this, getBitsPerComponent(), getColorSpace());
			}
		}

		return this.decode;
	}

	public PdfArray getDefaultDecode() {
		if (this.defaultDecode != null)
			return this.defaultDecode;
			

		// Always builds the default array from bit depth and color space, ignoring any Decode
		// entry in the dictionary.
		if (getColorSpace() != null) {
			defaultDecode = PdfObjectFactory.createDefaultDecode(this, getBitsPerComponent(), getColorSpace());
		}

		return this.defaultDecode;
	}

	/// <summary>
	/// Gets the interpolate.
	/// </summary>
	/// <value>The interpolate.</value>
	@Override
	public PdfBoolean getInterpolate() {
		if (hasKey("Interpolate")) {
			return getEntry("Interpolate").asBoolean();
		}

		return null;
	}

	/// <summary>
	/// Gets the alternates.
	/// </summary>
	/// <value>The alternates.</value>
	@Override
	public PdfArray getAlternates() {
		if (hasKey("Alternates")) {
			return getEntry("Alternates").asArray();
		}

		return null;
	}

	/// <summary>
	/// Gets a stream defining a soft-mask image to be used as a source of
	/// mask shape or mask opacity values in the transparent imaging model.
	/// </summary>
	/// <value>The s mask.</value>
	@Override
	public Array2 getSMask() {
		if (hasKey("SMask")) {
			return getEntry("SMask").asStream();
		}

		return null;
	}

	/// <summary>
	/// Gets a matte color to be used in the compositing computation.
	/// The array contains n component values to specify a color in the
	/// image's color space, where n is the number of color components
	/// in the color space.
	/// </summary>
	/// <value>The matte.</value>
	@Override
	public PdfArray getMatte() {
		// An indirect reference is resolved to its array before caching. A missing Matte entry is
		// looked up again on every call.
		if (matte == null && hasKey("Matte")) {
			PdfObject obj = getEntry("Matte");
			// Resolve indirect reference
			if (obj.isReference()) {
				matte = obj.asIndirect().resolve().asArray();
			} else {
				matte = obj.asArray();
			}
		}
		return matte;
	}

	/// <summary>
	/// Gets the s mask in data.
	/// </summary>
	/// <value>The s mask in data.</value>
	@Override
	public PdfNumber getSMaskInData() {
		if (hasKey("SMaskInData")) {
			return getEntry("SMaskInData").asNumber();
		}

		return null;
	}

	/// <summary>
	/// Gets the name.
	/// </summary>
	/// <value>The name.</value>
	@Override
	public PdfName2 getName() {
		if (hasKey("Name")) {
			return getEntry("Name").asName();
		}

		return null;
	}

	/// <summary>
	/// Gets the struct parent.
	/// </summary>
	/// <value>The struct parent.</value>
	@Override
	public PdfNumber getStructParent() {
		if (hasKey("StructParent")) {
			return getEntry("StructParent").asNumber();
		}

		return null;
	}

	/// <summary>
	/// Gets the id.
	/// </summary>
	/// <value>The id.</value>
	@Override
	public EngineReference getId() {
		if (hasKey("ID")) {
			return getEntry("ID").asReference();
		}

		return null;
	}

	/// <summary>
	/// Gets the opi.
	/// </summary>
	/// <value>The opi.</value>
	@Override
	public PdfDictionary2 getOpi() {
		if (hasKey("OPI")) {
			return getEntry("OPI").asDictionary();
		}

		return null;
	}

	/// <summary>
	/// Gets the optional content.
	/// </summary>
	/// <value>The optional content.</value>
	@Override
	public PdfDictionary2 getOptionalContent() {
		if (hasKey("OC")) {
			return getEntry("OC").asDictionary();
		}

		return null;
	}

	/// <summary>
	/// Gets a value indicating whether the image is an image mask.
	/// </summary>
	/// <return><c>true</c> if the ImageMask entry is true.</return>
	@Override
	public boolean isImageMask() {
		if (!imageMaskResolved) {
			// Cached after the first call; a missing ImageMask entry counts as false.
			imageMaskFlag = ((getImageMask() != null) && getImageMask().booleanValue());
			imageMaskResolved = true;
		}
		return imageMaskFlag;
	}

	/// <summary>
	/// Gets the number of components per sample, counting the alpha
	/// channel stored in JPX image data.
	/// </summary>
	/// <returns>The component count.</returns>
	public final int hasDelegate() {
		if (hasFilter("JPXDecode") && (getSMaskInData() != null) && (getSMaskInData().getValue() == 1.0 || getSMaskInData().getValue() == 2.0)) {
			// Alpha channel is stored in the image data
			return getColorSpace().getComponentCount() + 1;
		}

		return getColorSpace().getComponentCount();
	}

	/// <summary>
	/// Gets the stencil mask info reader for this image.
	/// </summary>
	/// <value>The stencil mask info reader or null.</value>
	@Override
	public StencilMaskInfo getStencilMaskInfo() {
		if (!stencilMaskResolved) {
			ImageReader2 sMask = null;

			// A soft mask takes precedence over Mask, and the result is computed once and cached,
			// including a null result.
			if (getSMask() != null) {
				// Resolve indirect reference
				PdfObject obj = getSMask();
				if (getSMask().isReference()) {
					obj = getSMask().asIndirect().resolve();
				}

				// A soft mask that does not resolve to a stream still yields a GlyphWidthTable,
				// built with a null reader.
				if (obj.isStream()) {
					sMask = PdfObjectFactory.createImageReader(obj.asStream());
				}

				stencilMask = new GlyphWidthTable(sMask);
			} else if (getMask() != null) {
				// Resolve indirect reference
				PdfObject obj = getMask();
				if (getMask().isReference()) {
					obj = getMask().asIndirect().resolve();
				}

				if (obj.isStream()) {
					sMask = PdfObjectFactory.createImageReader(obj.asStream());

					// Create mask based on bits per component
					int bits = 1;
					if (sMask.getBitsPerComponent() != null) {
						bits = sMask.getBitsPerComponent().toInt();
					}

					if (bits == 1) {
						stencilMask = new MonoStencilMask(sMask);
					} else {
						stencilMask = new GlyphWidthTable(sMask);
					}
				} else if (obj.isArray()) {
					GenericList mask = new GenericList<>();
					for (PdfObject item : obj.asArray()) {
						// Non-numeric entries are dropped before the length check, so an array
						// containing one can fail that check.
						if (item instanceof PdfNumber) {
							mask.addItem(item.asNumber().toInt());
						}
					}

					// A color key mask needs one min/max pair per component, for example 6 numbers
					// for RGB. Any other count leaves the stencil mask null.
					if (getColorSpace() != null && mask.size() == getColorSpace().getComponentCount() * 2) {
						int[] range = new int[mask.size()];
						for (int i = 0; i < mask.size(); i++) {
							range[i] = (Integer) mask.get_Item(i);
						}
						stencilMask = new IndexedStencilMask(range);
					}
				}
			}

			stencilMaskResolved = true;
		}

		return stencilMask;
	}

	/// <summary>
	/// Gets the filter.
	/// </summary>
	/// <return>The filter.</return>
	@Override
	public final PdfObject getFilter() {
		PdfDictionary2 dict = getDictionary();
		return dict != null ? dict.get("Filter") : null;
	}

	/// <summary>
	/// Renders the image.
	/// </summary>
	/// <param name="document">The document.</param>
	/// <return>Rendered <see cref="BitmapImage2"/></return>
	@Override
	public BitmapImage2 renderImage(Document2 document, int skipDecode, boolean preferTransperent) {
		BitmapImage2 result = null;
		ScalingContext sc = ScalingContext.ofContext(getContext());
		sc.enter();
		try {
			// incrementRetry: 1 gives up, 2 stops retrying, anything else retries
			int retryResult;
			do {
				// Reset on each pass so that a successful decode ends the loop. Only drawing
				// failures are retried; other exceptions propagate at once.
				retryResult = 2;
				try {
					DefaultColorConverter cc = new DefaultColorConverter();
					double[] imageScaling = {0.0};

					BitmapImage2 image = DoOperator.decodeImage(0, getContext(), cc, new ColorValue((byte) 0, (byte) 0, (byte) 0), 1.0F, this, skipDecode, preferTransperent, false, false, false, imageScaling, null);
					double scaleValue = imageScaling[0];

					BitmapSource bs = (BitmapSource) PresenterFactory.createBitmapSource(0, image, false, scaleValue);
					result = bs.toBitmap();
				} catch (RuntimeException ex) {
					if (!ScalingContext.isDrawingFailure(ex)) {
						throw ex;
					}
					retryResult = sc.incrementRetry();
					// A result of 2 after a failure ends the loop without a bitmap, so this method
					// then returns null.
					if (retryResult == 1) {
						throw ex;
					}
				}
			} while (retryResult != 2);
		} finally {
			// Always paired with the enter above, whether the loop succeeds, gives up or throws.
			sc.exit();
		}

		return result;
	}

	@Override
	public BitmapImage2 renderImageCopy(Document2 document, int skipDecode) {
		BitmapImage2 result = null;
		ScalingContext sc = ScalingContext.ofContext(getContext());
		sc.enter();
		try {
			// incrementRetry: 1 gives up, 2 stops retrying, anything else retries
			int retryResult;
			do {
				// Same retry protocol as renderImage; a retry redoes the decode and the canvas
				// drawing from scratch.
				retryResult = 2;
				try {
					DefaultColorConverter cc = new DefaultColorConverter();
					double[] imageScaling = {0.0};

					BitmapImage2 image = DoOperator.decodeImage(0, getContext(), cc, new ColorValue((byte) 0, (byte) 0, (byte) 0), 1.0F, this, skipDecode, true, false, false, false, imageScaling, null);
					double scaleValue = imageScaling[0];

					BitmapSource bs = (BitmapSource) PresenterFactory.createBitmapSource(0, image, new DeviceRgbColorSpace(), true);
					bs.setScale(scaleValue);

					float draftWidth = (bs.toBitmap().getWidth());
					float draftHeight = (bs.toBitmap().getHeight());

					BitmapImage2 canvasImage = ScalingContext.createVolume(TypeHelper.convert(Float.valueOf(draftWidth), 13), TypeHelper.convert(Float.valueOf(draftHeight), 13), 139273);
					Canvas2 canvas = Canvas2.createBuffered(canvasImage);
					// Fills the whole canvas before drawing the image, so areas the bitmap leaves
					// transparent show the fill brush.
					canvas.fillRect(SlotRegistry.getFillBrush(), 0f, 0f, draftWidth, draftHeight);
					canvas.setFillRule(2);
					canvas.setLineCap(3);
					canvas.drawImage(bs.toBitmap(), 0, 0, canvasImage.getWidth(), canvasImage.getHeight());
					result = canvasImage;
				} catch (RuntimeException ex) {
					if (!ScalingContext.isDrawingFailure(ex)) {
						throw ex;
					}

					retryResult = sc.incrementRetry();
					if (retryResult == 1) {
						throw ex;
					}
				}
			} while (retryResult != 2);
		} finally {
			sc.exit();
		}

		return result;
	}

	/// <summary>
	/// Checks whether the image has the given filter assigned
	/// </summary>
	@Override
	public final boolean hasFilter(String name) {
		PdfObject filter = getFilter();
		if (filter == null)
			return false;

		// Filter may be a single name or an array of names. Any other type, and non-name array
		// entries, never match.
		if (filter.isName()) {
			return StringHelper.equals((filter.asName().getValue()), name);
		}
		if (filter.isArray()) {
			PdfArray array = filter.asArray();

			// Check all elements
			for (PdfObject element : array) {
				if (element.isName() && StringHelper.equals(element.asName().getValue(), name)) {
					return true;
				}
			}
		}

		return false;
	}

	public static class DecodeMapper {
		private ImageXObject2 image;
		private double maxValue;
		private double[] decodeMin;
		/// Scale of the linear interpolation of the decoded component.
    private double[] decodeScale;
    /// Base of the linear interpolation of the decoded component.
    private double[] decodeBase;
    private int componentCount;
    private int bitsPerComponent;
    private volatile boolean initialized = false;
    private final Object initLock = new Object();
    double indexMin;
    double indexMax;
    private boolean defaultDecodeFlag;

    public DecodeMapper(ImageXObject2 imageXObject) {
        this.image = imageXObject;
        initialize();
        // This flag records only that the Decode key is absent. An explicit Decode array equal to
        // the default still counts as non-default.
        if (!imageXObject.hasKey("Decode"))
            defaultDecodeFlag = true;
    }

    public final boolean isDefaultDecode()
    {
        return defaultDecodeFlag;
    }

    /**
     * Only valid after initialize has filled decodeBase and decodeScale; component must be below
     * the color space component count.
     */
    public double mapSample(double sample, int component) {
        return decodeBase[component] + sample * decodeScale[component];
    }

    private void initialize() {
        if (!(this.initialized)) {
            synchronized (this.initLock) {
                // Double-checked locking: the flag is volatile and written last, so a thread that
                // sees it true also sees the filled arrays.
                if (!(this.initialized)) {
                    this.componentCount = this.image.getColorSpace().getComponentCount();
                    this.bitsPerComponent = this.image.getBitsPerComponent().toInt();
                    // For example, 8 bits gives 256 here and an index range of 0 to 255.
                    this.maxValue = Math.pow(2, this.bitsPerComponent);

                    this.indexMin = 0;
                    this.indexMax = this.maxValue - 1;

                    // When the image has no Decode entry, getDecode builds a default one, so this
                    // branch still runs whenever a color space is available.
                    if (this.image.getDecode() != null) {
                        this.decodeMin = new double[this.componentCount * 2];
                        this.decodeScale = new double[this.componentCount];
                        this.decodeBase = new double[this.componentCount];

                        for (int component = 0; component < this.componentCount; component++) {
                            // Reads two entries per component, so the Decode array must hold at
                            // least twice the component count or get fails.
                            this.decodeMin[2 * component] = this.image.getDecode().get(2 * component).asNumber().toDouble();
                            this.decodeMin[2 * component + 1] = this.image.getDecode().get(2 * component + 1).asNumber().toDouble();

                            double decMin = this.decodeMin[2 * component];
                            double decMax = this.decodeMin[2 * component + 1];

                            this.decodeBase[component] = decMin;
                            // Each component maps linearly from the sample range onto its Decode
                            // pair. For 8 bits and Decode [0 1] the scale is 1/255, so sample 255
                            // maps to 1.0; an inverted pair [1 0] gives base 1 and scale -1/255.
                            this.decodeScale[component] = (decMax - decMin) / (indexMax - indexMin);
                        }
                    }

                    this.initialized = true;
                }
            }
        }
    }
}

}
