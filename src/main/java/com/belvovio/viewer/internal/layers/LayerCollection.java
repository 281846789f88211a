package com.belvovio.viewer.internal.layers;

import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.PsdImage;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/**
 * Provides methods for working with layers in a Photoshop (PSD) document.
 */
public final class LayerCollection
{

    /**
     * All positions below index this image's flat layer array, where a folder occupies a
     * LayerFolderStart marker, its contents and then the GroupLayer itself, in that order.
     */
    private final PsdImage container;

    /// <summary>
    /// Initializes a new instance of the <see cref="LayerCollection" /> class.
    /// </summary>
    /// <param name="psdImage">The PSD image to operate with.</param>
    /// <exception cref="ArgumentNullException"><paramref name="psdImage" /> is null.</exception>
    public LayerCollection(PsdImage psdImage)
    {
        if (psdImage == null)
        {
            throw new ArgumentNullException("The psdImage argument cannot be NULL.");
        }

        container = psdImage;
    }

    /**
     * Returns the collection of the root-level layers of this PSD document.
     */
    public PsdLayer[] getLayers()
    {
        // The root view hides every folder's start marker and contents but keeps the GroupLayer,
        // so each folder counts as one entry.
        return excludeClipLayers(container.getLayers());
    }

    /**
     * Returns the collection of layers in the specified folder layer.
     *
     * @param folder The layer folder.
     */
    public PsdLayer[] getFolderContents(GroupLayer folder)
    {
        LayerValidator.checkFolderOwner(folder, container);
        // Only the layers strictly between the markers; excludeClipLayers then collapses nested
        // folders to one entry each.
        PsdLayer[] folderContents = getFolderLayers(folder);

        return excludeClipLayers(folderContents);
    }

    /**
     * Adds the specified layer to the root layers.
     */
    public void addLayer(PsdLayer layer)
    {
        // Length of the flat array, so the layer is appended after every existing one.
        int position = container.getLayers().length;
        PsdLayer[] layers = expandFolders(layer);

        insertLayers(container, position, layers);
    }

    /**
     * Inserts the specified layer into the specified folder.
     *
     * @param folder The layer folder.
     * @param layer  The layer to insert.
     */
    public void addLayerToFolder(GroupLayer folder, PsdLayer layer)
    {
        LayerValidator.checkFolderOwner(folder, container);
        // The folder's own index is its closing position, so inserting there makes the layer the
        // last one inside the folder.
        int position = indexInContainer(folder);

        PsdLayer[] layers = expandFolders(layer);

        insertLayers(container, position, layers);
    }

    /**
     * Inserts the layer at the specified position.
     *
     * @param index The index of the layer to insert.
     * @param layer The layer to insert.
     */
    public void insertLayer(int index, PsdLayer layer)
    {
        PsdLayer[] myLayers = getLayers();
        // index may equal the root count, which appends after the last root entry.
        LayerValidator.checkIndex(index, myLayers.length);

        int position;

        if (index == 0)
        {
            position = 0;
        }
        else
        {
            int insertedLayerIndex = index - 1;
            PsdLayer insertedLayer = myLayers[insertedLayerIndex];

            // The root entry before index is a plain layer or a GroupLayer, whose flat index is
            // the end of its folder; inserting right after it lands outside that folder.
            position = indexInContainer(insertedLayer) + 1;
        }

        PsdLayer[] layers = expandFolders(layer);
        insertLayers(container, position, layers);
    }

