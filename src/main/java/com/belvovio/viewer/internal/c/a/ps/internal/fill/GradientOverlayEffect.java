/*
 * Gradient overlay layer effect that keeps its settings in sync with a descriptor object. The
 * constructor creates a GradientFill, subscribes to its settingsChanged event and then reads the
 * descriptor, so later settings changes are written back through saveToResources.
 * loadFromResources and saveToResources walk the descriptor's items by key name, converting
 * opacity between percent and a 0 to 255 byte, and hand the gradient itself to
 * FillDescriptorMapper. apply renders the gradient over the area shared by the image and the layer
 * with renderOverlay, then blends it into the source pixels using the effect's blend mode and
 * opacity.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.fill;

import com.belvovio.viewer.internal.drawing7.Point;
import com.belvovio.viewer.internal.drawing7.Rectangle;
import com.belvovio.viewer.internal.psd.layer.PsdLayer;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.GradientFill;
import com.belvovio.viewer.internal.psd.resources.ClassIdentifier;
import com.belvovio.viewer.internal.c.a.ps.formats.psd.layers.resources.DescriptorItem;
import com.belvovio.viewer.internal.psd.resources.LayerInfoResource;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.BooleanValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.EnumValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.MeasureRecord;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.ObjectValue;
import com.belvovio.viewer.internal.c.a.ps.internal.array.BaseValue;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Binding;
import com.belvovio.viewer.internal.c.a.ps.internal.fillcodec.FillDescriptorMapper;
import com.belvovio.viewer.internal.c.a.ps.internal.fillcodec.GradientRenderer;
import com.belvovio.viewer.internal.imaging.pixels3.CachedImage;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.Pair;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.PixelBlender;
import com.belvovio.viewer.internal.c.a.ps.internal.util.FunctionNameTable;
import com.belvovio.viewer.internal.c.a.ps.internal.util.TypeHelper;

public class GradientOverlayEffect implements LayerEffect
{
	/**
	 * Descriptor the settings are read from and written back to; replaced on every
	 * loadFromResources call.
	 */
	private ObjectValue descriptor;
	private GradientFill effect;
	private boolean enabled = true;
	private long blendMode;
	/**
	 * Opacity on a 0 to 255 scale held in a signed byte, so values above 127 read as negative
	 * unless masked with 0xFF.
	 */
	private byte opacity;
	private boolean present;
	private boolean showInDialog;

	public GradientOverlayEffect(DescriptorItem value)
	{
		// Assigned before subscribing and loading, so a save triggered by a settings change during
		// loading already has a descriptor to write to.
		this.descriptor = (ObjectValue)value;
		this.setEffect(new GradientFill());
		this.getEffect().settingsChanged.add(new Binding()
		{
			@Override
			public String getDelegateId()
			{
				// Prefixing the identity hash makes the id differ between instances of this
				// handler.
				return System.identityHashCode(this)
						+ "Aspose.PSD.FileFormats.Psd.Layers.LayerResources.Lfx2Resources.GradientOverlayEntity.Settings_PointsCountChanged(System.Object,System.EventArgs)";
			}

			@Override
			public void invoke(Object sender, BaseValue args)
			{
				GradientOverlayEffect.this.onSettingsChanged(sender, args);
			}
		});
		this.loadFromResources(value);
	}

	public final GradientFill getEffect()
	{
		return effect;
	}

	public final void setEffect(GradientFill value)
	{
		effect = value;
	}

	@Override
	public final boolean getEnabled()
	{
		return enabled;
	}

	@Override
	public final void setEnabled(boolean value)
	{
		enabled = value;
		// Enabling also marks the effect present; disabling leaves present as it was.
		if (value)
		{
			this.setPresent(true);
		}
	}

	@Override
	public final long getBlendMode()
	{
		return blendMode;
	}

	@Override
	public final void setBlendMode(long value)
	{
		blendMode = value;
	}

	@Override
	public final byte getOpacity()
	{
		return opacity;
	}

	@Override
	public final void setOpacity(byte value)
	{
		opacity = value;
	}

	@Override
	public final int getKind()
	{
		return 3;
	}

	@Override
	public final boolean getPresent()
	{
		return present;
	}

	@Override
	public final void setPresent(boolean value)
	{
		present = value;
	}

	@Override
	public final boolean getShowInDialog()
	{
		return showInDialog;
	}

	@Override
	public final void setShowInDialog(boolean value)
	{
		showInDialog = value;
	}

	@Override
	public final Pair<int[], Rectangle> apply(int[] source, LayerInfoResource layerInfo, Rectangle imageRect, Point alignment, Point pivot, PsdLayer layer)
	{
		// renderOverlay returns gradient pixels laid out with overlaySource's width, where
		// overlaySource is the intersection of imageRect and the layer bounds; those pixels are
		// then blended into source over that region.
		Pair overlayResult = this.renderOverlay(source, layerInfo, imageRect, alignment, pivot, layer);
		int[] overlayPixels = (int[])overlayResult.getFirst();
		Rectangle overlaySource = (Rectangle)overlayResult.getSecond();
		PixelBlender.blendArea(source, imageRect, overlayPixels, overlaySource, this.getBlendMode(), this.getOpacity());
		int[] imagePixels = PixelBlender.cutPixels(source, imageRect, overlaySource);
		return new Pair(imagePixels, overlayResult.getSecond());
	}

	@Override
	public final Pair<int[], Rectangle> renderOverlay(int[] source, LayerInfoResource layerInfo, Rectangle imageRect, Point alignment, Point pivot, PsdLayer layer)
	{
		// Sized to the whole layer but filled with overlaySource's width as stride; the
		// intersection is never larger than the layer, so every index stays in range.
		int[] imagePixels = new int[layer.getWidth() * layer.getHeight()];
		Rectangle layerInfoBounds = new Rectangle(layer.getLeft(), layer.getTop(), layer.getWidth(), layer.getHeight());
		Rectangle overlaySource = Rectangle.intersect(imageRect, layerInfoBounds);
		// No overlap between image and layer: source and imageRect are returned unchanged and
		// nothing is rendered.
		if (overlaySource.isEmpty())
		{
			return new Pair(source, imageRect);
		}

		CachedImage cachedImage = new CachedImage(layer, imageRect.getWidth(), imageRect.getHeight());
		try
		{
			// With align-with-layer the gradient spans the layer bounds, otherwise the whole image
			// rectangle.
			Rectangle rect = this.getEffect().getAlignWithLayer() ? layer.getBoundsRect() : imageRect;
			GradientRenderer overlay = new GradientRenderer(cachedImage, rect, this.getEffect());
			overlay.process(imageRect);
			// x and y are absolute coordinates inside overlaySource; srcX and srcY index the
			// imageRect-sized source and cache, distX and distY the output. Example: imageRect
			// left 10 and overlaySource left 30 turn x 35 into srcX 25 and distX 5.
			for (int x = overlaySource.getLeft(); x < overlaySource.getRight(); x++)
			{
				int srcX = x - imageRect.getLeft();
				int distX = x - overlaySource.getLeft();
				for (int y = overlaySource.getTop(); y < overlaySource.getBottom(); y++)
				{
					int srcY = y - imageRect.getTop();
					int overPixel = cachedImage.getPixel(srcX, srcY).toArgb();
					int imgPixel = source[srcX + srcY * imageRect.getWidth()];
					int distY = y - overlaySource.getTop();
					// Gradient color with the source pixel's alpha
					imagePixels[distX + distY * overlaySource.getWidth()] = overPixel & 0xFFFFFF | imgPixel & 0xFF000000;
				}
			}
		}
		finally
		{
			// Runs even if rendering throws, so the cached image is always disposed.
			if (cachedImage != null)
			{
				cachedImage.dispose();
			}
		}
		return new Pair(imagePixels, overlaySource);
	}

	/**
	 * Handler for the gradient's settingsChanged event: each change rewrites the whole descriptor.
	 */
	private void onSettingsChanged(Object sender, BaseValue args)
	{
		this.saveToResources();
	}

	private static final String ENABLED_KEY			= "enab";
	private static final String PRESENT_KEY			= "present";
	private static final String SHOW_IN_DIALOG_KEY	= "showInDialog";
	private static final String BLEND_MODE_KEY		= "Md  ";
	private static final String OPACITY_KEY			= "Opct";

	/**
	 * The index a key has in this table selects the case in saveToResources and loadFromResources,
	 * so this order must match the case numbers there.
	 */
	private static final FunctionNameTable KEYS = new FunctionNameTable(ENABLED_KEY, PRESENT_KEY, SHOW_IN_DIALOG_KEY, BLEND_MODE_KEY, OPACITY_KEY);
	@Override
	public final void saveToResources()
	{
		// Only items already in the descriptor are updated; a key that is absent is not added, and
		// an item whose type does not match its case throws ClassCastException.
		for (DescriptorItem value : descriptor.getItemArray())
		{
			switch (KEYS.indexOf(value.getKeyName().getClassName()))
			{
				case 0:
					((BooleanValue)value).setValue(this.getEnabled());
					break;
				case 1:
					((BooleanValue)value).setValue(this.getPresent());
					break;
				case 2:
					((BooleanValue)value).setValue(this.getShowInDialog());
					break;
				case 3:
					((EnumValue)value).setEnumName(new ClassIdentifier(FillDescriptorMapper.blendModeName(this.getBlendMode())));
					break;
				case 4:
					((MeasureRecord)value).setValue((this.getOpacity() & 0xFF) / 255.0 * 100.0);
					break;
			}
		}
		// The gradient's own settings are written after the common keys, into the same descriptor.
		FillDescriptorMapper.writeGradientDescriptor(this.getEffect(), this.descriptor);
	}

	public final void loadFromResources(DescriptorItem value)
	{
		this.descriptor = (ObjectValue)value;
		for (DescriptorItem valueWithItem : descriptor.getItemArray())
		{
			String key = valueWithItem.getKeyName().getClassName();
			switch (KEYS.indexOf(key))
			{
				case 0:
					this.setEnabled(((BooleanValue)valueWithItem).getValue());
					break;
				case 1:
					this.setPresent(((BooleanValue)valueWithItem).getValue());
					break;
				case 2:
					this.setShowInDialog(((BooleanValue)valueWithItem).getValue());
					break;
				case 3:
					this.setBlendMode(FillDescriptorMapper.blendModeCode((EnumValue)valueWithItem));
					break;
				case 4:
					// Percent to the 0 to 255 scale with rounding: 50 percent gives 127.5 + 0.5 =
					// 128.0 before the byte conversion.
					this.setOpacity(TypeHelper.toByte(((MeasureRecord)valueWithItem).getValue() * 2.55 + 0.5));
					break;
			}
		}
		// value is the same object just assigned to descriptor, so the gradient and the common
		// keys come from one source.
		FillDescriptorMapper.readGradientFill(this.getEffect(), value);
	}

}
