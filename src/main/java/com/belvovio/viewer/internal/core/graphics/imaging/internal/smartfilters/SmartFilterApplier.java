package com.belvovio.viewer.internal.core.graphics.imaging.internal.smartfilters;

import com.belvovio.viewer.internal.core.graphics.imaging.RasterImage;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.imaging.core.image.internal.filterfx.FilterFactory;
import com.belvovio.viewer.internal.imaging.core.image.internal.filterfx.FilterState;
import com.belvovio.viewer.internal.imaging.core.image.internal.filters.Filter;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.fills.ShapeFill;
import com.belvovio.viewer.internal.imaging.adjustments.PixelConverter;
import com.belvovio.viewer.internal.layers.ChannelInfo;
import com.belvovio.viewer.internal.layers.LayerRecord;
import com.belvovio.viewer.internal.layers.PsdLayer;
import com.belvovio.viewer.internal.layers.TextItem;
import com.belvovio.viewer.internal.c.a.i.internal.smartobject.SmartObjectLayer;

public final class SmartFilterApplier {

	/**
	 * Applies smart filters to the layer. A smart object layer receives the filters as items,
	 * any other layer gets them applied to its pixels.
	 *
	 * @param layer The layer to apply the filter.
	 * @param filters List of smart filters to be applied to the layer.
	 */
	public static void applySmartFilters(RasterImage layer, Filter... filters) {
		// An empty or null filter list returns before the support check, so an unsupported layer
		// with no filters raises nothing.
		if (filters == null || filters.length == 0) {
			return;
		}

		// Rejects unsupported layer types before any pixels are loaded or any descriptor is added
		// to a smart object.
		checkSmartFilterSupport(layer);

		// A smart object layer only records the filter descriptors in its filter list; its pixels
		// are not changed here.
		if (TypeHelper.isInstance(layer, SmartObjectLayer.class)) {
			SmartObjectLayer smartObjectLayer = (SmartObjectLayer) layer;
			ObjectList layerItems = smartObjectLayer.getSmartFilters().getFilterList();
			for (Filter filter : filters) {
				layerItems.addItem(filter.getDescriptor());
			}
		} else {
			// The whole layer is loaded as ARGB32 and saved with the transform the filter state
			// reports, since that transform can differ from the original bounds.
			int[] pixels = layer.loadArgb32Pixels(layer.getBounds());
			FilterState context = new FilterState(pixels, layer.getBounds());
			applySmartFiltersToPixels(context, filters);
			layer.saveArgb32Pixels(context.getTransform(), context.getValues());
		}
	}

	/**
	 * Applies smart filters to a set of pixels represented as the {@link FilterState} object.
	 *
	 * @param context The pixels to apply the filter.
	 * @param filters List of smart filters to be applied to the pixels.
	 */
	public static void applySmartFiltersToPixels(FilterState context, Filter... filters) {
		if (filters == null || filters.length == 0) {
			return;
		}

		// Filters run in array order, each on the state returned by the one before. Disabled
		// filters and filters with no adapter are skipped.
		for (Filter filter : filters) {
			if (filter.isEnabled()) {
				FilterAdapter adapter = FilterFactory.createFilter(filter);
				if (adapter != null) {
					context = adapter.apply(context);
				}
			}
		}
	}

	/**
	 * Applies smart filters to the layer mask and the mask channels of the layer.
	 *
	 * @param document The layer to apply the filter.
	 * @param filters List of smart filters to be applied to the layer.
	 */
	public static void applySmartFiltersToDocument(PsdLayer document, Filter... filters) {
		if (filters == null || filters.length == 0) {
			return;
		}

		LayerRecord info = document.getLayerMask();

		// The mask holds one byte per pixel. It is widened to opaque gray ARGB so the filters see
		// it like layer pixels, then reduced back to bytes.
		FilterState context = new FilterState(grayToArgb(info.getChannelData())
				, info.getBounds());
		applySmartFiltersToPixels(context, filters);
		info.setChannelData(argbToGray(context.getValues()));
		info.setBounds(context.getTransform());

		for (ChannelInfo ch : document.getChannels()) {
			// layer mask channels
			if (ch.getChannelId() == -2 || ch.getChannelId() == -3) {
				// Each mask channel starts from the bounds left by the previous pass and updates
				// them afterwards.
				context = new FilterState(grayToArgb(ch.getExtraData()), info.getBounds());
				applySmartFiltersToPixels(context, filters);
				ch.setExtraData(argbToGray(context.getValues()));
				// Pixel data is set to the same array that was just stored as extra data.
				ch.setPixelData(ch.getExtraData());
				// raw (uncompressed) data
				ch.setCompressionType((short) 0);
				info.setBounds(context.getTransform());
			}
		}
	}

	/**
	 * Text and shape-fill layers must be rasterized or made smart objects first. Pixel-converter
	 * layers are rejected outright. The message names the runtime type.
	 */
	private static void checkSmartFilterSupport(RasterImage layer) {
		if (TypeHelper.isInstance(layer, TextItem.class) || TypeHelper.isInstance(layer, ShapeFill.class)) {
			String message = "Can't apply a smart filter to the layer of type '{0}'. This layer must be rasterized or " +
					"converted to a smart object before proceeding.";
			throw new ArgumentException(StringHelper.format(message, new Object[]{TypeNames.getType(layer).getName()}));
		}
		if (TypeHelper.isInstance(layer, PixelConverter.class)) {
			String message = "Smart filters is not support to the layer of type '{0}'.";
			throw new ArgumentException(StringHelper.format(message, new Object[]{TypeNames.getType(layer).getName()}));
		}
	}

	private static int[] grayToArgb(byte[] gray) {
		int[] argb = new int[gray.length];
		for (int i = 0; i < gray.length; i++) {
			byte color = gray[i];
			// The mask is turned into opaque gray: a mask byte of -1 masks to 255 and gives
			// 0xFFFFFFFF.
			int a = 255;
			int r = color & 0xFF;
			int g = color & 0xFF;
			int b = color & 0xFF;
			argb[i] = (a << 24) | (r << 16) | (g << 8) | b;
		}
		return argb;
	}

	private static byte[] argbToGray(int[] argb) {
		byte[] gray = new byte[argb.length];
		for (int i = 0; i < argb.length; i++) {
			int color = argb[i];
			// Alpha is dropped. The weights sum to 1.0, so r = g = b = 200 gives 200. The min
			// keeps rounding from going past 255.
			int r = (byte) ((color >> 16) & 0xFF) & 0xFF;
			int g = (byte) ((color >> 8) & 0xFF) & 0xFF;
			int b = (byte) (color & 0xFF) & 0xFF;
			// luminance with Rec. 709 weights
			gray[i] = TypeHelper.toByte(Math.min((0.2126 * r) + (0.7152 * g) + (0.0722 * b), 255.0));
		}
		return gray;
	}

	private SmartFilterApplier() {
	}
}
