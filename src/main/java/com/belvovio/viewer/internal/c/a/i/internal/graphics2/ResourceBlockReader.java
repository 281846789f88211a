/*
 * Parses one image resource block from the stream's current position: a header with signature, id
 * and name length, a name padded to an even size, a four-byte data size, the data and, when the
 * size is odd, one pad byte. The data goes to the loader registered for the block id in a static
 * table, or to a default loader when the id has none, and the resulting block then receives the
 * name, id and signature. Reading the pad byte as well leaves the stream at the start of whatever
 * follows the block.
 */
package com.belvovio.viewer.internal.c.a.i.internal.graphics2;

import java.io.ByteArrayOutputStream;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.imaging.api.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.imaging.api.core.internal.containers.IdMap;
import com.belvovio.viewer.internal.imaging.api.core.internal.encodings.Encoding;
import com.belvovio.viewer.internal.imaging.api.core.internal.errors.ImageFormatException;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.imaging.api.core.internal.resourceblocks.BlendRangesLoader;
import com.belvovio.viewer.internal.c.a.i.internal.imageresource.CaptionDigestLoader;
import com.belvovio.viewer.internal.imaging.api.core.internal.resourceblocks.CaptionLoader;
import com.belvovio.viewer.internal.imaging.api.core.internal.resourceblocks.ChannelIdentifiersLoader;
import com.belvovio.viewer.internal.c.a.i.internal.imageresource.ColorSpaceResourceLoader;
import com.belvovio.viewer.internal.imaging.api.core.internal.resourceblocks.ColorTransferLoader;
import com.belvovio.viewer.internal.imaging.api.core.internal.resourceblocks.DefaultResourceLoader;
import com.belvovio.viewer.internal.imaging.api.core.internal.resourceblocks.DisplayInfoLoader;
import com.belvovio.viewer.internal.c.a.i.internal.imageresource.GlobalAltitudeLoader;
import com.belvovio.viewer.internal.c.a.i.internal.imageresource.GridAndGuidesLoader;
import com.belvovio.viewer.internal.c.a.i.internal.imageresource.HalftoneInfoLoader;
import com.belvovio.viewer.internal.imaging.api.core.internal.resourceblocks.IccProfileLoader;
import com.belvovio.viewer.internal.c.a.i.internal.imageresource.IccUntaggedLoader;
import com.belvovio.viewer.internal.c.a.i.internal.imageresource.IntArrayLoader;
import com.belvovio.viewer.internal.imaging.api.core.internal.resourceblocks.LayerCompLoader;
import com.belvovio.viewer.internal.c.a.i.internal.imageresource.LayerStateLoader;
import com.belvovio.viewer.internal.imaging.api.core.internal.resourceblocks.PathSelectionLoader;
import com.belvovio.viewer.internal.imaging.api.core.internal.resourceblocks.PixelAspectLoader;
import com.belvovio.viewer.internal.c.a.i.internal.imageresource.PrintFlagsParser;
import com.belvovio.viewer.internal.c.a.i.internal.imageresource.PrintScaleParser;
import com.belvovio.viewer.internal.c.a.i.internal.imageresource.QuickMaskParser;
import com.belvovio.viewer.internal.c.a.i.internal.imageresource.RawThumbnailParser;
import com.belvovio.viewer.internal.c.a.i.internal.imageresource.ResolutionInfoParser;
import com.belvovio.viewer.internal.c.a.i.internal.imageresource.ShortArrayLoader;
import com.belvovio.viewer.internal.imaging.api.core.internal.resourceblocks.TextLayerLoader;
import com.belvovio.viewer.internal.c.a.i.internal.imageresource.ThumbnailParser;
import com.belvovio.viewer.internal.c.a.i.internal.imageresource.TransferFunctionsLoader;
import com.belvovio.viewer.internal.c.a.i.internal.imageresource.UrlListParser;
import com.belvovio.viewer.internal.c.a.i.internal.imageresource.VersionInfoLoader;
import com.belvovio.viewer.internal.c.a.i.internal.imageresource.XmpMetadataLoader;

public final class ResourceBlockReader
{
    /**
     * Four bytes of signature, two of id and one of name length, at offsets 0, 4 and 6.
     */
    private static final int HEADER_SIZE = 7;
    /**
     * Caps the buffer used per read in readBlockData, so a large declared size does not allocate
     * that much memory up front.
     */
    private static final int DATA_CHUNK_SIZE = 81920;
    /**
     * Keyed by the id each loader reports through getId; filled once in the static block and only
     * looked up afterwards.
     */
    private static final IdMap<AutoShape2> handlers;
    private static final DefaultResourceLoader defaultHandler;