    /**
     * Inserts the layer at the specified index in the specified folder.
     *
     * @param folder The layer folder.
     * @param index  The index of the layer to insert.
     * @param layer  The layer to insert.
     */
    public void insertLayerInFolder(GroupLayer folder, int index, PsdLayer layer)
    {
        LayerValidator.checkFolderOwner(folder, container);

        PsdLayer[] folderContents = getFolderContents(folder);
        LayerValidator.checkIndex(index, folderContents.length);

        int position;

        if (index == 0)
        {
            int[] bounds = getFolderBounds(folder);
            // Just after the folder's start marker, making the layer its first child.
            position = bounds[0] + 1;
        }
        else
        {
            int insertedLayerIndex = index - 1;
            PsdLayer insertedLayer = folderContents[insertedLayerIndex];

            position = indexInContainer(insertedLayer) + 1;
        }

        PsdLayer[] layers = expandFolders(layer);
        insertLayers(container, position, layers);
    }

    /**
     * Removes all layers.
     */
    public void clearLayers()
    {
        container.setLayers(new PsdLayer[0]);
    }

    /**
     * Removes the layers between the folder's boundary layers.
     *
     * @param folder The layer folder.
     */
    public void ungroupFolder(GroupLayer folder)
    {
        LayerValidator.checkFolderOwner(folder, container);
        // Keeps the start marker, the folder and everything outside them; the contents are
        // dropped, not moved up. For [A, S, B, C, G] with S at 1 and G at 4, the result is [A, S,
        // G].
        int[] bounds = getFolderBounds(folder);

        ObjectList<PsdLayer> list = new ObjectList<PsdLayer>();
        PsdLayer[] layers = container.getLayers();

        for (int i = 0; i < layers.length; i++)
        {
            if (i <= bounds[0] || i >= bounds[1])
            {
                list.addItem(layers[i]);
            }
        }

        ((PsdImage) folder.getContainer()).setLayers(list.toArray(new PsdLayer[0]));
    }

    /**
     * Returns the index of the layer in the collection of root layers.
     */
    public int indexOf(PsdLayer layer)
    {
        PsdLayer[] myLayers = getLayers();
        return findLayerIndex(myLayers, layer);
    }

    /**
     * Returns the index of the layer in the specified folder.
     *
     * @param folder The layer folder.
     * @param layer  The layer.
     */
    public int indexOfInFolder(GroupLayer folder, PsdLayer layer)
    {
        LayerValidator.checkFolderOwner(folder, container);
        PsdLayer[] folderContents = getFolderContents(folder);

        return findLayerIndex(folderContents, layer);
    }

    /**
     * Returns the index of the layer in the container's layers.
     */
    public int indexInContainer(PsdLayer layer)
    {
        return findLayerIndex(container.getLayers(), layer);
    }

    /**
     * Removes a specified layer.
     */
    public boolean removeLayer(PsdLayer layer)
    {
        // Only root-view entries count, so a layer inside a folder is reported as not removed.
        if (indexOf(layer) < 0)
        {
            return false;
        }

        return removeLayerFrom(container, layer);
    }

    /**
     * Removes a specified layer from the folder.
     *
     * @param folder The layer folder.
     * @param layer  The layer.
     */
    public boolean removeLayerFromFolder(GroupLayer folder, PsdLayer layer)
    {
        LayerValidator.checkFolderOwner(folder, container);

        // Only direct children of the folder pass; contents of nested folders return false.
        if (indexOfInFolder(folder, layer) < 0)
        {
            return false;
        }

        return removeLayerFrom(container, layer);
    }

    /**
     * Returns the collection of the layers of the specified folder layer.
     */
    public static PsdLayer[] getFolderLayers(GroupLayer folder)
    {
        return getFolderLayersRange(folder, false);
    }

    /**
     * Returns the collection of layers of the specified folder.
     *
     * @param folder            The folder layer.
     * @param includeBoundaries Include the Layer Section Start and the Layer Section End layers.
     */
    public static PsdLayer[] getFolderLayersRange(GroupLayer folder, boolean includeBoundaries)
    {
        // A folder with no container makes the constructor throw ArgumentNullException.
        LayerCollection collection = new LayerCollection((PsdImage) folder.getContainer());
        int[] bounds = collection.getFolderBounds(folder);
        // Example: start marker at 2 and folder at 6 give index 3 and count 3; with boundaries,
        // index 2 and count 5.
        int count = bounds[1] - (bounds[0] + 1);
        int index = bounds[0] + 1;

        if (includeBoundaries)
        {
            index -= 1;
            count += 2;
        }

        return sliceLayers((PsdImage) folder.getContainer(), index, count);
    }

