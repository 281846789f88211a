/*
 * Merges pictures in a text block whose bounds touch or lie within a small distance of each other
 * into single composite pictures. mergeOverlappingBoxes starts a cluster from each non-empty
 * reference through collectCluster. Only pictures seed a cluster, and expandCluster grows it
 * through nearby items until nothing new is added. A cluster of two or more items is drawn onto
 * one bitmap by buildMergedAnnotation, positioned at the minimum offset from computeClusterOrigin.
 * The block is then replaced by the merged pictures alone.
 */
package com.belvovio.viewer.internal.pdf.internal.layout;

import com.belvovio.viewer.internal.foundation.rendering.Image2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Canvas2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.ItemReference;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.PictureElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.SortedItemCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.TextBlockLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

class TextBlockMerger
{
    /**
     * Padding added on every side of a cluster's bounds when looking for neighbours.
     */
    private static final float mergeDistance = 2;

    public static void mergeOverlappingBoxes(TextBlockLayout textBlock)
    {
        TextBlockLayout updatedBlock = new TextBlockLayout();
        for (ItemReference reference : textBlock)
        {
            if (reference.getElement().getBounds().isEmpty())
            {
                continue;
            }
            SortedItemCollection sortedItemCollection = collectCluster(reference, textBlock);
            // Only clusters of two or more items produce a merged picture; single pictures and
            // non-picture seeds produce nothing.
            if (sortedItemCollection.size() > 1)
            {
                updatedBlock.add(buildMergedAnnotation(sortedItemCollection));
                sortedItemCollection.resetItems();
            }
        }
        // After the clear, the block holds only the merged pictures built in this call.
        textBlock.clear();
        textBlock.addFrom(updatedBlock);
    }

    public static SortedItemCollection collectCluster(ItemReference reference, TextBlockLayout layout)
    {
        SortedItemCollection localSortedCollection = new SortedItemCollection();
        // A reference that is not a picture returns an empty collection.
        if ((PictureElement)(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.as(reference.getElement(), com.belvovio.viewer.internal.c.a.pd.internal.layout3.PictureElement.class)) != null)
        {
            localSortedCollection.add(reference);
            expandCluster(localSortedCollection, layout);
        }
        return localSortedCollection;
    }

    private static void expandCluster(SortedItemCollection cluster, TextBlockLayout textBlockData)
    {
        // The search area is the cluster bounds grown by mergeDistance on each side, with negative
        // X or Y clamped to 0.
        Rectangle2 inflate = Rectangle2.inflate(cluster.toLayout().copy(), mergeDistance, mergeDistance);
        inflate = inflate.copy();
        if (inflate.getX() < 0)
        {
            inflate.setX(0);
        }
        if (inflate.getY() < 0)
        {
            inflate.setY(0);
        }
        // Recurses for as long as addFirst reports true, so neighbours of neighbours join the
        // cluster.
        if (cluster.addFirst(textBlockData.findWithin(inflate.copy(), false)))
        {
            expandCluster(cluster, textBlockData);
        }
    }

    private static PictureElement buildMergedAnnotation(SortedItemCollection sortedItemCollection)
    {
        Rectangle2 bounds = sortedItemCollection.toLayout().copy();
        PointF2 originPoint = computeClusterOrigin(sortedItemCollection).copy();
        float zoomFactor = 1;
        // The canvas is built from the cluster bounds with a zoom of 1 and a resolution of 1, so
        // one pixel equals one layout unit.
        BitmapImage2 bitmap = new BitmapImage2(MathHelper.alignUp((int)(bounds.getWidth() * zoomFactor), 10), MathHelper.alignUp((int)(bounds.getHeight() * zoomFactor), 10));
        bitmap.setResolution(1.0F, 1.0F);
        Canvas2 canvas = Canvas2.fromBitmap(bitmap);
        for (ItemReference reference : sortedItemCollection)
        {
            PictureElement picture = (PictureElement)(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.as(reference.getElement(), com.belvovio.viewer.internal.c.a.pd.internal.layout3.PictureElement.class));
            if (picture != null)
            {
                // Only picture items are drawn; each is decoded from its stored bytes.
                BitmapImage2 bitmapImage = new BitmapImage2(new MemoryStream2(picture.getImageBytes()));
                bitmapImage.setResolution(1.0F, 1.0F);
                // The origin is the minimum of all offsets, so each difference is non-negative and
                // places the picture relative to the cluster's top-left corner.
                canvas.drawImage(bitmapImage, (float) MathHelper.abs(picture.getOffset().getX() - originPoint.getX()) * zoomFactor, (float) MathHelper.abs(picture.getOffset().getY() - originPoint.getY()) * zoomFactor);
            }
        }
        return new PictureElement(new Image2(originPoint.copy(), new SizeF2(bounds.getSize().getWidth() * zoomFactor, bounds.getSize().getHeight() * zoomFactor), bitmap));
    }

    private static PointF2 computeClusterOrigin(SortedItemCollection sortedItemCollection)
    {
        // Starts from the first item after applying sort key 0, then takes the minimum X and Y
        // separately. Offsets (5,20) and (10,3) give (5,3), a point that neither item has.
        sortedItemCollection.setSortKey(0);
        PointF2 originPoint = sortedItemCollection.get(0).getElement().getOffset().copy();
        for (ItemReference reference : sortedItemCollection)
        {
            if (originPoint.getX() > reference.getElement().getOffset().getX())
            {
                originPoint.setX(reference.getElement().getOffset().getX());
            }
            if (originPoint.getY() > reference.getElement().getOffset().getY())
            {
                originPoint.setY(reference.getElement().getOffset().getY());
            }
        }
        return originPoint;
    }
}