    /**
     * Each loader is created once here and shared by every read call.
     */
    static
    {
        handlers = new IdMap<AutoShape2>();
        defaultHandler = new DefaultResourceLoader();
        GridAndGuidesLoader gridAndGuides = new GridAndGuidesLoader();
        ThumbnailParser thumbnail = new ThumbnailParser();
        RawThumbnailParser rawThumbnail = new RawThumbnailParser();
        ChannelIdentifiersLoader channelIdentifiers = new ChannelIdentifiersLoader();
        IccProfileLoader iccProfile = new IccProfileLoader();
        ResolutionInfoParser resolutionInfo = new ResolutionInfoParser();
        CaptionDigestLoader captionDigest = new CaptionDigestLoader();
        PrintScaleParser printScale = new PrintScaleParser();
        DisplayInfoLoader displayInfo = new DisplayInfoLoader();
        GlobalAltitudeLoader globalAltitude = new GlobalAltitudeLoader();
        PrintFlagsParser printFlags = new PrintFlagsParser();
        HalftoneInfoLoader halftoneInfo = new HalftoneInfoLoader();
        TransferFunctionsLoader transferFunctions = new TransferFunctionsLoader();
        LayerStateLoader layerState = new LayerStateLoader();
        ShortArrayLoader shortArray = new ShortArrayLoader();
        TextLayerLoader textLayer = new TextLayerLoader();
        IntArrayLoader intArray = new IntArrayLoader();
        UrlListParser urlList = new UrlListParser();
        PixelAspectLoader pixelAspect = new PixelAspectLoader();
        IccUntaggedLoader iccUntagged = new IccUntaggedLoader();
        ColorTransferLoader colorTransfer = new ColorTransferLoader();
        VersionInfoLoader versionInfo = new VersionInfoLoader();
        QuickMaskParser quickMask = new QuickMaskParser();
        PathSelectionLoader pathSelection = new PathSelectionLoader();
        LayerCompLoader layerComp = new LayerCompLoader();
        XmpMetadataLoader xmpMetadata = new XmpMetadataLoader();
        ColorSpaceResourceLoader colorSpace = new ColorSpaceResourceLoader();
        BlendRangesLoader blendRanges = new BlendRangesLoader();
        CaptionLoader caption = new CaptionLoader();
        // Supporting another block type means creating its loader above and adding it here under
        // its own id.
        handlers.put(gridAndGuides.getId(), gridAndGuides);
        handlers.put(thumbnail.getId(), thumbnail);
        handlers.put(rawThumbnail.getId(), rawThumbnail);
        handlers.put(channelIdentifiers.getId(), channelIdentifiers);
        handlers.put(iccProfile.getId(), iccProfile);
        handlers.put(resolutionInfo.getId(), resolutionInfo);
        handlers.put(captionDigest.getId(), captionDigest);
        handlers.put(printScale.getId(), printScale);
        handlers.put(displayInfo.getId(), displayInfo);
        handlers.put(globalAltitude.getId(), globalAltitude);
        handlers.put(printFlags.getId(), printFlags);
        handlers.put(halftoneInfo.getId(), halftoneInfo);
        handlers.put(transferFunctions.getId(), transferFunctions);
        handlers.put(layerState.getId(), layerState);
        handlers.put(shortArray.getId(), shortArray);
        handlers.put(textLayer.getId(), textLayer);
        handlers.put(intArray.getId(), intArray);
        handlers.put(urlList.getId(), urlList);
        handlers.put(pixelAspect.getId(), pixelAspect);
        handlers.put(iccUntagged.getId(), iccUntagged);
        handlers.put(colorTransfer.getId(), colorTransfer);
        handlers.put(versionInfo.getId(), versionInfo);
        handlers.put(quickMask.getId(), quickMask);
        handlers.put(pathSelection.getId(), pathSelection);
        handlers.put(layerComp.getId(), layerComp);
        handlers.put(xmpMetadata.getId(), xmpMetadata);
        handlers.put(colorSpace.getId(), colorSpace);
        handlers.put(blendRanges.getId(), blendRanges);
        handlers.put(caption.getId(), caption);
    }

    private ResourceBlockReader()
    {
    }

