/*
 * Decodes one image resource block from a DataStream. It reads a fixed 7-byte header, a padded
 * name, a 4-byte data size and the data bytes, then hands the data to a loader chosen by resource
 * id. A static registry, filled once when the class loads, maps ids to loaders, and ids not found
 * in it fall back to a raw loader. The byte layout read here mirrors what ResourceBlock2.write
 * emits, including the pad bytes that keep the name field and the data even-sized. The registry is
 * the only shared state, and read only looks entries up in it.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageresources;

import com.belvovio.viewer.internal.codepages.DataStream;
import com.belvovio.viewer.internal.c.a.cd.core.dispatch.ValueFactory;
import com.belvovio.viewer.internal.c.a.cd.g.errors.ResourceException;
import com.belvovio.viewer.internal.c.a.cd.g.collections.AttributeMap;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.resourceloaders.ByteArrayResourceLoader;
import com.belvovio.viewer.internal.c.a.cd.g.resourceloaders.BooleanResourceLoader;
import com.belvovio.viewer.internal.c.a.cd.g.resourceloaders.CaptionDigestLoader;
import com.belvovio.viewer.internal.c.a.cd.g.resourceloaders.ColorSpaceResourceLoader;
import com.belvovio.viewer.internal.c.a.cd.g.resourceloaders.DefaultableResourceLoader;
import com.belvovio.viewer.internal.c.a.cd.g.resourceloaders.DocumentIdsLoader;
import com.belvovio.viewer.internal.c.a.cd.g.resourceloaders.GlobalAltitudeLoader;
import com.belvovio.viewer.internal.c.a.cd.g.resourceloaders.GlobalAngleLoader;
import com.belvovio.viewer.internal.c.a.cd.g.resourceloaders.GridAndGuidesLoader;
import com.belvovio.viewer.internal.c.a.cd.g.resourceloaders.HalftoneInfoLoader;
import com.belvovio.viewer.internal.c.a.cd.g.resourceloaders.IccProfileLoader;
import com.belvovio.viewer.internal.c.a.cd.g.resourceloaders.IccUntaggedLoader;
import com.belvovio.viewer.internal.c.a.cd.g.resourceloaders.IndexedStringResourceLoader;
import com.belvovio.viewer.internal.c.a.cd.g.resourceloaders.LayerGroupLoader;
import com.belvovio.viewer.internal.c.a.cd.g.resourceloaders.LayerSelectionLoader;
import com.belvovio.viewer.internal.c.a.cd.g.resourceloaders.LayerStateLoader;
import com.belvovio.viewer.internal.c.a.cd.g.resourceloaders.PixelAspectRatioLoader;
import com.belvovio.viewer.internal.c.a.cd.g.resourceloaders.PrintFlagsLoader;
import com.belvovio.viewer.internal.c.a.cd.g.resourceloaders.PrintScaleLoader;
import com.belvovio.viewer.internal.c.a.cd.g.resourceloaders.QuickMaskInfoLoader;
import com.belvovio.viewer.internal.c.a.cd.g.resourceloaders.RawDataLoader;
import com.belvovio.viewer.internal.c.a.cd.g.resourceloaders.RawResourceLoader;
import com.belvovio.viewer.internal.c.a.cd.g.resourceloaders.RawThumbnailLoader;
import com.belvovio.viewer.internal.c.a.cd.g.resourceloaders.ResolutionInfoLoader;
import com.belvovio.viewer.internal.c.a.cd.g.resourceloaders.ResourceInfoLoader;
import com.belvovio.viewer.internal.c.a.cd.g.resourceloaders.ResourceOffsetLoader;
import com.belvovio.viewer.internal.c.a.cd.g.resourceloaders.StringResourceLoader;
import com.belvovio.viewer.internal.c.a.cd.g.resourceloaders.ThumbnailLoader;
import com.belvovio.viewer.internal.c.a.cd.g.resourceloaders.TransferFunctionsLoader;
import com.belvovio.viewer.internal.c.a.cd.g.resourceloaders.TransparencyIndexResourceLoader;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;

/**
 * The resource block reader.
 */
public final class ResourceBlockReader {
    /**
     * Maps a resource id, as an int, to the loader that decodes that id's data; read casts every
     * entry it finds to DecoderFactory, so each value stored here must implement it.
     */
    private final static AttributeMap blockRegistry;
    /**
     * Loader used for any resource id with no registry entry, so an unknown block still yields a
     * ResourceBlock2 instead of an error.
     */
    private final static RawResourceLoader defaultBlockFactory;

