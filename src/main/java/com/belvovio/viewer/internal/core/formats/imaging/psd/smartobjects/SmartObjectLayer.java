/*
 * Represents a layer that holds an embedded or placed image and redraws it into the layer's
 * pixels. When the resource list changes, refreshResources selects the governing WarpBase
 * resource. When the container changes, the converter is taken from the parent PsdImage. Rendering
 * then loads a source image from the resource's output buffer through that converter. If the
 * source is raster, it can rescale the two stored quadrilaterals and bounds to the source
 * resolution. Finally, it resamples the source pixels through the non-affine quadrilateral into
 * the layer bounds.
 */
package com.belvovio.viewer.internal.core.formats.imaging.psd.smartobjects;

import com.belvovio.viewer.internal.core.formats.imaging.ColorTable;
import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.core.formats.imaging.Resolution;
import com.belvovio.viewer.internal.codepages.Size2;
import com.belvovio.viewer.internal.core.formats.imaging.common.exceptions.InvalidDataException;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PsdImage;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PsdLayerConverter;
import com.belvovio.viewer.internal.values.MeasureUnit;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.cd.g.geometry6.DoublePoint;
import com.belvovio.viewer.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.core.formats.imaging.psd.imagebase.ContextStrategy;
import com.belvovio.viewer.internal.core.formats.imaging.psd.imagebase.ConverterFactory;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PhysicalSizeElement;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.core.formats.imaging.psd.layers.LayerData;
import com.belvovio.viewer.internal.c.a.cd.g.filters.LayerIdMap;
import com.belvovio.viewer.internal.c.a.cd.g.filters.LayerTransformer;
import com.belvovio.viewer.internal.c.a.cd.g.filters.PsdLayer;
import com.belvovio.viewer.internal.c.a.cd.g.filters.RotateFlipTransform;
import com.belvovio.viewer.internal.core.formats.imaging.psd.png.PngImage;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.PlacedObject;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ResourceGroup;
import com.belvovio.viewer.internal.core.formats.imaging.psd.resources.SmartEmbeddedResource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.WarpBase;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposables;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.shaded.imaging.drawing.core.warping.PixelResampler;
import com.belvovio.viewer.internal.shaded.imaging.drawing.core.warping.Quadrilateral;

public class SmartObjectLayer extends PsdLayer
{

	/**
	 * Set only by onContainerChanged, and null when the parent is not a PsdImage. createConverter
	 * and writeContents dereference it.
	 */
	private PsdLayerConverter renderer;
	/**
	 * Chosen by findPlacedResource whenever resources change; a PlacedObject takes priority over a
	 * plain WarpBase.
	 */
	private WarpBase layerResource;
	/**
	 * Both indices stay -1 until refreshResources finds a matching resource.
	 */
	private int placedIndex = -1;
	private int smartIndex = -1;


	public SmartObjectLayer(PsdHeader header, ColorTable colorTable, LayerIdMap cache, ContentHeader[] resources)
	{
		this(header, colorTable);
		// Each resource gets the header as its container before the list is installed; a null
		// array skips this step.
		if (resources != null)
		{
			for (ContentHeader currentResource : resources)
			{
				currentResource.setContainer(header);
			}
		}

		setResources(resources);
		setLayerTransformer(new LayerTransformer(this, cache));
	}


	private SmartObjectLayer(PsdHeader header, ColorTable colorTable)
	{
		setHeader(header);
		setColorTable(colorTable);
		// LayerData receives the header and color table, so both must be set before this line.
		setLayerData(new LayerData(this, colorTable, header));
	}


	/**
	 * Reads the resource's bounds, which are separate from the layer's own bounds set through
	 * setBounds.
	 */
	public final Rectangle2 getBounds12()
	{
		return layerResource.getBounds();
	}


	public final void setBounds2(Rectangle2 value)
	{
		layerResource.setBounds(value);
	}


	public final void setSmartObjectContents(byte[] value)
	{
		writeContents(value);
	}


