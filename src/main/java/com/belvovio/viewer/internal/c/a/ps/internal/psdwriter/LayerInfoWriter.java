/*
 * Writes the layer-and-mask section of a PSD stream from a list of layers and image resources,
 * with 4-byte lengths for header version 1 and 8-byte lengths for version 2. save is the entry
 * point. It copies each layer and rebuilds its channel data through the nested ChannelLoader,
 * which receives pixels as a PixelProcessor/RawDataLoader callback. It then merges smart-object
 * filter entries into a tagged resource and rewrites the resource list for the target bit depth.
 * Finally it computes sizes and writes the length, layer records, channel data, padding, global
 * mask and resources, then restores the saved resource array. The section length is written before
 * its contents, so the compute* methods must count exactly the bytes the write* methods emit.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.psdwriter;

import com.belvovio.viewer.internal.core.shaded.ps.ColorPalette;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.RawDataLoader;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.core.shaded.ps.StreamContainer;
import com.belvovio.viewer.internal.core.shaded.ps.common.errors.PsdException;
import com.belvovio.viewer.internal.core.shaded.ps.fileformats.psd.ChannelCompression;
import com.belvovio.viewer.internal.core.shaded.ps.fileformats.psd.ColorMode;
import com.belvovio.viewer.internal.psd.layer.Channel;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.core.shaded.ps.fileformats.psd.layers.LayerMask;
import com.belvovio.viewer.internal.psd.layer.LayerRecord;
import com.belvovio.viewer.internal.psd.layer.PsdLayer;
import com.belvovio.viewer.internal.psd.layer.PsdTextLayer;
import com.belvovio.viewer.internal.core.shaded.ps.fileformats.psd.layers.effects.BlendingItem;
import com.belvovio.viewer.internal.core.shaded.ps.fileformats.psd.layers.effects.EffectSettings;
import com.belvovio.viewer.internal.core.shaded.ps.fileformats.psd.layers.fill.FillInfo;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.PatternFill;
import com.belvovio.viewer.internal.psd.layers.LayeredImage;
import com.belvovio.viewer.internal.psd.resources.PatternsResource;
import com.belvovio.viewer.internal.psd.resources.ResourceEntry;
import com.belvovio.viewer.internal.core.shaded.ps.fileformats.psd.layers.resources.ResourceItem;
import com.belvovio.viewer.internal.psd.resources.ResourceVariantA;
import com.belvovio.viewer.internal.psd.resources.ResourceVariantB;
import com.belvovio.viewer.internal.psd.resources.TaggedBlockResource;
import com.belvovio.viewer.internal.psd.resources.TextDataResource;
import com.belvovio.viewer.internal.psd.resources.TypeToolObjectResource;
import com.belvovio.viewer.internal.warp.ResourceBlock2;
import com.belvovio.viewer.internal.core.shaded.ps.fileformats.psd.layers.text.TextRunItem;
import com.belvovio.viewer.internal.core.shaded.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.shaded.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.MemoryLimits;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.ChannelDeltaImageData;
import com.belvovio.viewer.internal.core.shaded.ps.internal.blending.ColorConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.Delta16ImageData;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.Delta8ImageData;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.ImageDataBuffer;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.LayerGroupRegistry;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.TextRunBuilder;
import com.belvovio.viewer.internal.c.a.ps.internal.actions.Action3;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.Pair;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.RleImageWriter;
import com.belvovio.viewer.internal.core.shaded.ps.internal.rle.RleEncoder;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.core.shaded.ps.internal.system.Binding;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.psd2.CoolTypeFontMapper;
import com.belvovio.viewer.internal.c.a.ps.internal.psd2.LayeredResource;
import com.belvovio.viewer.internal.core.shaded.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.core.shaded.ps.platform.EnumNames;
import com.belvovio.viewer.internal.core.shaded.ps.platform.ObservableValue;
import com.belvovio.viewer.internal.core.shaded.ps.platform.collections.generic.Dictionary;
import com.belvovio.viewer.internal.core.shaded.ps.platform.collections.generic.DictionaryEntry;
import com.belvovio.viewer.internal.core.shaded.ps.platform.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.core.shaded.ps.platform.io.ByteArrayStream;

import java.util.Iterator;

/// <summary>
/// Writes the layer and mask information section of a PSD image.
/// </summary>
public class LayerInfoWriter {
    /**
     * Layers to save. setItems replaces the list and also registers the same layers with
     * blendingSettings.
     */
    private final EntryIterable<PsdLayer> items;
    /**
     * Each non-null call to setItems adds a group here; this class never clears the registry. It
     * is exposed through getGlobalChannels.
     */
    private final LayerGroupRegistry blendingSettings;
    /**
     * Global layer mask. When null, writeLayers writes four zero bytes in its place and the length
     * computations add nothing for it.
     */
    private LayerMask mask;
    /**
     * May be null. save swaps in a depth-adjusted copy and puts the previous array back when it
     * finishes.
     */
    private ImageResource[] resources;
    /**
     * When true, writeLayers writes the layer count negated.
     */
    private boolean absoluteAlpha;
    /**
     * Set by updateResources during save to true for depth 16 and above. computeLayerInfoSize then
     * returns 0 and save skips writeLayers, so only resources are written.
     */
    private boolean layerInfoOmitted;
    private ImageLoadOptions loadOptions;
    /**
     * The handler setResources invokes. It is assigned by the initializer of resourcesChanged,
     * which runs during field initialization, before the constructor body.
     */
    Binding<ResourcesEventArgs> changeListener;
    /**
     * The anonymous subclass's instance initializer runs when this field is created, so
     * changeListener is already bound by the time any setter can be called.
     */
    public final ObservableValue<Binding<ResourcesEventArgs>> resourcesChanged =
        new ObservableValue<Binding<ResourcesEventArgs>>() {
            {
                changeListener = new ResourcesChangedInvoker(this);
            }
        };

    /**
     * Starts with an empty layer list and registry. Resources and mask are null and absoluteAlpha
     * is false.
     */
    public LayerInfoWriter() {
        items = new EntryIterable<PsdLayer>();
        blendingSettings = new LayerGroupRegistry();
    }

    /// <summary>
    /// Gets or sets the items.
    /// </summary>
    /// <value>
    /// The items.
    /// </value>
    public final PsdLayer[] getItems() {
        return items.toArray(new PsdLayer[0]);
    }

    public final void setItems(PsdLayer[] value) {
        // Clearing first means a null argument leaves the list empty while the registry keeps its
        // earlier groups.
        items.clear();

        if (value != null) {
            items.addRange(value);
            // The registry receives the layers as one group, in the same order as the list.
            blendingSettings.addGroup(items.toArray(new PsdLayer[0]));
        }
    }

    /// <summary>
    /// Gets or sets the resources.
    /// </summary>
    /// <value>
    /// The resources.
    /// </value>
    public final ImageResource[] getResources() {
        return resources;
    }

    public final void setResources(ImageResource[] value) {
        resources = value;

        // Reading the field into a local means the null check and the call see the same handler.
        Binding<ResourcesEventArgs> handler = changeListener;
        // Fires on every call, including when value is null, and also when save swaps and restores
        // resources.
        if (handler != null)
            handler.invoke(this, new ResourcesEventArgs(value));
    }

    /// <summary>
    /// Gets or sets the mask.
    /// </summary>
    /// <value>
    /// The mask.
    /// </value>
    public final LayerMask getMask() {
        return mask;
    }

    final void setMask(LayerMask value) {
        mask = value;
    }

    /// <summary>
    /// Gets or sets a flag indicating to treat alpha as absolute
    /// </summary>
    public final boolean getAbsoluteAlpha() {
        return absoluteAlpha;
    }

    public final void setAbsoluteAlpha(boolean value) {
        absoluteAlpha = value;
    }

    /// <summary>
    /// Gets a flag indicating whether the layer info block is omitted
    /// </summary>
    public final boolean isLayerInfoOmitted() {
        return layerInfoOmitted;
    }

    final void setLayerInfoOmitted(boolean value) {
        layerInfoOmitted = value;
    }

    /// <summary>
    /// Gets or sets the load options.
    /// </summary>
    /// <value>
    /// The load options.
    /// </value>
    public final ImageLoadOptions getLoadOptions() {
        return loadOptions;
    }

    public final void setLoadOptions(ImageLoadOptions value) {
        loadOptions = value;
    }

    /// <summary>
    /// Gets the blending settings
    /// </summary>
    public final LayerGroupRegistry getGlobalChannels() {
        return blendingSettings;
    }

    /**
     * Returns the first TextDataResource in the current resource array, or null when the array is
     * null or holds none. fixupLayers relies on this after updateResources has rebuilt the array.
     */
    public final TextDataResource getTypeToolLayer() {
        if (getResources() == null)
            return null;
        for (ImageResource item : getResources())
            if (TypeHelper.isInstance(item, TextDataResource.class))
                return (TextDataResource) item;
        return null;
    }

    /**
     * Computes length of data
     */
    public final long computeLength(long layerInfoSize, int version) {
        // Any version other than 1 takes the version-2 path, although writeLength rejects versions
        // other than 1 and 2.
        if (version == 1) {
            return computeLengthVersion1(layerInfoSize);
        } else {
            return computeLengthVersion2(layerInfoSize);
        }
    }

    /**
     * Result is the layer info size, plus an 8-byte length field, the mask data length, and the
     * resources plus 4 when there are any. Example: layerInfoSize 100, no mask, resources 40 gives
     * 100 + 8 + 40 + 4 = 152. A zero layer info size that is not omitted returns 0.
     */
    private long computeLengthVersion2(long layerInfoSize) {
        int layerInfoStorageSize = 4;
        int version = 2;
        // version is fixed at 2 in this method, so the storage size used below is 8.
        if (version == 1) {
            layerInfoStorageSize = 4;
        } else // 2
        {
            layerInfoStorageSize = 8;
        }

        long layerInfoAndMaskSize = layerInfoSize;
        if (layerInfoAndMaskSize > 0) {
            layerInfoAndMaskSize += layerInfoStorageSize;

            // Mask length
            if (mask != null) {
                layerInfoAndMaskSize += mask.getDataLength();
            }

            // Header sizes are taken for version 2, so each resource header is counted at its
            // version-2 size.
            int resourcesLength = computeResourcesLength(version);
            if (resourcesLength > 0) {
                layerInfoAndMaskSize += (resourcesLength + 4);
            }
        } else if (layerInfoOmitted) {
            int resourcesLength = computeResourcesLength(version);
            if (resourcesLength > 0) {
                layerInfoAndMaskSize += (resourcesLength + 4);
            }
        }

        return layerInfoAndMaskSize;
    }

    /**
     * Version 1 adds mask and resources first, then 8 bytes once the running total is positive.
     * Example: layerInfoSize 100, mask 20, resources 40 gives 160 + 8 = 168.
     */
    private long computeLengthVersion1(long layerInfoSize) {
        int layerInfoStorageSize = 4;
        int version = 1;
        if (version == 1) {
            layerInfoStorageSize = 4;
        } else // 2
        {
            layerInfoStorageSize = 8;
        }
        long layerInfoAndMaskSize = layerInfoSize;
        if (layerInfoAndMaskSize > 0) {

            // Mask length
            if (mask != null) {
                layerInfoAndMaskSize += mask.getDataLength();
            }

            layerInfoAndMaskSize += computeResourcesLength(version);
            if (layerInfoAndMaskSize > 0) {
                layerInfoAndMaskSize += 8;
            }
        } else if (layerInfoOmitted) {
            layerInfoAndMaskSize += computeResourcesLength(version);
            if (layerInfoAndMaskSize > 0) {
                layerInfoAndMaskSize += 4;
            }
        }

        return layerInfoAndMaskSize;
    }

    /**
     * Creates the padding.
     */
    public final byte[] createPadding(PsdLayer[] layers) {
        // Sums the per-layer data sizes plus the 2-byte count, then returns the zero bytes needed
        // to reach a multiple of four. Example: sizes totalling 37 become 39, and 39 % 4 = 3 gives
        // 1 padding byte. This must agree with the rounding in computeLayerInfoSize.
        int dataSize = 0;
        for (PsdLayer layer : layers) {
            dataSize += layer.getDataSize();
        }

        // Include the two-byte layer count
        if (dataSize > 0) {
            dataSize += 2;
        }

        // Pad to a multiple of four bytes
        int padding = 0;
        // An empty sum stays 0, and 0 % 4 is 0, so no padding is produced.
        if (dataSize % 4 != 0) {
            padding = 4 - dataSize % 4;
        }

        return new byte[padding];
    }

    /**
     * Same sum as createPadding, but returned already rounded up, so 37 becomes 39 and then 40.
     * When layer info is omitted the sum stays 0 and the result is 0.
     */
    public final long computeLayerInfoSize(PsdLayer[] layers) {
        int dataSize = 0;
        if (!isLayerInfoOmitted()) {

            for (PsdLayer layer : layers) {
                dataSize += layer.getDataSize();
            }

            // Include the two-byte layer count
            if (dataSize > 0) {
                dataSize += 2;
            }
        }

        // Pad to a multiple of four bytes
        if (dataSize % 4 != 0) {
            dataSize += 4 - dataSize % 4;
        }

        return dataSize;
    }

    /**
     * Saves the specified data.
     *
     * @param stream The stream.
     * @param depth Depth.
     * @param palette Palette.
     * @param header The file header
     * @param outputChannels The channel compression to use, or -1 to keep the source compression
     */
    public final void save(StreamContainer stream, int depth, ColorPalette palette, FileHeader header, int outputChannels) {
        // A null stream is rejected before any layer is copied or any resource is changed.
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        // At 32 bits the requested compression is replaced by 0, so every channel built for this
        // save goes through resolveCompression with 0 rather than the source compression.
        if (depth == 32) {
            outputChannels = 0;
        }

        // Pixels are rebuilt into new channels here, before resources change, because later steps
        // bind resources to these copies.
        PsdLayer[] layers = copyLayers(depth, palette, header, outputChannels);

        // Add blending settings to layers if needed
        addGlobalLayerSettings(layers);

        // Keep the original resources to restore them after saving
        EntryIterable<ImageResource> initialResources = (getResources() != null)
            ? new EntryIterable<ImageResource>(getResources()) : null;
        // Also sets layerInfoOmitted, which the size computation below reads, so this step must
        // come before computeLayerInfoSize.
        updateResources(layers, depth);
        // Runs after updateResources so the type-tool resource it edits is the one in the list
        // about to be written.
        fixupLayers();

        long layersSize = computeLayerInfoSize(layers);
        long layerInfoSize = computeLength(layersSize, header.getVersion());

        // Four extra bytes are counted at 16 and 32 bits whenever resources exist.
        if (depth >= 16 && resources != null) {
            // When the resources have a nonzero length, these 4 bytes plus the 4 that
            // computeLength adds for the resource block account for the 8 zero bytes
            // writeResources emits before the resources at depth 16 and above.
            layerInfoSize += 4;
        }

        // The total length is written before the contents, so every byte written below must
        // already be counted in layerInfoSize.
        writeLength(stream, layerInfoSize, header.getVersion());

        // A zero total means the section consists of its length field alone.
        if (layerInfoSize > 0) {
            // Layers
            if (!layerInfoOmitted) {
                writeLayers(stream, depth, header, layersSize, layers);
            }

            // Resources
            writeResources(stream, depth, header.getVersion());
        }

        // Restoring through setResources fires the change listener again. When resources were null
        // to begin with, nothing is restored because nothing was changed.
        if (initialResources != null) {
            setResources(initialResources.toArray(new ImageResource[0]));
        }
    }

    /**
     * Version 1 writes a big-endian 4-byte length, truncating the long to int. Version 2 writes
     * all 8 bytes. Any other version throws PsdException.
     */
    private static void writeLength(StreamContainer stream, long length, int version) {
        if (version == 1) {
            stream.write(BigEndianBytes.intToBytes((int) length));
        } else if (version == 2) {
            stream.write(BigEndianBytes.longToBytes(length));
        } else {
            throw new PsdException("Unsupported PSDHeader version");
        }
    }

    /**
     * Rebuilds the resource array for the target depth through collectResources, then adds the
     * depth-specific layered resource. A null resource array is left null.
     */
    private void updateResources(PsdLayer[] layers, int depth) {
        if (getResources() != null) {
            int count = getResources().length;

            EntryIterable<ImageResource> resources = new EntryIterable<ImageResource>(count);
            collectResources(depth, resources, layers, count);

            // Both depth-specific steps are skipped when there are no layers.
            if (depth == 16 && layers.length > 0) {
                addLayerResourceIfMissing(resources, layers);
            }

            if (depth == 32 && layers.length > 0) {
                ensureVariantB(resources, layers);
            }

            setResources(resources.toArray(new ImageResource[0]));
        }

        // Runs even when resources are null, so saving at 16 or 32 bits never writes layer records
        // in this section.
        setLayerInfoOmitted(depth >= 16);
    }

    /**
     * Appends a new ResourceVariantA bound to the layers unless the list already holds one. The
     * search stops at the first match.
     */
    private void addLayerResourceIfMissing(EntryIterable<ImageResource> resources, PsdLayer[] layers) {
        boolean found = false;
        Iterator<ImageResource> iterator = resources.iterator();
        try {
            while (iterator.hasNext()) {
                ImageResource r = iterator.next();
                if (TypeHelper.isInstance(r, ResourceVariantA.class)) {
                    found = true;
                    break;
                }
            }
        } finally {
            // The iterator is released in finally whenever it is Disposable, even when the search
            // ends early at break.
            if (TypeHelper.isOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        if (!found) {
            ResourceVariantA r = new ResourceVariantA();
            ((LayeredResource) r).setLayers(layers);
            resources.addItem(r);
        }
    }

    /**
     * At 32 bits every ResourceVariantA is removed and, unless a ResourceVariantB is present, a
     * new one bound to the layers is appended.
     */
    private void ensureVariantB(EntryIterable<ImageResource> resources, PsdLayer[] layers) {
        boolean found = false;
        for (int i = 0; i < resources.size(); i++) {
            if (TypeHelper.isInstance(resources.get_Item(i), ResourceVariantA.class)) {
                resources.removeItem(resources.get_Item(i));
                // Recheck the item that moved into this position
                i--;
                continue;
            }

            if (TypeHelper.isInstance(resources.get_Item(i), ResourceVariantB.class)) {
                found = true;
            }
        }

        if (!found) {
            ResourceVariantB r = new ResourceVariantB();
            ((LayeredResource) r).setLayers(layers);
            resources.addItem(r);
        }
    }

    /**
     * Copies the first count resources into the new list with depth-dependent filtering. Below 16
     * bits two fixed-key resources and every LayeredResource are dropped. Kept layered resources
     * are rebound to the copied layers, and a PatternsResource collects patterns from them.
     */
    private void collectResources(int depth, EntryIterable<ImageResource> resources, PsdLayer[] layers, int count) {
        for (int i = 0; i < count; i++) {
            ImageResource item = getResources()[i];
            // Resources with these two fixed keys are kept only at 16 bits and above.
            if (item.getKey() == 1299460406 && depth < 16) {
                continue;
            }

            if (item.getKey() == 1299460914 && depth < 16) {
                continue;
            }

            LayeredResource layeredResource = (LayeredResource) (item instanceof LayeredResource ? item : null);
            if (layeredResource != null) {
                if (depth < 16) {
                    continue;
                }

                // A ResourceVariantA at 32 bits falls through unchanged and still receives the
                // layers. ensureVariantB removes it afterwards.
                if (depth == 32 && TypeHelper.isInstance(item, ResourceVariantA.class)) {
                } else if (depth == 16 && TypeHelper.isInstance(item, ResourceVariantB.class)) {
                    // At 16 bits a ResourceVariantB is replaced by a fresh ResourceVariantA. Only
                    // the layers set below carry over; the old object's other contents do not.
                    item = new ResourceVariantA();
                    layeredResource = (LayeredResource) item;
                }

                layeredResource.setLayers(layers);
            }

            // Patterns are appended to the existing resource object itself, which is also the
            // object kept in the restored array.
            PatternsResource patternsResource = TypeHelper.as(item, PatternsResource.class);
            if (patternsResource != null) {
                addPatternsFromLayers(layers, patternsResource);
            }

            resources.addItem(item);
        }
    }

    /**
     * Keeps one tagged filter resource in step with the smart-object layers. Entries keyed by
     * placed id are dropped for blocks without a filterFX item and created, with blank channels,
     * for blocks that have one. The result is assigned straight to the field, so no change event
     * fires.
     */
    private void addGlobalLayerSettings(PsdLayer[] layers) {
        if (resources == null) {
            return;
        }

        EntryIterable<ImageResource> resourceList = new EntryIterable<ImageResource>(resources);

        // Make a Filter Effects / FilterFX if not exists
        Dictionary<String, ResourceEntry> layerEffects = new Dictionary<String, ResourceEntry>();

        // Find existing FilterFX resource
        int filterIndex = -1;
        TaggedBlockResource filterFX = null;
        for (int i = 0; i < resourceList.size(); i++) {
            // Only the first TaggedBlockResource is used. It is pulled out of the list and its
            // entries are seeded by name so they can be kept, replaced or removed below.
            if (TypeHelper.isInstance(resourceList.get_Item(i), TaggedBlockResource.class)) {
                filterFX = (TaggedBlockResource) resourceList.get_Item(i);
                resourceList.removeAt(i);
                filterIndex = i;

                // Read all block's entries
                for (ResourceEntry entry : filterFX.getBlocks()) {
                    layerEffects.set_Item(entry.getName(), entry);
                }

                break;
            }
        }

        for (int i = 0; i < layers.length; i++) {
            // Get smart object and find entry for this layer
            LayeredImage smartObject = TypeHelper.as(layers[i], LayeredImage.class);
            if (smartObject != null) {
                // extract resource from smart object
                ResourceBlock2[] block = {null};
                // tryGetResource reports success through its return value and delivers the block
                // through the one-element array.
                boolean isNull = !smartObject.tryGetResource(ResourceBlock2.class, block);
                ResourceBlock2 resourceBlock = block[0];

                if (!isNull) {
                    // The placed id string is the key matching entries to smart-object layers.
                    String entryName = resourceBlock.getPlacedId().toString();

                    // check Whether Resource has FX Filter
                    boolean isFilterBlock = ResourceItem
                        .findByKeyName("filterFX", Array2.toList(resourceBlock.getItems())) != null;
                    if (!isFilterBlock) {
                        // A block without a filterFX item loses any existing entry under its id.
                        layerEffects.removeItemByKey(entryName);
                    } else /* Otherwise if not exists: add it */
                    {
                        // Existing entries are kept as they are; only missing ones are created.
                        if (!layerEffects.containsKey(entryName)) {
                            // Throws for colour modes channelCountFor does not support, which
                            // aborts the whole save.
                            int rgbChannelCount = ChannelLoader.channelCountFor(resourceBlock.getInfo());

                            // Entry bounds take the size of the placed resource
                            Rectangle2 previousSize =
                                new Rectangle2(0, 0, resourceBlock.getInfo().getWidth(), resourceBlock.getInfo().getHeight());

                            // Buffers are sized from the placed resource's area, while each
                            // channel's stated width and height come from the smart-object layer.
                            int pixelLength = previousSize.getWidth() * previousSize.getHeight();

                            // The user mask is filled with 0xFF and the layer mask is left at
                            // zero. Every colour channel is filled with 0xFF and given ids 0 to
                            // count minus 1.
                            Channel userMask = createChannel((short) 0, smartObject.getWidth(), smartObject.getHeight(), smartObject.getHeader(), 0, pixelLength, (byte) 0xFF);

                            Channel layerMask = createChannel((short) 0, smartObject.getWidth(), smartObject.getHeight(), smartObject.getHeader(), 0, pixelLength, (byte) 0);

                            Channel[] channels = new Channel[rgbChannelCount];
                            for (int channelIdx = 0; channelIdx < rgbChannelCount; channelIdx++) {
                                channels[channelIdx] = createChannel((short) 0, smartObject.getWidth(), smartObject.getHeight(), smartObject.getHeader(), channelIdx, pixelLength, (byte) 0xFF);
                            }

                            // Create Filter Entry
                            ResourceEntry p = new ResourceEntry(
                                entryName,
                                previousSize,
                                resourceBlock.getInfo().getDepth(),
                                24,
                                channels,
                                layerMask,
                                previousSize,
                                userMask);

                            layerEffects.set_Item(entryName, p);
                        }
                    }
                }
            }
        }

        // Make new resource and add it to filterFXItem
        if (layerEffects.size() > 0) {
            if (filterFX == null) {
                // Created with the fixed key and the value 3 only when the list held no
                // TaggedBlockResource.
                filterFX = new TaggedBlockResource(1178954084, 3, null);
            }

            filterFX.setBlocks(new EntryIterable<ResourceEntry>(layerEffects.getValues()).toArray(new ResourceEntry[0]));

            // Reinserting at the original index keeps the resource's position. A new resource goes
            // at the end.
            resourceList
                .insertItem(filterIndex == -1 ? resourceList.size() : filterIndex, filterFX);
        }

        resources = resourceList.toArray(new ImageResource[0]);
    }

    /**
     * Java zero-fills the new buffer, so only a nonzero default needs the fill loop. (byte) 0xFF
     * is -1, and the mask with 0xff makes the test compare 255 with 0.
     */
    private static Channel createChannel(short compression, int width, int height, FileHeader fileHeader, int id, int pixelLength, byte defaultValue) {
        Channel ch = Channel.create(compression, fileHeader);
        ch.setId((short) id);
        ch.setData(new byte[pixelLength], width, height);

        if ((defaultValue & 0xff) != 0) {
            for (int i = 0; i < pixelLength; i++) {
                ch.getData()[i] = defaultValue;
            }
        }

        return ch;
    }

    private static void addPatternsFromLayers(PsdLayer[] layers, PatternsResource res) {
        for (PsdLayer layer : layers) {
            FillInfo patternFill = TypeHelper.as(layer, FillInfo.class);
            // Only layers with fill type 2 contribute their fill pattern.
            if (patternFill != null && patternFill.getFillType() == 2) {
                res.addPattern((PatternFill) TypeHelper.as(patternFill.getPattern(), PatternFill.class));
            }

            BlendingItem[] effects = layer.getBlendingOptions().getItems();
            // Only the first EffectSettings in a layer's blending options is added, because of the
            // break.
            for (BlendingItem effect : effects) {
                EffectSettings patternOverlay = TypeHelper.as(effect, EffectSettings.class);
                if (patternOverlay != null) {
                    res.addPattern(patternOverlay.getValue());
                    break;
                }
            }
        }
    }

    /**
     * Writes nothing when resources are null. At 16 bits and above, 8 zero bytes go first. Each
     * resource is followed by zero bytes up to a multiple of four, for example 2 bytes after a
     * length of 10, which matches computeResourcesLength.
     */
    private void writeResources(StreamContainer stream, int depth, short version) {
        if (getResources() != null) {
            // For each resource, write it out to the resources section in the output stream.
            if (depth >= 16) {
                stream.write(BigEndianBytes.longToBytes(0L));
            }

            for (ImageResource res : getResources()) {
                res.save(stream, version);

                int padding = res.getLength() % 4;
                if (padding != 0) {
                    stream.write(new byte[4 - padding]);
                }
            }
        }
    }

    /**
     * Order matters: section length, layer count, every layer record, then every layer's channel
     * data in the same layer order, padding, and finally the global mask or four zero bytes.
     */
    private void writeLayers(StreamContainer stream, int depth, FileHeader header, long size, PsdLayer[] layers) {
        // Layer section length
        writeLength(stream, size, header.getVersion());

        // Layer count
        short count = (short) layers.length;
        if (getAbsoluteAlpha()) {
            // The count is a short, so more than 32767 layers would wrap. Negation also happens in
            // short arithmetic.
            count *= -1;
        }

        stream.write(BigEndianBytes.shortToBytes(count));

        // Write layer records.
        for (int i = 0; i < layers.length; i++) {
            layers[i].writeLayerRecord(stream, header.getVersion(), depth);
        }

        // Write channel image data.
        for (int i = 0; i < layers.length; i++) {
            PsdLayer layer = layers[i];
            // Layers whose pixels were never loaded have null channels and contribute no image
            // data.
            if (layer.getChannels() != null) {
                for (int j = 0; j < layer.getChannels().length; j++) {
                    layer.getChannels()[j].write(stream);
                }
            }
        }

        // Pad layer info to a multiple of four bytes.
        stream.write(createPadding(layers));

        // Global layer mask info (optional)
        if (mask != null) {
            mask.writeTo(stream);
        } else {
            stream.write(new byte[4]);
        }
    }

    /**
     * Copies the layers.
     */
    private PsdLayer[] copyLayers(int depth, ColorPalette palette, FileHeader header, int outputChannels) {
        // Builds the array written by save, one slot per item in the same order.
        PsdLayer[] layers = new PsdLayer[items.size()];
        for (int i = 0; i < items.size(); i++) {
            PsdLayer layer = items.get_Item(i);
            // LayerRecord instances and 0 by 0 layers are reused without copying. Their header is
            // changed in place on the original object.
            if (TypeHelper.isInstance(layer, LayerRecord.class) || (layer.getWidth() == 0 && layer.getHeight() == 0)) {
                layer.setHeader(header);
                layers[i] = layer;
                continue;
            }

            // Other layers are copied, but pixels are read from the original layer, whose callback
            // fills channelsInfo.
            PsdLayer layerCopy = layer.copy();
            layerCopy.setHeader(header);
            layerCopy.setPalette(palette);

            ChannelLoader channelsInfo =
                new ChannelLoader(layer, depth, palette, header, outputChannels);

            // Write Image Data for each layer.
            if (layer.getBounds().isValid()) {
                short targetColorMode = header.getColorMode();
                short colorMode = layer.getHeader().getColorMode();
                // Pixel format defaults to 2 when the layer has no raw-data settings or no pixel
                // data format.
                int pixelFormat = (layer.getRawDataSettings() != null && layer.getRawDataSettings().getPixelDataFormat() != null)
                    ? layer.getRawDataSettings().getPixelDataFormat().getPixelFormat() : 2;
                // A CMYK source with pixel format 4 going to a non-RGB document is read as raw
                // bytes. Every other case goes through ARGB pixels.
                if ((colorMode == 4) && (pixelFormat == 4) && (targetColorMode != 3)) {
                    layer.loadRawData(layer.getBounds(), layer.getRawDataSettings(), channelsInfo);
                } else {
                    layer.loadPartialArgb32Pixels(layer.getBounds(), channelsInfo);
                }
            }

            layerCopy.setChannels(channelsInfo.getChannels());
            layers[i] = layerCopy;
        }

        return layers;
    }

    /**
     * Does nothing unless resources exist and at least one text layer is rasterized. For each
     * rasterized text layer it rebuilds the style and paragraph runs from its layout and writes
     * them into the type-tool resource at that layer's text index.
     */
    private void fixupLayers() {
        if (resources != null && hasTypeToolLayer()) {
            TextDataResource typeToolLayer = getTypeToolLayer();
            if (typeToolLayer != null) {
                CoolTypeFontMapper fontMapper = new CoolTypeFontMapper();
                int textIndex = 0;
                // Iterates the original items, not the copies made by copyLayers.
                for (int i = 0; i < items.size(); i++) {
                    PsdTextLayer textLayer =
                        TypeHelper.as(items.get_Item(i), PsdTextLayer.class);
                    if (textLayer != null) {
                        if (textLayer.isRasterized()) {
                            TypeToolObjectResource textProperties = textLayer.getTextProperties();
                            // Without text properties, the position among text layers seen so far
                            // is used as the index.
                            int textIndexFixed =
                                (textProperties != null) ? textProperties.findTextIndex() : textIndex;
                            TextRunItem[] textLayerItems = textLayer.getTextLayout().getItems();

                            // build styles array
                            Pair[] styleRuns = TextRunBuilder.getStyleRuns(textLayerItems);

                            // build paragraphs array
                            Pair[] paragraphRuns = TextRunBuilder.getParagraphRuns(textLayerItems);

                            // apply font runs to the type tool resource
                            fontMapper.applyFontRuns(typeToolLayer,
                                textIndexFixed,
                                TextRunBuilder.joinText(textLayerItems),
                                styleRuns,
                                paragraphRuns,
                                textLayer.getTextLayout().getTextOrientation());
                        }

                        // Counts every text layer, rasterized or not, so the fallback index is the
                        // layer's position among all text layers.
                        textIndex++;
                    }
                }
            }
        }
    }

    /**
     * True as soon as any item is a rasterized PsdTextLayer.
     */
    private boolean hasTypeToolLayer() {
        int length = items.size();
        for (int i = 0; i < length; i++) {
            PsdTextLayer textLayer =
                TypeHelper.as(items.get_Item(i), PsdTextLayer.class);
            if (textLayer != null) {
                if (textLayer.isRasterized()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Sums each resource's data length, its header size for the given version, and zero bytes up
     * to a multiple of four. A length of 10 counts 10, plus the header, plus 2. Returns 0 when
     * resources are null.
     */
    private int computeResourcesLength(int version) {
        int result = 0;
        if (getResources() != null) {
            for (ImageResource item : getResources()) {
                int length = item.getLength();
                result += length + item.getHeaderSize(version);
                if (length % 4 != 0) {
                    result += (4 - length % 4);
                }
            }
        }

        return result;
    }

    // Helper class used to load the channel image data
    private static class ChannelLoader implements PixelProcessor, RawDataLoader {
        /**
         * Negative ids mark non-colour channels. prepareChannels counts every negative id as a
         * mask slot and allocateChannels matches these three values.
         */
        private static final int ALPHA_ID = -1;
        private static final int LAYER_MASK_ID = -2;
        private static final int USER_MASK_ID = -3;

        private final int depth;
        private final ColorPalette palette;
        private final FileHeader header;
        private final PsdLayer layer;
        private final int outputChannels;
        /**
         * Null until a process callback runs on a layer that has channels. Each callback replaces
         * it with a new array.
         */
        private Channel[] channels;

        public ChannelLoader(PsdLayer layer, int depth, ColorPalette palette, FileHeader header, int outputChannels) {
            this.layer = layer;
            this.depth = depth;
            this.palette = palette;
            this.header = header;
            this.outputChannels = outputChannels;
        }

        public final Channel[] getChannels() {
            return this.channels;
        }

        /**
         * Returns the colour channel count for the header's mode and rejects channel counts
         * outside the allowed range, which allows one extra channel. Example: RGB with 4 channels
         * returns 3, and RGB with 5 throws PsdException.
         */
        static int channelCountFor(FileHeader header) {
            short channelCount = header.getChannelCount();
            short colorMode = header.getColorMode();

            switch (colorMode) {
                case 1:
                case 8:
                    if (channelCount < 1 || channelCount > 2) {
                        throw new PsdException(
                            "Grayscale and duotone modes can not contain less than 1 channel and more than 2 channels");
                    }

                    return 1;
                case 2:
                    if (channelCount > 1) {
                        throw new PsdException("Indexed mode can not contain more than 1 channel");
                    }

                    return 1;
                case 3:
                case 9:
                    if (channelCount < 3 || channelCount > 4) {
                        throw new PsdException(
                            "Rgb and Lab modes can not contain less than 3 channels and more than 4 channels");
                    }

                    return 3;
                case 4:
                case 7:
                    if (channelCount < 4 || channelCount > 5) {
                        throw new PsdException(
                            "Cmyk and multichannel modes can not contain less than 4 channels and more than 5 channels");
                    }

                    return 4;
                default:
                    throw new NotSupportedException(StringFormatter.concat(new String[]{
                            "The conversion PSD channels to ",
                            EnumNames.toString(ColorMode.class, colorMode),
                            "is not supported at the moment."}));
            }
        }

        /**
         * Rebuilds the output channels from scratch on every call, so the result reflects only the
         * latest rectangle delivered.
         */
        @Override
        public final void process(Rectangle2 pixelsRectangle, int[] pixels, Point2 start,
                                  Point2 end) {
            if (layer.getChannels() == null) {
                return;
            }

            prepareChannels();
            Dictionary<Integer, byte[]> ch = allocateChannels(pixelsRectangle);

            // Write color channels
            writeArgbPixels(pixels, ch);

            // At 16 bits, 8-bit values land in the low byte of each pair, and compactAlpha then
            // copies them over zero high bytes.
            if (depth == 16) {
                compactAlpha(ch);
            }

            applyChannels(ch, pixelsRectangle.getWidth(), pixelsRectangle.getHeight());
        }

        @Override
        public final void process(Rectangle2 pixelsRectangle, byte[] data, Point2 start, Point2 end) {
            if (layer.getChannels() == null) {
                return;
            }

            prepareChannels();
            Dictionary<Integer, byte[]> ch = allocateChannels(pixelsRectangle);

            // Write color channels
            writeRawPixels(data, ch);

            if (depth == 16) {
                compactAlpha(ch);
            }

            applyChannels(ch, pixelsRectangle.getWidth(), pixelsRectangle.getHeight());
        }

        /**
         * The load options are ignored; this delegates to the raw-byte overload.
         */
        @Override
        public final void process(Rectangle2 rectangle, byte[] data, Point2 startPoint, Point2 endPoint,
                                  ImageLoadOptions options) {
            this.process(rectangle, data, startPoint, endPoint);
        }

        /*
             Copies the low bytes over zero high bytes of the alpha channel,
             or of every channel in grayscale and RGB modes.
         */
        private void compactAlpha(Dictionary<Integer, byte[]> ch) {
            boolean isSimpleMode;
            Iterator iterator = ch.iterator();
            try {
                while (iterator.hasNext()) {
                    DictionaryEntry channel = (DictionaryEntry) iterator.next();
                    byte[] data = (byte[]) channel.getValue();

                    isSimpleMode = (header.getColorMode() == 1
                        || header.getColorMode() == 3);
                    if ((((Integer) channel.getKey()).intValue() != ALPHA_ID) && !isSimpleMode) {
                        continue;
                    }

                    if (!isZeroAlpha(data)) {
                        continue;
                    }

                    compactBytes(data);
                }
            } finally {
                if (TypeHelper.isOfType(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        /**
         * Expects an even length. An odd-length array would index past its end on the last pair.
         */
        private static void compactBytes(byte[] data) {
            for (int i = 0; i < data.length; i += 2) {
                data[i] = data[i + 1];
            }
        }

        /**
         * Tests only the even-index bytes, which are the high bytes of 16-bit samples. An empty
         * array counts as zero.
         */
        private boolean isZeroAlpha(byte[] data) {
            boolean isZero = true;

            for (int i = 0; i < data.length; i += 2) {
                if ((data[i] & 0xff) != 0) {
                    isZero = false;
                    break;
                }
            }

            return isZero;
        }

        /**
         * Stores each output channel's buffer according to its compression. The user mask is
         * stored as given at the rectangle's size. A layer mask with zero-width or zero-height
         * bounds is skipped and keeps no data from this pass.
         */
        private void applyChannels(Dictionary<Integer, byte[]> ch, int width, int height) {
            for (Channel channel : channels) {
                short channelId = channel.getId();
                if (channelId == USER_MASK_ID) {
                    channel.setData(ch.get_Item((int) channelId), width, height);
                    continue;
                }

                boolean isLayerMask = (channelId == LAYER_MASK_ID);
                if (isLayerMask && (layer.getLayerMask().getBoundsRect().getWidth() == 0 || layer.getLayerMask()
                    .getBoundsRect().getHeight() == 0)) {
                    continue;
                }

                // Layer-mask channels use the mask's bounds. Every other channel uses the layer's
                // bounds, not the callback rectangle.
                Rectangle2 bounds = isLayerMask ? layer.getLayerMask().getBoundsRect() : layer.getBounds();
                short compression = channel.getCompression();
                switch (compression) {
                    case 0:
                        channel.setData(ch.get_Item((int) channelId), bounds.getWidth(), bounds.getHeight());
                        break;
                    case 1:
                        // Compression 1 is run-length encoded by decodeRle, despite its name.
                        decodeRle(ch.get_Item((int) channelId), channel, bounds, isLayerMask);
                        break;
                    case 2:
                        decodeRawChannel(ch.get_Item((int) channelId), channel, bounds, false);
                        break;
                    case 3:
                        decodeRawChannelWithDelta(ch.get_Item((int) channelId), channel, bounds);
                        break;
                    default:
                        throw new NotSupportedException(StringFormatter.concat(new String[]{
                            "The PSD channels compression ",
                            EnumNames.toString(ChannelCompression.class, compression),
                            " is not supported at the moment."}));
                }
            }
        }

        /**
         * Differs from compression 2 only in the compression tag stored on the channel afterwards.
         */
        protected final void decodeRawChannelWithDelta(byte[] scanData, Channel channel, Rectangle2 rect) {
            decodeRawChannel(scanData, channel, rect, true);
        }

        /**
         * Chooses the delta buffer by this.depth, 8, 16 or 32, and throws for any other depth. It
         * feeds the scan data through it and stores the result using the layer's bounds.
         */
        private void decodeRawChannel(byte[] scanData, Channel channel, Rectangle2 rect,
                                      boolean applyDelta) {
            ImageDataBuffer deltaTransform;
            switch (this.depth) {
                case 8:
                    deltaTransform = new Delta8ImageData(null, layer.getBounds().getSize());
                    break;
                case 16:
                    deltaTransform = new Delta16ImageData(null, layer.getBounds().getSize());
                    break;
                case 32:
                    deltaTransform = new ChannelDeltaImageData(null, layer.getBounds().getSize());
                    break;
                default:
                    throw new com.belvovio.viewer.internal.core.shaded.ps.internal.Exceptions.Exception(
                        "Unsupported bit depth");
            }

            deltaTransform.setPixels(scanData);
            byte[] data = deltaTransform.finish();
            channel.setData(data, layer.getBounds().getWidth(), layer.getBounds().getHeight());
            channel.setCompression(applyDelta ? (short) 3 : (short) 2);
        }

        /**
         * Run-length encodes the scan data row by row. The row-size table and then the packed rows
         * are collected in a memory stream, and the bytes become the channel's data. The stream is
         * disposed in finally even if encoding throws.
         */
        private void decodeRle(byte[] scanData, Channel channel, Rectangle2 bounds,
                               boolean decodeLayerMask) {
            StreamContainer result = new StreamContainer(new ByteArrayStream(), true);
            try {
                // Mask rows use the mask's row length at this depth; every other channel uses the
                // layer's.
                int rowLength = decodeLayerMask
                    ? layer.getMaskRowLength(this.depth)
                    : layer.getRowLength(this.depth);

                // Computes the needed size of compression buffers
                int rowSize = RleEncoder.computeRowBytes(rowLength, bounds.getHeight());

                // Example: height 10 gives 20; for version 2 both this and rowSize are doubled, so
                // 40.
                int numberRows = bounds.getHeight() * 2;
                if (header.getVersion() == 2) {
                    rowSize *= 2;
                    numberRows *= 2;
                }

                RleImageWriter.BufferWriter rleSizes = null;
                RleImageWriter.BufferWriter rlePack = null;
                RleImageWriter.BufferWriter[] rleSizes_ref = {rleSizes};
                RleImageWriter.BufferWriter[] rlePack_ref = {rlePack};
                RleImageWriter.allocateBuffers(numberRows, rowSize, rleSizes_ref, rlePack_ref);
                rleSizes = rleSizes_ref[0];
                rlePack = rlePack_ref[0];

                RleEncoder encoder =
                    new RleEncoder(rowSize, rowLength, bounds.getHeight(), bounds.getHeight(), rlePack, rleSizes,
                        header.getVersion() == 2);
                encoder.encode(scanData, 0, scanData.length);

                rleSizes.writeTo(result);
                rlePack.writeTo(result);

                channel.setData(result.toBytes(0L, result.getLength()), bounds.getWidth(), bounds.getHeight());
            } finally {
                if (result != null) {
                    result.dispose();
                }
            }
        }

        /**
         * Spreads each ARGB pixel into the colour-channel buffers and the alpha buffer. Values go
         * at offset bytesPerPixel - 1 of each sample. Example: 100 pixels with 200-byte buffers
         * gives 2 bytes per pixel, and pixel 5 is written at index 11.
         */
        private void writeArgbPixels(int[] pixels, Dictionary<Integer, byte[]> ch) {
            Action3<byte[], Double, Integer> cmykWriter =
                ColorConverter.getPixelWriter(header.getDepth(), header.getColorMode());

            int count = pixels.length;
            // Assumes channel id 0 exists and that every buffer is sized for the same pixel count.
            int bytesPerPixel = ch.get_Item(0).length / count;
            int additional = bytesPerPixel - 1;
            for (int i = 0; i < count; i++) {
                int destIdx = i * bytesPerPixel + additional;
                int argb = pixels[i];
                byte r = (byte) (argb >> 16 & 0xFF);
                byte g = (byte) (argb >> 8 & 0xFF);
                byte b = (byte) (argb & 0xFF);
                switch (this.header.getColorMode()) {
                    case 1:
                    case 8:
                        byte lumValue;
                        // Grey pixels keep their value. Others use luma weights: r=255, g=0, b=0
                        // gives 54.213, which rounds to 54.
                        if (r == g && r == b) {
                            lumValue = r;
                        } else {
                            double doubleValue =
                                0.2126d * ((int) r & 0xFF) + 0.7152d * ((int) g & 0xFF) + 0.0722d * (
                                    (int) b & 0xFF);
                            lumValue = TypeHelper.toByte(MathUtils.round(doubleValue));
                        }

                        ch.get_Item(0)[destIdx] = lumValue;
                        break;
                    case 2:
                        int finalValue = this.palette.getNearestColorIndex(argb);
                        ch.get_Item(0)[destIdx] = (byte) finalValue;
                        break;
                    case 3:
                        ch.get_Item(0)[destIdx] = r;
                        ch.get_Item(1)[destIdx] = g;
                        ch.get_Item(2)[destIdx] = b;
                        break;
                    case 4:
                    case 7:
                        // Receives the pixel index i, not destIdx, because writeCmykPixel applies
                        // bytesPerPixel itself.
                        writeCmykPixel(ch, r, g, b, i, bytesPerPixel, cmykWriter);
                        break;
                    case 9:
                        double X = 0.0d;
                        double Y = 0.0d;
                        double Z = 0.0d;
                        int l = (int) 0;
                        int a2 = (int) 0;
                        int b2 = (int) 0;
                        double[] realX_ref = {X};
                        double[] realY_ref = {Y};
                        double[] realZ_ref = {Z};
                        // Lab goes through XYZ; the out-parameters come back in one-element
                        // arrays.
                        ColorConverter
                            .rgbToXyz(((int) r) & 0xFF, ((int) g) & 0xFF, ((int) b) & 0xFF, realX_ref, realY_ref,
                                realZ_ref);
                        X = realX_ref[0];
                        Y = realY_ref[0];
                        Z = realZ_ref[0];

                        byte[] l_ref = {(byte) l};
                        byte[] a2_ref = {(byte) a2};
                        byte[] b2_ref = {(byte) b2};
                        ColorConverter.xyzToLabBytes(X, Y, Z, l_ref, a2_ref, b2_ref);
                        l = (int) l_ref[0];
                        a2 = (int) a2_ref[0];
                        b2 = (int) b2_ref[0];

                        ch.get_Item(0)[destIdx] = (byte) l;
                        ch.get_Item(1)[destIdx] = (byte) a2;
                        ch.get_Item(2)[destIdx] = (byte) b2;
                        break;
                    default:
                        throw new NotSupportedException(StringFormatter.format("The conversion PSD channels to {0} color format is not supported at the moment.",
                            new Object[]{EnumNames.toString(ColorMode.class, header.getColorMode())}));
                }

                // Written only when the output has an alpha channel, using the top byte of the
                // ARGB value.
                if (ch.containsKey(ALPHA_ID)) {
                    ch.get_Item(ALPHA_ID)[destIdx] = (byte) (argb >> 24 & 0xFF);
                }
            }
        }

        /**
         * Reads raw source pixels four or five bytes at a time into the output buffers. When the
         * document and layer bytes per channel match, the stride drops to 1. Example: document 16
         * with layer 8 keeps 2, while 16 with 16 uses 1.
         */
        private void writeRawPixels(byte[] pixels, Dictionary<Integer, byte[]> ch) {
            int bytesPerChannel = header.getDepth() / 8;
            if (bytesPerChannel == (layer.getHeader().getDepth() / 8)) {
                bytesPerChannel = 1;
            }

            int count = ch.get_Item(0).length / bytesPerChannel;
            // Source bytes per pixel, from total length over pixel count. Example: 500 bytes for
            // 100 pixels gives 5, and the fifth byte then supplies alpha.
            int srcStep = pixels.length / count;
            for (int i = 0; i < count; i++) {
                int dstIdx = i * bytesPerChannel;

                int srcIdx = i * srcStep;
                byte r = pixels[srcIdx];
                byte g = pixels[srcIdx + 1];
                byte b = pixels[srcIdx + 2];
                byte a = pixels[srcIdx + 3];
                switch (this.header.getColorMode()) {
                    case 1:
                    case 8:
                        byte lumValue;
                        if (r == g && r == b) {
                            lumValue = r;
                        } else {
                            double doubleValue =
                                0.2126d * ((int) r & 0xFF) + 0.7152d * ((int) g & 0xFF) + 0.0722d * (
                                    (int) b & 0xFF);
                            lumValue = TypeHelper.toByte(MathUtils.round(doubleValue));
                        }

                        ch.get_Item(0)[dstIdx] = lumValue;
                        break;
                    case 2:
                        // The four bytes are packed as an ARGB int before the palette lookup.
                        int finalValue = this.palette.getNearestColorIndex(
                            ((int) a & 0xFF) << 24 | ((int) r & 0xFF) << 16 | ((int) g & 0xFF) << 8 | (int) b & 0xFF);
                        ch.get_Item(0)[dstIdx] = (byte) finalValue;
                        break;
                    case 3:
                        ch.get_Item(0)[dstIdx] = r;
                        ch.get_Item(1)[dstIdx] = g;
                        ch.get_Item(2)[dstIdx] = b;
                        break;
                    case 4:
                    case 7:
                        // The four source bytes are stored directly as channels 0 to 3 with no
                        // colour conversion.
                        ch.get_Item(0)[dstIdx] = r; // Cyan
                        ch.get_Item(1)[dstIdx] = g; // Magenta
                        ch.get_Item(2)[dstIdx] = b; // Yellow
                        ch.get_Item(3)[dstIdx] = a; // Black
                        // With a 2-byte stride the same byte fills both halves, so 0x80 becomes
                        // 0x8080.
                        if (bytesPerChannel == 2) {
                            ch.get_Item(0)[dstIdx + 1] = r; // Cyan
                            ch.get_Item(1)[dstIdx + 1] = g; // Magenta
                            ch.get_Item(2)[dstIdx + 1] = b; // Yellow
                            ch.get_Item(3)[dstIdx + 1] = a; // Black
                        }
                        break;
                    case 9:
                        double X = 0.0d;
                        double Y = 0.0d;
                        double Z = 0.0d;
                        int l = (int) 0;
                        int a2 = (int) 0;
                        int b2 = (int) 0;
                        double[] realX_ref1 = {X};
                        double[] realY_ref1 = {Y};
                        double[] realZ_ref1 = {Z};
                        ColorConverter
                            .rgbToXyz(((int) r) & 0xFF, ((int) g) & 0xFF, ((int) b) & 0xFF, realX_ref1, realY_ref1,
                                realZ_ref1);
                        X = realX_ref1[0];
                        Y = realY_ref1[0];
                        Z = realZ_ref1[0];

                        byte[] l_ref1 = {(byte) l};
                        byte[] a2_ref1 = {(byte) a2};
                        byte[] b2_ref1 = {(byte) b2};
                        ColorConverter.xyzToLabBytes(X, Y, Z, l_ref1, a2_ref1, b2_ref1);
                        l = (int) l_ref1[0];
                        a2 = (int) a2_ref1[0];
                        b2 = (int) b2_ref1[0];

                        ch.get_Item(0)[dstIdx] = (byte) l;
                        ch.get_Item(1)[dstIdx] = (byte) a2;
                        ch.get_Item(2)[dstIdx] = (byte) b2;
                        break;
                    default:
                        throw new NotSupportedException(StringFormatter.format("The conversion PSD channels to {0} color format is not supported at the moment.",
                            new Object[]{EnumNames.toString(ColorMode.class, header.getColorMode())}));
                }

                if (ch.containsKey(ALPHA_ID)) {
                    byte aForA = a;
                    // A five-byte source pixel carries a separate alpha in its last byte;
                    // otherwise the fourth byte is reused.
                    if (srcStep == 5) {
                        aForA = pixels[srcIdx + 4];
                    }

                    ch.get_Item(ALPHA_ID)[dstIdx] = aForA;
                    if (bytesPerChannel == 2) {
                        ch.get_Item(ALPHA_ID)[dstIdx + 1] = aForA;
                    }
                }
            }
        }

        /**
         * Converts RGB to CMYK with K = 1 - max(R, G, B) and writes 255 minus each scaled value.
         * Example: pure red gives K=0, C=0, M=1, Y=1, written as 255, 0, 0 and 255 for K. Pure
         * black takes the K == 1 branch, which avoids dividing by zero.
         */
        private void writeCmykPixel(Dictionary<Integer, byte[]> ch, byte r, byte g, byte b,
                                    int destIdx, int bytesPerPixel,
                                    Action3<byte[], Double, Integer> pixelWriter) {
            destIdx = bytesPerPixel * destIdx;

            double red = ((int) r & 0xFF) / 255.0d;
            double green = ((int) g & 0xFF) / 255.0d;
            double blue = ((int) b & 0xFF) / 255.0d;

            double black = 1.0d - MathUtils.max(red, MathUtils.max(green, blue));
            double cyan = black == 1.0d ? 0d : (1.0d - red - black) / (1.0d - black);
            double magenta = black == 1.0d ? 0d : (1.0d - green - black) / (1.0d - black);
            double yellow = black == 1.0d ? 0d : (1.0d - blue - black) / (1.0d - black);

            pixelWriter.execute(ch.get_Item(0), 255d - cyan * 255d, destIdx);
            pixelWriter.execute(ch.get_Item(1), 255d - magenta * 255d, destIdx);
            pixelWriter.execute(ch.get_Item(2), 255d - yellow * 255d, destIdx);
            // Only CMYK mode writes K; multichannel mode writes 0 to the fourth channel.
            if (header.getColorMode() == 4) {
                pixelWriter.execute(ch.get_Item(3), 255d - black * 255d, destIdx);
            } else {
                pixelWriter.execute(ch.get_Item(3), 0d, destIdx);
            }
        }

        /**
         * Returns one buffer per output channel, keyed by id. The layer mask is converted to this
         * depth and the user mask reuses the source channel's array. Colour channels get zeroed
         * buffers of width times height times bytes per sample, and a failed allocation throws
         * PsdException.
         */
        private Dictionary<Integer, byte[]> allocateChannels(Rectangle2 rect) {
            // Find link user mask and vector mask
            Channel userMask = null;
            Channel layerMask = null;
            for (int i = 0; i < layer.getChannels().length; i++) {
                Channel ch = layer.getChannels()[i];
                if (ch.getId() == LAYER_MASK_ID) {
                    layerMask = ch;
                } else if (ch.getId() == USER_MASK_ID) {
                    userMask = ch;
                }
            }

            Dictionary<Integer, byte[]> result = new Dictionary<Integer, byte[]>();
            for (int i = 0; i < this.channels.length; i++) {
                Channel ch = this.channels[i];
                if (ch.getId() == LAYER_MASK_ID) {
                    copyLayerChannel(layerMask, result);
                } else if (ch.getId() == USER_MASK_ID) {
                    // The source user-mask array is handed over as is, so applyChannels stores
                    // that same array in the new channel.
                    result.addItem(USER_MASK_ID, userMask.getData());
                } else {
                    byte[] data = MemoryLimits
                        .allocate((long) (rect.getWidth() * rect.getHeight() * (this.depth / 8)));
                    if (data == null) {
                        throw new PsdException("Can not allocate memory for channels storing");
                    }
                    result.addItem((int) ch.getId(), data);
                }
            }
            return result;
        }

        /**
         * Matches the layer mask to this.depth. At 8 to 16 bits each byte is doubled, so 0x80
         * becomes 0x80 0x80. At 16 to 8 bits only the first byte of each pair is kept.
         */
        private void copyLayerChannel(Channel layerMask, Dictionary<Integer, byte[]> result) {
            short layerMaskDepth = layer.getHeader().getDepth();
            byte[] layerMaskData = layerMask.getRawData();
            // Adapt layer mask to document depth
            if (this.depth == layerMaskDepth) {
                result.addItem(LAYER_MASK_ID, layerMaskData);
            } else if (this.depth > layerMaskDepth) {
                byte[] data = new byte[layerMaskData.length * 2]; // conversion 8->16 bit

                for (int i = 0, dstIdx = 0; i < layerMaskData.length; ++i) {
                    byte c = layerMaskData[i];
                    data[dstIdx] = c;
                    data[dstIdx + 1] = c;
                    dstIdx += 2;
                }

                // Marks the source layer-mask channel as compression 0, changing the layer being
                // read.
                layerMask.setCompression((short) 0);
                result.addItem(LAYER_MASK_ID, data);
            } else {
                byte[] data = new byte[layerMaskData.length / 2]; // conversion 16->8 bit

                for (int i = 0, dstIdx = 0; i < layerMaskData.length; i += 2, dstIdx++) {
                    data[dstIdx] = layerMaskData[i];
                }
                result.addItem(LAYER_MASK_ID, data);
            }
        }

        /**
         * Sizes the output as one slot per negative-id source channel plus the document's colour
         * count. Source channels with ids up to the last colour id are copied, and remaining slots
         * get ids above the highest copied id. Example: a grey source with only id 0 going to RGB
         * gets 0, then 1 and 2.
         */
        private void prepareChannels() {
            // Counting user mask and vector mask
            int maskChannels = 0;
            Channel[] originalChannels = layer.getChannels();
            for (int i = 0; i < originalChannels.length; i++) {
                if (originalChannels[i].getId() < 0) // User mask channels
                {
                    maskChannels++;
                }
            }

            int imageChannels = channelCountFor(this.header);

            this.channels = new Channel[maskChannels + imageChannels];

            // Create channels according to document data
            int p = 0;
            short maxId = 0;
            for (int i = 0; i < originalChannels.length; i++) {
                Channel ch = originalChannels[i];
                short id = ch.getId();
                // Negative ids always pass this test, so mask channels are always carried over.
                // Colour ids beyond the document's count, such as 3 from CMYK into RGB, are
                // dropped.
                if (id <= imageChannels - 1) {
                    short compression = resolveCompression(ch.getCompression(), id);
                    Channel channel = new Channel(compression, this.depth, layer.getHeader().getVersion());
                    channel.setId(id);
                    this.channels[p++] = channel;
                    if (id > maxId) {
                        maxId = id;
                    }
                }
            }

            // Fill up the remaining channels
            for (; p < maskChannels + imageChannels; p++) {
                short id;
                // With no source channels, ids start at 0 and count up: 0, 1, 2 for RGB.
                if (originalChannels.length == 0) {
                    id = maxId++;
                } else {
                    id = ++maxId;
                }

                short compression = resolveCompression((short) 0, id);
                Channel channel = Channel.create(compression, layer.getHeader());
                channel.setId(id);
                this.channels[p] = channel;
            }
        }

        /**
         * A value of -1 keeps the source compression; anything else forces outputChannels. Values
         * above 1 become 1. At 16 bits and above a result of 1 becomes 3, except for the layer
         * mask, which becomes 0. Example: source 2 at depth 16 for id 0 gives 2, then 1, then 3.
         */
        private short resolveCompression(short srcCompression, int id) {
            short compression = this.outputChannels == -1 ? srcCompression : (short) this.outputChannels;
            compression = compression > 1 ? (short) 1 : compression;

            if (this.depth >= 16 && compression == 1) {
                if (id == LAYER_MASK_ID) {
                    return 0;
                }

                return 3;
            }

            return compression;
        }
    }
}
