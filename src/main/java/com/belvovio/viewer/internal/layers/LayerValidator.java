/*
 * Static precondition checks that LayerCollection runs before it edits an image's layer list; each
 * one throws an exception rather than returning a result. Ownership is tested by reference
 * equality between a layer's container and the given PsdImage.
 */
package com.belvovio.viewer.internal.layers;

import com.belvovio.viewer.internal.core.api.imaging.common.errors.PsdFormatException;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.PsdImage;
import com.belvovio.viewer.internal.c.a.i.internal.jpegheader.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

/**
 * Used to validate the input parameters of layer-handling methods.
 */
public final class LayerValidator
{

    /**
     * Checks whether the folder owner is the current PsdImage.
     */
    public static void checkFolderOwner(GroupLayer folder, PsdImage image)
    {
        if (folder == null)
        {
            throw new ArgumentNullException("folder");
        }

        // Compares references, so a folder belonging to a different PsdImage instance fails even
        // if both images hold equal data.
        if (folder.getContainer() != image)
        {
            throw new PsdFormatException("The layer container is not equal to the current PsdImage.");
        }
    }

    /**
     * Checks whether the specified layer is not included to the current PsdImage.
     */
    public static void checkNotInContainer(PsdLayer newLayer, PsdImage image)
    {
        if (newLayer == null)
        {
            throw new ArgumentNullException("newLayer");
        }

        // Layers owned by another image or by none skip the lookup; only layers belonging to this
        // image are searched.
        if (newLayer.getContainer() == image)
        {
            LayerCollection layers = new LayerCollection(image);
            // indexOf searches the root-level view returned by LayerCollection.getLayers and
            // matches by instance id. A layer of this image found there makes the insert fail,
            // with its index in the message.
            int index = layers.indexOf(newLayer);
            if (index >= 0)
            {
                throw new InvalidOperationException2(
                        StringHelper.concat(new String[]{"This layer already exists in the current PsdImage at index ",
                                IntFormatter.format(index), "."}));
            }
        }
    }

    /**
     * Checks whether the layer index belongs to the specified range.
     */
    public static void checkIndex(int index, int count)
    {
        // count itself is accepted, which lets callers insert after the last layer: with 3 layers,
        // indexes 0 to 3 pass, while -1 and 4 throw.
        if (index < 0 || index > count)
        {
            throw new ArgumentOutOfRangeException("index", Integer.valueOf(index), StringHelper.concat(new String[]{
                    "The index value can't be greater than the count of layers or lower than 0. The layers count is ",
                    IntFormatter.format(count)}));
        }
    }

    /**
     * Not instantiable.
     */
    private LayerValidator()
    {
    }
}
