/*
 * Drives recursive rendering of an object tree: renderNode prepares image items, calls the
 * subclass's apply, renders each child of an open or forced group with the handler the registry
 * picks for it, and ends with finish. Subclasses supply apply and finish. They may also replace
 * resetBounds, which sets an image's pixel bounds before the fill brush is built from them. The
 * same options object is passed down the whole tree.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.ShapeConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.Graphics;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.options.RenderOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry4.GeometryConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.registry.FallbackHandlerRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.records.GroupNode;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ImageItem;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.ObjectContext;
import com.belvovio.viewer.internal.c.a.pd.internal.lists.ItemList;

/// <summary>
/// Base class of the handlers that render an object and its children.
/// </summary>
public abstract class RenderNode
{
    public void renderNode(RenderContext context, ObjectContext item, RenderOptions options)
    {
        {
            ImageItem image = TypeHelper.cast(item, ImageItem.class);
            if (image != null)
            {
                // Clip handlers must build their path here, before resetBounds, because their
                // bounds come from that path.
                if (TypeHelper.isInstance(this, ClipNode.class))
                    ((ClipNode)this).prepareClip(item, context);

                resetBounds(image, context);
                Graphics graphics = context.getGraphics();
                if (context.getFillStyle() != null)
                {
                    // The brush is sized to the image bounds mapped through the current transform;
                    // without a fill style the brush is cleared, so an earlier item's brush is not
                    // reused.
                    RectangleF2 bounds = GeometryConverter.toRectangleF(graphics.getTransform().transform(GeometryConverter.toRectangle(image.getBoundsInPixels())));
                    graphics.setBrush(ShapeConverter.convertShape(context.getFillStyle(), bounds, graphics.getTransform()));
                }
                else
                {
                    graphics.setBrush(null);
                }
            }
        }
        {
            GroupNode group = TypeHelper.cast(item, GroupNode.class);
            if (group != null)
            {
                // Collapsed groups are neither applied nor descended into unless rendering is
                // forced, while items that are not groups are always applied.
                if (!group.isCollapsed() || options.isForceRender())
                    apply(context, item);
            }
            else
                apply(context, item);

            if (group != null)
            {
                if (!group.isCollapsed() || options.isForceRender())
                {
                    ItemList children = group.getChildren();
                    int size = children.size();
                    for (int i = 0; i < size; i++)
                    {
                        ObjectContext child = (ObjectContext)children.get_Item(i);
                        RenderNode handler = FallbackHandlerRegistry.resolveHandler(child);
                        // Children without a registered handler are skipped.
                        if (handler != null)
                        {
                            handler.renderNode(context, child, options);
                        }
                    }
                }
            }
        }
        // finish runs for every item, including collapsed groups whose apply was skipped.
        finish(context, item);
    }

    public abstract void apply(RenderContext context, ObjectContext item);

    public abstract void finish(RenderContext context, ObjectContext item);

    public void resetBounds(ImageItem image, RenderContext context)
    {
        // The default bounds start at the origin and use the item's size in pixels, with a
        // negative height.
        image.setBoundsInPixels(new RectangleF2(0.0F, 0.0F, ShapeConverter.pointsToPixels(image.getWidth()), -ShapeConverter.pointsToPixels(image.getHeight())));
    }
}