	/**
	 * Only a PlacedObject resource carries the non-affine quadrilateral; any other WarpBase throws
	 * here. The same applies to the setter and to the rendering paths that use it.
	 */
	public final Quadrilateral getNonAffineTransformMatrix()
	{
		PlacedObject placedObject = TypeHelper.tryCast(layerResource, PlacedObject.class);
		if (placedObject != null)
		{
			return new Quadrilateral(placedObject.getNonAffineValues());
		}

		throw new NotSupportedException2("The outdated PlLd resource does not contain NonAffineTransformMatrix. Consider upgrading it.");
	}


	public final void setNonAffineTransformMatrix(Quadrilateral value)
	{
		PlacedObject placedObject = TypeHelper.tryCast(layerResource, PlacedObject.class);
		if (placedObject != null)
		{
			placedObject.setNonAffineValues(value.toDoubleArray());
		}
		else
		{
			throw new NotSupportedException2("The outdated PlLd resource does not contain NonAffineTransformMatrix. Consider upgrading it.");
		}
	}


	public final Quadrilateral getTransformMatrix()
	{
		return new Quadrilateral(layerResource.getTransformMatrix());
	}


	public final void setTransformMatrix(Quadrilateral value)
	{
		layerResource.setTransformMatrix(value.toDoubleArray());
	}


	public final ConverterFactory createConverter(ContextStrategy ctx)
	{
		// The source image is decoded from the resource's output buffer by the converter taken
		// from the parent PsdImage.
		Disposables buffer = layerResource.getOutputBuffer();
		return renderer.loadLayer(buffer, ctx);
	}


	public final void renderPreview()
	{
		try
		{
			// A null context is passed, and the converter is disposed in every case. Any
			// RuntimeException from loading or drawing is swallowed, so a failed preview leaves
			// the layer unchanged without raising an error.
			ConverterFactory converter = createConverter(null);
			try
			{
				// Passing true skips the resolution and layout recalculation, so only the pixels
				// are redrawn.
				renderSmartObject(converter, null, true);
			}
			finally
			{
				if (converter != null)
				{
					converter.dispose();
				}
			}
		}
		catch (RuntimeException ignored)
		{
		}
	}


	/**
	 * The one-element arrays act as out parameters and are reset to -1 first. A WarpBase that is
	 * not a PlacedObject is cast to SmartEmbeddedResource and its index goes to placedIndex. A
	 * PlacedObject's index goes to smartIndex. A later match of the same kind overwrites an
	 * earlier one.
	 */
	public static WarpBase findPlacedResource(ContentHeader[] resources, int[] placedIndex, int[] smartIndex)
	{
		placedIndex[0] = -1;
		smartIndex[0] = -1;

		SmartEmbeddedResource smartObject = null;
		PlacedObject placedObject = null;
		for (int i = 0; i < resources.length; i++)
		{
			ContentHeader current = resources[i];
			WarpBase isPlaced = TypeHelper.tryCast(current, WarpBase.class);
			if (isPlaced != null)
			{
				PlacedObject isPlacedObject = TypeHelper.tryCast(current, PlacedObject.class);
				if (isPlacedObject == null)
				{
					smartObject = (SmartEmbeddedResource) isPlaced;
					placedIndex[0] = i;
				}
				else
				{
					placedObject = isPlacedObject;
					smartIndex[0] = i;
				}

				// Scanning stops once one resource of each kind has been seen.
				if (smartObject != null && placedObject != null)
				{
					break;
				}

			}

		}

		validateResources(placedObject, smartObject);
		// After validation, the PlacedObject wins when both kinds are present.
		return placedObject == null ? smartObject : placedObject;
	}