    /**
     * Returns start and end layer indexes of the specified layer section.
     */
    public int[] getFolderBounds(GroupLayer folder)
    {
        int startIndex = indexInContainer(folder);
        PsdLayer[] layers = container.getLayers();
        // Returns {index of the matching LayerFolderStart, index of the folder}; the first element
        // is -1 when no start marker matches.
        int endIndex = findSectionStart(startIndex, layers);

        return new int[]
                {
                        endIndex, startIndex
                };
    }

    /**
     * Returns start and end layer indexes of the specified layer group.
     */
    public int[] getGroupBounds(LayerFolderStart layer)
    {
        int startIndex = indexInContainer(layer);
        PsdLayer[] layers = container.getLayers();
        int endIndex = findSectionEnd(startIndex, layers);

        return new int[]
                {
                        startIndex, endIndex
                };
    }

    /**
     * Finds the index of a Layer Section End layer pairing with the specified Layer Section Start layer.
     *
     * @param startIndex Layer Section Start layer index.
     * @param layers     Layers.
     */
    private static int findSectionEnd(int startIndex, PsdLayer[] layers)
    {
        // Counts nested start markers; each GroupLayer closes the innermost open one, and the
        // first GroupLayer met at depth 0 is the pair. Start markers are tested first, so a layer
        // matching both types counts as a start.
        int openedFolderCount = 0;

        for (int i = startIndex + 1; i < layers.length; i++)
        {
            PsdLayer layer = layers[i];
            if (TypeHelper.isInstance(layer, LayerFolderStart.class))
            {
                openedFolderCount++;
            }
            else if (TypeHelper.isInstance(layer, GroupLayer.class))
            {
                if (openedFolderCount == 0)
                {
                    return i;
                }

                openedFolderCount--;
            }
        }

        return -1; // Should never happen.
    }

    /**
     * Finds the index of a Layer Section Start layer pairing with the specified Layer Section End layer.
     *
     * @param endIndex Layer Section End layer index.
     * @param layers   Layers.
     */
    private static int findSectionStart(int endIndex, PsdLayer[] layers)
    {
        int closedFolderCount = 0;

        // Mirror of findSectionEnd: walks backwards, counting folders whose start marker is still
        // ahead.
        for (int i = endIndex - 1; i >= 0; i--)
        {
            PsdLayer layer = layers[i];
            if (TypeHelper.isInstance(layer, LayerFolderStart.class))
            {
                if (closedFolderCount == 0)
                {
                    return i;
                }

                closedFolderCount--;
            }
            else if (TypeHelper.isInstance(layer, GroupLayer.class))
            {
                closedFolderCount++;
            }
        }

        return -1; // Should never happen.
    }

    private static void insertLayers(PsdImage container, int position, PsdLayer... layers)
    {
        // Every layer is validated before any is moved, so a rejected layer leaves both images
        // unchanged.
        for (PsdLayer item : layers)
        {
            LayerValidator.checkNotInContainer(item, container);
        }

        for (PsdLayer item : layers)
        {
            // Layers owned by another image are taken out of it first. Removing a start marker
            // there removes its whole range, so the later layers of that range are no longer found
            // and those calls return false.
            if (item.getContainer() != null && item.getContainer() != container)
            {
                removeLayerFrom((PsdImage) item.getContainer(), item);
            }

            container.insertLayerAt(item, position);
            // Advancing the position keeps the inserted layers in their original order.
            position++;
        }
    }

