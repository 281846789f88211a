package com.belvovio.viewer.internal.psd.layer;

import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.psd.image.PsdImage;
import com.belvovio.viewer.internal.c.a.ps.internal.psdwriter.ResourceContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;

/**
 * Palette layer.
 */
public class PaletteLayer extends PsdLayer
{
	/**
	 * Creates new instance of PaletteLayer.
	 * @param container The container.
	 * @param palette   The palette.
	 * @return The new layer.
	 */
	public static PaletteLayer create33(ResourceContainer container, ColorPalette2 palette)
	{
		return new PaletteLayer(container, palette);
	}

	/**
	 * Initializes a new instance of the {@link PaletteLayer} class.
	 *
	 * @param container The container.
	 * @param palette   The palette.
	 */
	PaletteLayer(ResourceContainer container, ColorPalette2 palette)
	{
		this.setHeader(container);
		this.setPalette(palette);
	}

	/**
	 * Determines whether [is all hidden].
	 * 
	 * @return Whether the following layer is hidden or absent.
	 */
	@Override
	public boolean isAllHidden()
	{
		// True means the following layer is hidden, or that there is no following layer.
		LayerRecord layer = this.getLayer();
		return layer == null || !layer.isVisible();
	}

	/**
	 * Returns the layer that follows after-this adjustment layer.
	 * 
	 * @return The layer that follows after-this adjustment layer.
	 */
	public final LayerRecord getLayer()
	{
		PsdImage psdImage = TypeHelper.asType(this.getContainer(),PsdImage.class);
		// Without a PsdImage container there is no layer list to search, so the result is null.
		if (psdImage == null)
		{
			return null;
		}

		LayerGroupFinder finder = new LayerGroupFinder(psdImage);
		int[] range = finder.findGroupStartRange(this);
		// Element 1 of the range is used as an index into the image's layers. A negative value
		// means there is no following layer.
		int layerIndex = range[1];
		if (layerIndex < 0)
		{
			return null;
		}

		// The cast expects a LayerRecord at that index; any other type throws ClassCastException.
		return (LayerRecord) psdImage.getLayers()[layerIndex];
	}
}