    static {
        // Each loader is created once here and the same instance serves every later call to read.
        defaultBlockFactory = new RawResourceLoader();
        GridAndGuidesLoader gridAndGuidesInfoFactory = new GridAndGuidesLoader();
        ThumbnailLoader thumbnailFactory = new ThumbnailLoader();
        RawThumbnailLoader rawThumbnailFactory = new RawThumbnailLoader();
        TransparencyIndexResourceLoader transparencyIndexFactory = new TransparencyIndexResourceLoader();
        IccProfileLoader iccFactory = new IccProfileLoader();
        ResolutionInfoLoader resolutionInfoFactory = new ResolutionInfoLoader();
        CaptionDigestLoader captionDigestFactory = new CaptionDigestLoader();
        PrintScaleLoader printScaleFactory = new PrintScaleLoader();
        GlobalAngleLoader globalAngleFactory = new GlobalAngleLoader();
        GlobalAltitudeLoader globalAltitudeFactory = new GlobalAltitudeLoader();
        PrintFlagsLoader printFlagsFactory = new PrintFlagsLoader();
        HalftoneInfoLoader halftoneInfoFactory = new HalftoneInfoLoader();
        TransferFunctionsLoader transferFunctionsFactory = new TransferFunctionsLoader();
        LayerStateLoader layerStateFactory = new LayerStateLoader();
        LayerGroupLoader layerGroupInfoFactory = new LayerGroupLoader();
        RawDataLoader rawDataFactory = new RawDataLoader();
        LayerSelectionLoader layerSelectionFactory = new LayerSelectionLoader();
        IndexedStringResourceLoader indexedStringResourceFactory = new IndexedStringResourceLoader();
        PixelAspectRatioLoader pixelAspectRatioFactory = new PixelAspectRatioLoader();
        IccUntaggedLoader iccUntaggedFactory = new IccUntaggedLoader();
        DocumentIdsLoader documentIdsFactory = new DocumentIdsLoader();

        ResourceInfoLoader resourceInfoFactory = new ResourceInfoLoader();
        QuickMaskInfoLoader quickMaskInfoFactory = new QuickMaskInfoLoader();
        BooleanResourceLoader booleanResourceFactory = new BooleanResourceLoader();
        DefaultableResourceLoader defaultableResourceFactory = new DefaultableResourceLoader();
        StringResourceLoader stringResourceFactory = new StringResourceLoader();
        ColorSpaceResourceLoader colorSpaceResourceFactory = new ColorSpaceResourceLoader();
        ResourceOffsetLoader resourceOffsetFactory = new ResourceOffsetLoader();
        ByteArrayResourceLoader byteArrayResourceFactory = new ByteArrayResourceLoader();

        // Keys come from each loader's own id getter (getId or getResourceId), so the id a loader
        // reports is the id it is selected for.
        blockRegistry = new AttributeMap();
        blockRegistry.put(gridAndGuidesInfoFactory.getId(), gridAndGuidesInfoFactory);
        blockRegistry.put(thumbnailFactory.getId(), thumbnailFactory);
        blockRegistry.put(rawThumbnailFactory.getId(), rawThumbnailFactory);
        blockRegistry.put(transparencyIndexFactory.getResourceId(), transparencyIndexFactory);
        blockRegistry.put(iccFactory.getId(), iccFactory);
        blockRegistry.put(resolutionInfoFactory.getId(), resolutionInfoFactory);
        blockRegistry.put(captionDigestFactory.getResourceId(), captionDigestFactory);
        blockRegistry.put(printScaleFactory.getId(), printScaleFactory);
        blockRegistry.put(globalAngleFactory.getId(), globalAngleFactory);
        blockRegistry.put(globalAltitudeFactory.getId(), globalAltitudeFactory);
        blockRegistry.put(printFlagsFactory.getId(), printFlagsFactory);
        blockRegistry.put(halftoneInfoFactory.getResourceId(), halftoneInfoFactory);
        blockRegistry.put(transferFunctionsFactory.getResourceId(), transferFunctionsFactory);
        blockRegistry.put(layerStateFactory.getId(), layerStateFactory);
        blockRegistry.put(layerGroupInfoFactory.getId(), layerGroupInfoFactory);
        blockRegistry.put(rawDataFactory.getId(), rawDataFactory);
        blockRegistry.put(layerSelectionFactory.getId(), layerSelectionFactory);
        blockRegistry.put(indexedStringResourceFactory.getResourceId(), indexedStringResourceFactory);
        blockRegistry.put(pixelAspectRatioFactory.getId(), pixelAspectRatioFactory);
        blockRegistry.put(iccUntaggedFactory.getId(), iccUntaggedFactory);
        blockRegistry.put(documentIdsFactory.getResourceId(), documentIdsFactory);

        blockRegistry.put(resourceInfoFactory.getResourceId(), resourceInfoFactory);
        blockRegistry.put(quickMaskInfoFactory.getId(), quickMaskInfoFactory);
        blockRegistry.put(booleanResourceFactory.getResourceId(), booleanResourceFactory);
        blockRegistry.put(defaultableResourceFactory.getResourceId(), defaultableResourceFactory);
        blockRegistry.put(stringResourceFactory.getResourceId(), stringResourceFactory);
        blockRegistry.put(colorSpaceResourceFactory.getResourceId(), colorSpaceResourceFactory);
        blockRegistry.put(resourceOffsetFactory.getResourceId(), resourceOffsetFactory);
        blockRegistry.put(byteArrayResourceFactory.getResourceId(), byteArrayResourceFactory);
    }

