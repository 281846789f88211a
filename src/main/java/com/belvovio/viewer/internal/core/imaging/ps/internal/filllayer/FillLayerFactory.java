/*
 * Builds a fill layer for the first resource in the array that is a colour-space, gradient or
 * placed-layer resource, and gives that layer the write context and palette. Resources of any
 * other type are skipped, and null is returned when nothing matches or the array is empty. Only
 * the placed-layer case also subscribes the new layer to the writer's changed event, so later
 * global resource changes are forwarded to FillLayer.onGlobalResourcesChanged.
 */
package com.belvovio.viewer.internal.core.imaging.ps.internal.filllayer;

import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.core.imaging.ps.internal.filllayer.FillLayer;
import com.belvovio.viewer.internal.psd.resources.ColorSpaceResource;
import com.belvovio.viewer.internal.psd.resources.GradientResource;
import com.belvovio.viewer.internal.psd.resources.PlacedLayerResource;
import com.belvovio.viewer.internal.core.imaging.ps.internal.array.Binding;
import com.belvovio.viewer.internal.c.a.ps.internal.psdwriter.LayerInfoWriter;
import com.belvovio.viewer.internal.core.imaging.ps.internal.psdwriter.ResourceChangedArgs;
import com.belvovio.viewer.internal.core.imaging.ps.internal.psdwriter.WriteContext;
import com.belvovio.viewer.internal.core.imaging.ps.internal.util.TypeHelper;

public class FillLayerFactory {
	/**
	 * The array order decides which branch wins. For example, [gradient, placed] returns a layer
	 * without a subscription, because the gradient branch returns first. A null array throws
	 * NullPointerException in the loop.
	 */
	public static FillLayer create(WriteContext context, ColorPalette2 palette, ImageResource[] resources,
	                               final LayerInfoWriter writer) {
		for (ImageResource resource : resources) {
			// The colour-space and gradient branches build identical layers; they differ from the
			// placed-layer branch only in leaving writer untouched.
			if (TypeHelper.isInstanceOf(resource, ColorSpaceResource.class)) {
				final FillLayer fillLayer = FillLayer.create(0);
				fillLayer.setContext(context);
				fillLayer.setPalette(palette);
				return fillLayer;
			}

			if (TypeHelper.isInstanceOf(resource, GradientResource.class)) {
				final FillLayer fillLayer = FillLayer.create(0);
				fillLayer.setContext(context);
				fillLayer.setPalette(palette);
				return fillLayer;
			}

			if (TypeHelper.isInstanceOf(resource, PlacedLayerResource.class)) {
				final FillLayer fillLayer = FillLayer.create(0);
				fillLayer.setContext(context);
				fillLayer.setPalette(palette);
				// The removal gets a binding whose getDelegateId equals that of the binding added
				// below. A binding already registered for this layer under that id is thus taken
				// off before the new one goes on, rather than leaving two handlers.
				writer.changed.remove(new Binding<ResourceChangedArgs>() {
					@Override
					public String getDelegateId() {
						// The id joins the layer's identity hash with a fixed method text, so
						// bindings made for different layer objects normally carry different ids.
						return System.identityHashCode(fillLayer) + "Aspose.PSD.FileFormats.Psd.Layers.FillLayers."
								+ "FillLayer.OnGlobalResourcesChanged(System.Object,Aspose.PSD.FileFormats.Psd"
								+ ".Sections.GlobalResourceChangedEventArgs)";
					}

					@Override
					public void onChanged(Object obj, ResourceChangedArgs args) {
						fillLayer.onGlobalResourcesChanged(obj, args);
					}
				});

				writer.changed.add(new Binding<ResourceChangedArgs>() {
					@Override
					public String getDelegateId() {
						return System.identityHashCode(fillLayer) + "Aspose.PSD.FileFormats.Psd.Layers.FillLayers."
								+ "FillLayer.OnGlobalResourcesChanged(System.Object,Aspose.PSD.FileFormats.Psd"
								+ ".Sections.GlobalResourceChangedEventArgs)";
					}

					@Override
					public void onChanged(Object obj, ResourceChangedArgs args) {
						fillLayer.onGlobalResourcesChanged(obj, args);
					}
				});

				return fillLayer;
			}
		}

		return null;
	}
}
