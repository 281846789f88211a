/*
 * Decides whether a set of layer resources describes a fill layer and creates the FillBuilder for
 * it. createFill checks the headers in order and returns a new builder for the first one that is a
 * NamedResource, GradientResource or ShapeOptions. It returns null when no header matches, which
 * includes an empty array.
 */
package com.belvovio.viewer.internal.core.imaging.drawing.model.fillsettings;

import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.GradientResource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.NamedResource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ShapeOptions;
import com.belvovio.viewer.internal.psd.ChannelInfoList;
import com.belvovio.viewer.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.psd.PsdLayerWriter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ValueHandler;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class FillFactory {
    public static FillBuilder createFill(PsdHeader psdHeader2, Palette palette, ContentHeader[] contentHeaderArr, PsdLayerWriter psdLayerWriter) {
        FillBuilder fillBuilderCreate;
        for (ContentHeader contentHeader : contentHeaderArr) {
            if (TypeHelper.isInstanceOf(contentHeader, NamedResource.class)) {
                fillBuilderCreate = FillBuilder.create(psdHeader2, palette);
            } else if (TypeHelper.isInstanceOf(contentHeader, GradientResource.class)) {
                fillBuilderCreate = FillBuilder.create(psdHeader2, palette);
            } else if (TypeHelper.isInstanceOf(contentHeader, ShapeOptions.class)) {
                // For ShapeOptions, the builder is also subscribed to
                // psdLayerWriter.imageResourcesEvent, so image-resource updates reach its
                // onFillChanged, where kind 2 fills pick up matching style presets.
                final FillBuilder fillBuilderCreate2 = FillBuilder.create(psdHeader2, palette);
                psdLayerWriter.imageResourcesEvent.removeHandler(new ValueHandler<ChannelInfoList>() {
                    @Override
                    public void handle(Object obj, ChannelInfoList channelInfoList) {
                        fillBuilderCreate2.onFillChanged(obj, channelInfoList);
                    }
                });
                psdLayerWriter.imageResourcesEvent.addHandler(new ValueHandler<ChannelInfoList>() {
                    @Override
                    public void handle(Object obj, ChannelInfoList channelInfoList) {
                        fillBuilderCreate2.onFillChanged(obj, channelInfoList);
                    }
                });
                fillBuilderCreate = fillBuilderCreate2;
            } else {
                fillBuilderCreate = null;
            }
            // A builder is returned as soon as one header matches, so headers after it are never
            // examined.
            if (fillBuilderCreate != null) {
                return fillBuilderCreate;
            }
        }
        return null;
    }
}