	public final void renderSmartObject(ConverterFactory converter, Resolution resolution, boolean sourceResolutionLoaded)
	{
		// Only the precision values 0 to 3 are handled here. A non-raster converter sets 1
		// (PhysicalSizeElement) or 0, unless the value is already 3. A raster converter raises 0
		// or 1 to 2 and then draws.
		int precision = layerResource.getPrecision();
		RasterImageBase dumpReloadSource = TypeHelper.tryCast(converter, RasterImageBase.class);
		if (dumpReloadSource == null)
		{
			if (precision != 3)
			{
				layerResource.setPrecision(TypeHelper.isInstance(converter, PhysicalSizeElement.class) ? 1 : 0);
			}
		}
		else
		{
			if (precision == 0 || precision == 1)
			{
				layerResource.setPrecision(2);
			}
			renderSmartLayer(dumpReloadSource, resolution, sourceResolutionLoaded);
		}

	}


	@Override
	public void onContainerChanged()
	{
		super.onContainerChanged();
		// Re-fetched on every container change so the converter follows the current parent.
		renderer = getPsdLayerConverter();
	}


	@Override
	public void onResourcesChanged()
	{
		super.onResourcesChanged();
		// The governing resource is re-selected after every resource change, and invalid
		// combinations throw InvalidDataException from here.
		refreshResources();
	}


	public final void setResolution(Disposables output)
	{
		layerResource.writeTo(output);
	}


	private static void validateResources(PlacedObject placedObject, SmartEmbeddedResource smartObject)
	{
		// Throws when neither kind is found. It also throws when both are found and the placed
		// object is a ResourceGroup; other pairs pass.
		if (placedObject == null)
		{
			if (smartObject == null)
			{
				throw new InvalidDataException("No placed or smart object resource is found.");
			}

		}
		else if (smartObject != null && TypeHelper.isInstance(placedObject, ResourceGroup.class))
		{
			throw new InvalidDataException("Both placed and smart embedded object resources is found.");
		}

	}


	private static Resolution createResolution(RasterImageBase converter)
	{
		Resolution resolution = new Resolution();
		resolution.setHorizontalResolution(converter.getHorizontalResolution());
		resolution.setVerticalResolution(converter.getVerticalResolution());
		// Horizontal and vertical values are checked independently, so a PNG can keep one stored
		// axis and default the other.
		boolean cmyk = converter.getColorMode() == 4L;
		PngImage png = TypeHelper.tryCast(converter, PngImage.class);
		// CMYK sources and PNGs without a stored density fall back to 72 dpi
		if (cmyk || png != null && MathOps.abs(png.getInfo().getHorizontalDensity()) < Float.MIN_VALUE)
		{
			resolution.setHorizontalResolution(72.0);
		}

		if (cmyk || png != null && MathOps.abs(png.getInfo().getVerticalDensity()) < Float.MIN_VALUE)
		{
			resolution.setVerticalResolution(72.0);
		}

		return resolution;
	}


	private void renderSmartLayer(RasterImageBase converter, Resolution resolution, boolean forceNoRecalc)
	{
		// When the caller marks the source resolution as loaded, the transforms and bounds are
		// left as they are. Otherwise, the supplied resolution, or one derived from the source,
		// drives updateLayout.
		if (!forceNoRecalc)
		{
			if (resolution == null)
			{
				resolution = createResolution(converter);
			}

			DoublePoint scale = computeScale(resolution);
			updateLayout(converter.getSize(), scale);
		}

		int[] pixels = converter.readPixels(converter.getBounds());
		// The non-affine quadrilateral is shifted by the layer's location before sampling.
		Quadrilateral transform = Quadrilateral.translate(getNonAffineTransformMatrix(), Point2.fromPoint(getBounds11().getLocation()));
		// The output buffer matches the layer size, which updateLayout may just have changed.
		int[] result = new int[getWidth() * getHeight()];
		PixelResampler sampler = new PixelResampler(pixels, converter.getSize(), transform);
		sampler.render(result, getSize());
		writePixels(getBounds(), result);
	}


