/*
 * Clip handlers build their path in prepareClip, which renderNode calls for image items before
 * resetBounds and apply, and keep it in a field that the later calls read. resetBounds takes the
 * image's pixel bounds from that path, and apply installs the path as the graphics clip. When the
 * image names a clip group found in the context's clip map, the parents of that group's items are
 * drawn again under the clip with forced rendering. A null path turns each of these steps into a
 * no-op.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.RenderGeometry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.Graphics;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.options.RenderOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.registry.FallbackHandlerRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ImageItem;
import com.belvovio.viewer.internal.c.a.pd.internal.records.GroupNode;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.ObjectContext;
import com.belvovio.viewer.internal.c.a.pd.internal.records.List2;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;
import java.util.SortedMap;

/// <summary>
/// Base class of the handlers that clip drawing to a path built from the object.
/// </summary>
public abstract class ClipNode extends RenderNode
{
    /**
     * Set by prepareClip for the current item and read by apply and resetBounds; it is null when
     * buildPath found no usable geometry.
     */
    private GraphicsPath2 clipPath;

    /**
     * Returns the clip geometry for the item, or null to skip clipping and leave the image's
     * bounds as they were.
     */
    protected abstract GraphicsPath2 buildPath(ObjectContext item, RenderContext context);

    public final void prepareClip(ObjectContext item, RenderContext context)
    {
        clipPath = buildPath(item, context);
    }

    @Override
    public void apply(RenderContext context, ObjectContext item)
    {
        if (clipPath == null)
            return;

        context.getGraphics().setClip(clipPath);
        applyClip((ImageItem)item, context);
    }

    @Override
    public void resetBounds(ImageItem image, RenderContext context)
    {
        // Unlike the base version, no size-based bounds are written when there is no path, so the
        // image keeps whatever bounds it already had.
        if (clipPath == null)
            return;

        image.setBoundsInPixels(RenderGeometry.getBounds(clipPath));
    }

    private void applyClip(ImageItem image, RenderContext context)
    {
        GraphicsPath2 path = clipPath;
        // A clip id of zero means no clip group, and a non-zero id that is missing from the map is
        // ignored as well.
        if (image.getClipId() != 0)
        {
            SortedMap clipMap = context.getClipMap();
            if (clipMap.containsKey(image.getClipId()))
            {
                Graphics graphics = context.getGraphics();
                // The transform is cleared before the path is set and the parents are drawn again
                // below.
                graphics.setTransform(null);
                graphics.setPath(path);

                // re-render the parents of the clip group's items, forcing collapsed groups
                Iterator iterator = ((List2)clipMap.get(image.getClipId())).getItems().iterator();
                try
                {
                    while (iterator.hasNext())
                    {
                        ObjectContext clipItem = (ObjectContext)iterator.next();
                        GroupNode parent = clipItem.getParent();
                        RenderNode handler = FallbackHandlerRegistry.resolveHandler(parent);
                        // A fresh options object with forced rendering makes renderNode apply and
                        // descend into a collapsed parent, and the flag is passed on to all of its
                        // descendants; a parent shared by several items is rendered once for each
                        // of them.
                        RenderOptions options = new RenderOptions();
                        options.setForceRender(true);
                        handler.renderNode(context, parent, options);
                    }
                }
                finally
                {
                    // The iterator is disposed only when it implements Disposable, and this also
                    // happens when rendering throws.
                    if (TypeHelper.isInstance(iterator, Disposable.class))
                    {
                        ((Disposable)iterator).dispose();
                    }
                }
                graphics.restoreState();
            }
        }
    }
}
