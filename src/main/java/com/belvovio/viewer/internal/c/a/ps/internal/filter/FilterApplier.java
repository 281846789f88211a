/*
 * Runs chains of filter settings on rasters and layer masks. applyFiltersToImage is the core: it
 * turns each enabled setting into a Filter through FilterFactory and feeds each result into the
 * next. applyFilters either appends copies of the settings to a layered image's transform cache or
 * rewrites a plain raster's pixels and bounds. applyFiltersToGraphic wraps mask bytes as
 * alpha-only ARGB so the same chain can process them.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.filter;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.RegionState;
import com.belvovio.viewer.internal.psd.layer.Channel;
import com.belvovio.viewer.internal.psd.layer.PsdLayer;
import com.belvovio.viewer.internal.psd.layer.PsdTextLayer;
import com.belvovio.viewer.internal.psd.layer.ResourceBlock2;
import com.belvovio.viewer.internal.psd.adjustmentlayers.AdjustmentLayer;
import com.belvovio.viewer.internal.psd.layers.LayeredImage;
import com.belvovio.viewer.internal.c.a.ps.formats.psd.layer.vector.VectorLayer;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.LayerTransformer;
import com.belvovio.viewer.internal.c.a.ps.internal.layerfilters.FilterFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.filters.BaseFilter;

/**
 * Allows you to apply filters to the {@link RasterImage3} objects.
 */
public final class FilterApplier {

    /**
     * Applies specified filters to the source raster image.
     * @param image   The source raster image.
     * @param filters The filters to apply.
     */
    public static void applyFilters(RasterImage3 image, BaseFilter... filters) {
        if (filters == null || filters.length == 0) {
            return;
        }

        // Text, vector and adjustment layers cause an ArgumentException before anything is
        // changed.
        checkLayerSupport(image);
        if (TypeHelper.isInstanceOf(image, LayeredImage.class)) {
            LayeredImage layeredImage = (LayeredImage) image;
            for (BaseFilter filter : filters) {
                // Layered images only get each filter's copy() added to the transform cache; their
                // pixels are not touched here.
                layeredImage.getTransformCache().getFilters().addItem(filter.copy());
            }
        } else {
            int[] imgPixels = image.loadArgb32Pixels(image.getBounds());
            RegionState processedImage = FilterApplier.applyFiltersToImage(new RegionState(imgPixels, image.getBounds()), filters);

            // The filtered region can be larger and shifted, since a blur adds margins. The image
            // is cropped to the returned bounds, then the pixels are written from the origin of
            // the new size.
            image.crop(processedImage.getBounds());
            image.saveArgb32Pixels(new Rectangle2(Point2.getEmpty(), processedImage.getBounds().getSize()), processedImage.getValues());
        }
    }

    /**
     * Applies the specified effects to the specified {@link RegionState}.
     * @param image  The input image.
     * @param effects The effects to apply.
     * @return The result image.
     */
    public static RegionState applyFiltersToImage(RegionState image, BaseFilter... effects) {
        if (effects == null || effects.length == 0) {
            // With no effects the same RegionState object is returned.
            return image;
        }

        RegionState result = image;
        for (BaseFilter effect : effects) {
            // Effects run in array order. Disabled ones are skipped, and a null from the factory
            // passes the image through unchanged.
            if (!effect.isEnabled()) {
                continue;
            }

            Filter filter = FilterFactory.createFilter(effect);
            result = filter != null ? filter.apply(result) : result;
        }

        return result;
    }

    /**
     * Applies specified filters to the specified {@link PsdLayer}.
     * @param image   The image.
     * @param filters The filters.
     */
    public static void applyFiltersToGraphic(PsdLayer image, BaseFilter... filters) {
        if (filters == null || filters.length == 0) {
            return;
        }

        ResourceBlock2 layerMaskInfo = image.getLayerMask();
        byte[] maskPixels = layerMaskInfo.getMaskData();
        // The mask is filtered first, but its data and bounds are written back only after the
        // channel loop, so each mask channel below is wrapped with the original mask bounds.
        RegionState state = FilterApplier.applyFiltersToImage(new RegionState(bytesToPixels(maskPixels), layerMaskInfo.getMaskBounds()), filters);

        for (Channel channel : image.getChannels()) {
            // Only the two mask channel ids are filtered. Each one gets new data and dimensions,
            // then compression method 0.
            if ((channel.getChannelId() == LayerTransformer.getMaskChannelId()) || (channel.getChannelId() == LayerTransformer.getAlternateMaskChannelId())) {
                RegionState channelState = new RegionState(bytesToPixels(channel.getChannelData()), layerMaskInfo.getMaskBounds());
                channelState = FilterApplier.applyFiltersToImage(channelState, filters);

                channel.setChannelData(pixelsToBytes(channelState.getValues()), channelState.getBounds().getWidth(), channelState.getBounds().getHeight());
                channel.setCompressionMethod((short) 0);
            }
        }

        layerMaskInfo.setMaskData(pixelsToBytes(state.getValues()));
        layerMaskInfo.setMaskBounds(state.getBounds());
    }

    private static void checkLayerSupport(RasterImage3 image) {
        if (TypeHelper.isInstanceOf(image, PsdTextLayer.class) || TypeHelper.isInstanceOf(image, VectorLayer.class)) {
            throw new ArgumentException(String.format(StringFormatter.concat(new String[]{"Can't apply a smart filter to the layer of type '{0}'. ", "This layer must be rasterized or converted to a smart object before proceeding."}), image.getClass().getName()));
        }
        if (TypeHelper.isInstanceOf(image, AdjustmentLayer.class)) {
            throw new ArgumentException(String.format("Smart filters is not support to the layer of type '{0}'.", image.getClass().getName()));
        }
    }

    private static int[] bytesToPixels(byte[] bytes) {
        int[] pixels = new int[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            // Mask byte b becomes white with alpha 255 - b, so 0 gives opaque white and 255 gives
            // full transparency.
            pixels[i] = (((byte) (255 - (bytes[i] & 0xff)) & 0xff) << 24) | (255 << 16) | (255 << 8) | 255;
        }
        return pixels;
    }

    private static byte[] pixelsToBytes(int[] pixels) {
        byte[] bytes = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            // Only alpha is read, so for an unchanged pixel 255 - alpha gives back the byte
            // bytesToPixels started from.
            bytes[i] = (byte) (255 - ((pixels[i] >> 24) & 0xff));
        }
        return bytes;
    }
}