	private void updateLayout(Size2 size, DoublePoint scale)
	{
		// The resource bounds are read here, before setBounds2 overwrites them below, so this
		// order matters. For example, scale 2, resource width 100 and source width 200 give an x
		// factor of 2 × 100 / 200 = 1.
		DoublePoint parentScale = DoublePoint.multiply(scale, new DoublePoint((double) getBounds12().getWidth() / (double) size.getWidth(), (double) getBounds12().getHeight() / (double) size.getHeight()));
		// Scaling is centred on the point where the quadrilateral's diagonals cross.
		DoublePoint origin = getNonAffineTransformMatrix().getDiagonalIntersection();
		RotateFlipTransform transform = new RotateFlipTransform(origin.getX(), origin.getY());
		// The same scaling step is applied first to the transform matrix and then to the
		// non-affine matrix. Each result is stored before the next step reads it.
		transform.appendCurrent(getTransformMatrix());
		transform.rotateAbout(parentScale.getX(), parentScale.getY(), 0);
		setTransformMatrix(transform.getBackupMatrix());
		transform.appendCurrent(getNonAffineTransformMatrix());
		transform.rotateAbout(parentScale.getX(), parentScale.getY(), 0);
		setNonAffineTransformMatrix(transform.getBackupMatrix());
		double x = getNonAffineTransformMatrix().getMinX();
		double y = getNonAffineTransformMatrix().getMinY();
		// Rounding is half-even, so 2.5 becomes 2 and 3.5 becomes 4.
		int newWidth = TypeHelper.toInt(MathOps.roundHalfEven(getNonAffineTransformMatrix().getWidth()));
		int newHeight = TypeHelper.toInt(MathOps.roundHalfEven(getNonAffineTransformMatrix().getHeight()));
		int newX = TypeHelper.toInt(MathOps.roundHalfEven(x));
		int newY = TypeHelper.toInt(MathOps.roundHalfEven(y));
		setBounds(new Rectangle2(newX, newY, newWidth, newHeight));
		// The resource bounds, and a PlacedObject's width and height, are reset to the source
		// image's pixel size.
		setBounds2(new Rectangle2(0, 0, size.getWidth(), size.getHeight()));
		PlacedObject placed = TypeHelper.tryCast(layerResource, PlacedObject.class);
		if (placed != null)
		{
			placed.setWidth(size.getWidth());
			placed.setHeight(size.getHeight());
		}

	}


	private DoublePoint computeScale(Resolution resolution)
	{
		PlacedObject placed = TypeHelper.tryCast(layerResource, PlacedObject.class);
		if (placed == null)
		{
			return new DoublePoint(1, 1);
		}

		// Only this one unit code is accepted; any other code throws, naming the unit.
		if (placed.getResultInt() != 592606060)
		{
			throw new NotSupportedException2(Strings.join(new String[] { MeasureUnit.toString(MeasureUnit.class, placed.getResultInt()), " is not supported." }));
		}

		double result = placed.getResultValue();
		// Each axis is the target resolution divided by the stored value, rounded to 6 decimals.
		// For example, 300 / 72 gives 4.166667.
		double horizontal = MathOps.round(resolution.getHorizontalResolution() / result, 6);
		double vertical = MathOps.round(resolution.getVerticalResolution() / result, 6);
		return new DoublePoint(horizontal, vertical);
	}


	private void writeContents(byte[] value)
	{
		// A null check runs before any buffer is touched, so the resource stays unchanged on null
		// input.
		if (value == null)
		{
			throw new ArgumentNullException2("data", "Smart object layer contents cannot be null.");
		}

		Disposables resource = layerResource.getOutputBuffer();
		renderer.setContents(resource, value);
	}


	private PsdLayerConverter getPsdLayerConverter()
	{
		PsdImage root = TypeHelper.tryCast(getParent(), PsdImage.class);
		return root == null ? null : root.getMetadata();
	}


	private void refreshResources()
	{
		// The current indices are wrapped only to match the out-parameter signature;
		// findPlacedResource resets them before scanning.
		int[] placedIndexRef = { placedIndex };
		int[] smartIndexRef = { smartIndex };
		layerResource = findPlacedResource(getResources(), placedIndexRef, smartIndexRef);
		placedIndex = placedIndexRef[0];
		smartIndex = smartIndexRef[0];
	}
}