    public static ImageResourceBlock read(OffsetStream stream)
    {
        // Throws ImageFormatException for a bad signature, a negative size, a failing read or data
        // shorter than declared.
        if (stream == null)
        {
            throw new ArgumentNullException("stream");
        }

        // Read header
        byte[] header = new byte[HEADER_SIZE];
        readFully(stream, header);

        int signature = ByteConverter2.readInt(header, 0);
        // Only these two signature values are accepted; anything else means the stream is not
        // positioned at a resource block.
        if (signature != 0x3842494D && signature != 0x4D655361)
        {
            throw new ImageFormatException("The resource block signature is invalid. Expected: 0x3842494D", null);
        }

        short id = ByteConverter2.readShort(header, 4);
        // The length byte is stored unsigned, so it is masked with 0xFF wherever it is used as a
        // count.
        byte nameLength = header[6];
        byte paddedNameLength = nameLength;
        // The name together with its length byte is padded to an even size
        if (((nameLength & 0xFF) + 1) % 2 != 0)
        {
            // E.g. length 0 reads one pad byte and gives an empty name, length 3 reads three bytes
            // with no pad, and length 254, a signed byte of -2, becomes -1, which masks back to
            // 255.
            paddedNameLength++;
        }

        byte[] nameData = new byte[paddedNameLength & 0xFF];
        readFully(stream, nameData);
        // Only the first nameLength bytes are decoded as UTF-8, so the pad byte never becomes part
        // of the name.
        String name = Encoding.getEncoding("utf-8").getString(nameData, 0, nameLength & 0xFF);

        // Read data
        byte[] sizeData = new byte[4];
        readFully(stream, sizeData);

        int size = ByteConverter2.readInt(sizeData, 0);
        // Checked before any data is read so a negative value cannot reach the buffer sizing.
        if (size < 0)
        {
            throw new ImageFormatException("Incorrect resource block data size. Expected positive integer.", null);
        }

        byte[] data = readBlockData(stream, size);
        // The pad byte is not part of the data; skipping it keeps the stream aligned for the next
        // block.
        if (size % 2 != 0)
        {
            // Skip the padding byte, relative to the current position
            stream.seek(1L, 1);
        }

        ImageResourceBlock resourceBlock;
        // Unknown ids fall back to the default loader, so unrecognised blocks are still returned
        // rather than rejected.
        AutoShape2 handler = handlers.get(id);
        if (handler != null)
        {
            resourceBlock = handler.parse(data);
        }
        else
        {
            resourceBlock = defaultHandler.parse(data);
        }

        // Set here rather than by the loaders, so every block carries them whichever loader built
        // it.
        resourceBlock.setName(name);
        resourceBlock.setId((short)id);
        resourceBlock.setSignature(signature);
        return resourceBlock;
    }

    /**
     * Read data in stream.
     *
     * @param stream OffsetStream
     * @param data   Array data.
     */
    private static void readFully(OffsetStream stream, byte[] data)
    {
        // Any exception from the stream is rethrown as ImageFormatException with the original as
        // cause.
        try
        {
            stream.read(data);
        }
        catch (Exception e)
        {
            throw new ImageFormatException("Cannot load resource block header data.", null, e);
        }
    }

    /**
     * Read the resource block data in chunks, so that the buffer only grows with the data actually present.
     *
     * @param stream OffsetStream
     * @param size   Declared data size.
     * @return The data bytes.
     */
    private static byte[] readBlockData(OffsetStream stream, int size)
    {
        // E.g. size 200000 uses an 81920-byte buffer and, with full reads, takes 81920, 81920 and
        // 36160 bytes; size 0 gives an empty buffer, skips the loop and returns an empty array.
        int chunkSize = Math.min(size, DATA_CHUNK_SIZE);
        ByteArrayOutputStream output = new ByteArrayOutputStream(chunkSize);
        byte[] buffer = new byte[chunkSize];
        int remaining = size;
        try
        {
            while (remaining > 0)
            {
                int read = stream.read(buffer, 0, Math.min(buffer.length, remaining));
                // A read of zero or fewer bytes ends the loop so a stream that has run dry cannot
                // spin forever; the shortfall is reported below.
                if (read <= 0)
                {
                    break;
                }

                output.write(buffer, 0, read);
                remaining -= read;
            }
        }
        catch (Exception e)
        {
            throw new ImageFormatException("Cannot load resource block data.", null, e);
        }

        // Data that ran out early is rejected instead of being passed on truncated.
        if (remaining > 0)
        {
            throw new ImageFormatException("Incorrect resource block data size. The data is shorter than declared.", null);
        }

        return output.toByteArray();
    }
}