    /**
     * Reads a single resource block.
     *
     * @param stream The data stream.
     * @return The decoded block.
     */
    public static ResourceBlock2 read(DataStream stream) {
        // A null stream is rejected here, before readFully could report it as a header read
        // failure.
        if (stream == null)
            throw new ArgumentNullException2("stream");
        // Header layout: bytes 0-3 hold the signature, bytes 4-5 the resource id and byte 6 the
        // name length.
        byte[] headerData = new byte[7];
        readFully(stream, headerData, null);
        // Only the two signature values named in the comment below are accepted; any other value
        // stops the read before the name or data is consumed.
        int signature = ByteConverter2.toInt(headerData, 0);
        // "8BIM" or "MeDa"
        if (signature != 943868237 && signature != 1298486113)
            throw new ResourceException("The resouce block signature is invalid. Expected: 0x3842494D", null);
        short resId = ByteConverter2.toShort(headerData, 4);
        byte nameLength = headerData[6];
        // The length byte plus the name must total an even count, so one pad byte is read when the
        // length is even: length 4 reads 5 bytes (6 with the length byte), length 3 reads 3 (4 in
        // all), and length 0 reads one pad byte, matching the two zero bytes write emits for an
        // empty name.
        byte dataPartLength = nameLength;
        if ((dataPartLength + 1) % 2 != 0)
            ++dataPartLength;
        // The length is a signed byte, and the mask makes lengths above 127 work: 254 is stored as
        // -2, (-2 + 1) % 2 is -1, so the increment gives -1, and -1 & 255 reads 255 bytes.
        byte[] nameBytes = new byte[dataPartLength & 255];
        readFully(stream, nameBytes, null);
        // Only the first nameLength bytes are decoded as UTF-8; a pad byte, if read, is dropped.
        String name = ValueFactory.fromString("utf-8").getString(nameBytes, 0, nameLength & 255);
        headerData = new byte[4];
        readFully(stream, headerData, null);
        // The size counts data bytes only and excludes the trailing pad byte.
        int size = ByteConverter2.toInt(headerData, 0);
        // A negative size is rejected before the array is allocated; zero passes and yields an
        // empty data array.
        if (size < 0)
            throw new ResourceException("Incorrect resource block data size. Expected positive integer.", null);
        byte[] bytes = new byte[size];
        readFully(stream, bytes, null);
        // The seek moves past the single pad byte that write appends after odd-sized data, so the
        // next read starts at the following block.
        if (size % 2 != 0)
            stream.seek(1, 1);
        // The loader builds the block from the data bytes alone; the header fields are filled in
        // afterwards.
        ResourceBlock2 block = blockRegistry.containsKey((int) resId)
                ? ((DecoderFactory) blockRegistry.get((int) resId)).createDecoder(bytes)
                : defaultBlockFactory.createDecoder(bytes);
        // Name, id and signature are set after construction, so loaders need only the data;
        // storing the signature that was read lets a later write emit it again instead of the
        // field's default.
        block.setName(name);
        block.setResourceId((short) resId);
        block.setSignature(signature);

        return block;
    }

    /**
     * Makes one read call for the whole buffer and turns any exception it throws into a
     * ResourceException that keeps the cause; every caller here passes null for the block because
     * none has been built yet.
     */
    private static void readFully(DataStream stream, byte[] buffer, ResourceBlock2 resource) {
        try {
            stream.read(buffer);
        } catch (Exception e) {
            throw new ResourceException("Cannot load resource block header data.", resource, e);
        }
    }
}