    private static PsdLayer[] expandFolders(PsdLayer... layers)
    {
        ObjectList<PsdLayer> result = new ObjectList<PsdLayer>();

        for (PsdLayer layer : layers)
        {
            GroupLayer folder = TypeHelper.tryCast(layer, GroupLayer.class);
            if (folder != null)
            {
                // A folder is replaced by its full range, both markers included, so it moves as
                // one unit.
                PsdLayer[] folderLayers = getFolderLayersRange(folder, true);
                result.addRange(folderLayers);
            }
            else
            {
                result.addItem(layer);
            }
        }

        return result.toArray(new PsdLayer[0]);
    }

    private static PsdLayer[] sliceLayers(PsdImage container, int index, int count)
    {
        PsdLayer[] layers = container.getLayers();
        PsdLayer[] result = new PsdLayer[count];

        Array2.copy(layers, index, result, 0, count);

        return result;
    }

    private static boolean removeLayerFrom(PsdImage image, PsdLayer layer)
    {
        if (layer == null)
        {
            throw new ArgumentNullException("removeLayer");
        }

        PsdLayer[] layers = image.getLayers();
        int index = findLayerIndex(layers, layer);

        if (index < 0)
        {
            return false;
        }

        int[] bounds;
        if (TypeHelper.isInstance(layer, GroupLayer.class))
        {
            LayerCollection collection = new LayerCollection(image);
            bounds = collection.getFolderBounds((GroupLayer) layer);
        }
        else if (TypeHelper.isInstance(layer, LayerFolderStart.class))
        {
            LayerCollection collection = new LayerCollection(image);
            bounds = collection.getGroupBounds((LayerFolderStart) layer);
        }
        else
        {
            bounds = new int[]
                    {
                            index, index
                    };
        }

        // Example: 6 layers with bounds [1, 4] remove 4 and leave 2; the second copy moves the
        // single layer at index 5 to index 1.
        int removeCount = bounds[1] - bounds[0] + 1;
        PsdLayer[] newLayers = new PsdLayer[layers.length - removeCount];

        Array2.copy(layers, 0, newLayers, 0, bounds[0]);
        Array2.copy(layers, bounds[1] + 1, newLayers, bounds[0], newLayers.length - bounds[0]);

        image.setLayers(newLayers);

        // True whenever something was removed, since removeCount is at least 1.
        return layers.length != newLayers.length;
    }

    private static int findLayerIndex(PsdLayer[] layers, PsdLayer layer)
    {
        if (layer == null)
        {
            throw new ArgumentNullException("layer");
        }

        for (int i = 0; i < layers.length; i++)
        {
            // Layers are matched by instance id, not by reference; the first match wins.
            if (StringHelper.areEqual(layers[i].getInstanceId(), layer.getInstanceId()))
            {
                return i;
            }
        }

        return -1;
    }

    /**
     * Gets layers array where the content of folders is excluded. Folder layers are still there.
     *
     * @param rootLayers Root layers.
     */
    private static PsdLayer[] excludeClipLayers(PsdLayer[] rootLayers)
    {
        ObjectList<PsdLayer> list = new ObjectList<PsdLayer>();

        for (int i = 0; i < rootLayers.length; i++)
        {
            PsdLayer layer = rootLayers[i];
            LayerFolderStart folderCloser = TypeHelper.tryCast(layer, LayerFolderStart.class);
            if (folderCloser != null)
            {
                LayerCollection layers = new LayerCollection((PsdImage) folderCloser.getContainer());
                int[] bounds = layers.getGroupBounds(folderCloser);
                // Moves i to one before the closing GroupLayer, so the loop increment lands on it
                // and it is kept. For [A, S, B, C, G, D] with S at 1 and G at 4, i jumps to 3 and
                // the result is [A, G, D].
                i += bounds[1] - bounds[0] - 1;
            }
            else
            {
                list.addItem(layer);
            }
        }

        return list.toArray(new PsdLayer[0]);
    }
}
