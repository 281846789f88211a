/*
 * Writes the layer-and-resource section of a PSD stream from an in-memory list of layers, an
 * optional global mask and an array of resource records. writePsd runs the whole pass. It converts
 * each layer into a clone whose channel data is rebuilt by the nested ChannelConverter, filters
 * the resource records by bit depth, passes text-line data to a smart-object resource, sums the
 * section lengths, then writes the total length, the inline layer block and the resource records.
 * The hasLayerInfo flag is shared state: prepareResources sets it from the bit depth, and later
 * steps read it to decide between the inline layer block and resource-only output. Each
 * replacement of the resource array notifies resourceChanged listeners.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdlayers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.RleDataWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.LayerGroupTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.ContainerElement;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.TextPairs;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.ZipDecompressor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.Zip16Decompressor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.ImageHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.PsdLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.LayerGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.SmartObjectResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.PdfAnnotationCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.ChannelImageSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.ChannelImageResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ChangeListener;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.BufferUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.NumberConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.compression2.RleEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.delegates.Delegates;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.events.ImageStreamAdapter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layout.ImagePair;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textengine.TextLine;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ColorSectionException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.psd.ColorModes2;
import com.belvovio.viewer.internal.c.a.pd.internal.psd.Compressions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumUtil;

/**
 * Writes the layer and resource section of a PSD image
 */
public class PsdImageWriter {
    /**
     * Source layers in write order; convertLayers builds its output array at the same indices, and
     * updateSmartObjects and hasSmartObjects scan this list rather than the converted copies.
     */
    private final ItemList<PsdLayer> layers = new ItemList<PsdLayer>();
    /**
     * Group table rebuilt from the layer list whenever setLayers receives a non-null array.
     */
    private final LayerGroupTable layerData = new LayerGroupTable();
    /**
     * When present, written after the layer channel data and counted by its aligned header size;
     * when null, four zero bytes are written in its place.
     */
    private ImageHeader globalMask;
    /**
     * Records written after the layer block; prepareResources replaces this array with a filtered
     * one during writePsd, and null means no resource bytes and a zero resources length.
     */
    private com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordHeader[] imageResources;
    /**
     * When true, writeLayerInfo writes the layer count negated.
     */
    private boolean mergedAlpha;
    /**
     * Overwritten by prepareResources on every writePsd: true for bit depths of 16 and above.
     * While true, the inline layer block is skipped, calculateLayerDataLength returns zero, and
     * the converted layers go to layer-carrying resources instead.
     */
    private boolean hasLayerInfo;
    /**
     * Only held for the getter; writePsd takes its own PsdHeader argument.
     */
    private ImageDataOptions header;
    /**
     * Listeners receive a PaintFactory wrapping the new records each time setImageResources runs,
     * including the internal call from prepareResources during writePsd.
     */
    public final ImageStreamAdapter<PaintFactory> resourceChanged =
            new ImageStreamAdapter<PaintFactory>();

    /**
     * Captured once at construction from the adapter; setImageResources invokes it only when it is
     * non-null.
     */
    private final ChangeListener<PaintFactory> resourceChangedHandler
            = this.resourceChanged.getChangeListener();

    /**
     * Gets the layers
     *
     * @return PsdLayer[]
     */


    public final PsdLayer[] getLayers() {
        return this.layers.toArray(new PsdLayer[0]);
    }


    /**
     * Clears first, so a null array leaves no layers but also leaves the group table as it was,
     * since resetGroups runs only on the non-null path.
     */
    public final void setLayers(PsdLayer[] layerArray) {

        this.layers.clear();
        if (layerArray != null) {

            this.layers.addRange(layerArray);
            // Groups are rebuilt from the list contents after the add, so they reflect exactly the
            // layers just stored.
            this.layerData.resetGroups(this.layers.toArray(new PsdLayer[0]));
        }
    }


    public final com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordHeader[] getImageResources() {
        return this.imageResources;

    }


    public final void setImageResources(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordHeader[] resources) {

        // The array reference is stored as given, and the listener is told about it immediately
        // afterwards.
        this.imageResources = resources;
        ChangeListener<PaintFactory> handler = this.resourceChangedHandler;
        if (handler != null)
            handler.onChanged(this, new PaintFactory(resources));
    }


    /**
     * Gets the Global Mask
     *
     * @return ImageHeader
     */


    public final ImageHeader getGlobalMask() {
        return this.globalMask;

    }


    /**
     * Sets the Global Mask
     *
     * @param mask
     */


    public final void setGlobalMask(ImageHeader mask) {

        this.globalMask = mask;
    }

    /**
     * Gets the Merged Alpha
     *
     * @return boolean
     */


    public final boolean isMergedAlpha() {
        return this.mergedAlpha;
    }


    public final void setMergedAlpha(boolean value) {
        this.mergedAlpha = value;

    }


    public final boolean hasLayerInfoFlag()

    {
        return this.hasLayerInfo;
    }


    public final void setHasLayerInfo(boolean value) {
        this.hasLayerInfo = value;

    }


    /**
     * Gets the Header
     *
     * @return ImageDataOptions
     */


    public final ImageDataOptions getHeader() {

        return this.header;
    }


    public final void setHeader(ImageDataOptions value) {

        this.header = value;
    }


    /**
     * Gets the LayerDataBuilder
     *
     * @return LayerGroupTable
     */


    public final LayerGroupTable getLayerDataBuilder() {
        return this.layerData;

    }


    /**
     * Gets the SmartObject Layer
     *
     * @return SmartObjectResource
     */


    public final SmartObjectResource getSmartObjectLayer() {


        // Without resources there is nothing to search.
        if (imageResources == null) {
            return null;
        }

        // Scans in array order and returns the first SmartObjectResource, so any later
        // smart-object records are not returned.
        for (int index = 0, n = imageResources.length; index < n; index++) {

            com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordHeader resource = imageResources[index];
            if (TypeHelper.isInstance(resource, SmartObjectResource.class)) {
                return (SmartObjectResource) resource;
            }
        }

        return null;
    }


    /**
     * Calculate Length of Layer
     *
     * @param length
     * @param bitDepth
     * @return long
     */


    public final long calculateLayerLength(long length, int bitDepth) {
        // Adds the global mask and resource sizes to the given layer-data length. Example: data
        // 100, mask aligned header 20, resources 36 gives 100+20+36+8 = 164. With zero data and
        // hasLayerInfo set, only resources plus 4 are counted, so 36 gives 40. With zero data and
        // no layer info, the result stays 0, and writePsd then writes only a zero length.
        long result;
        result = length;
        if (result > 0) {
            if (this.globalMask != null) {
                result += this.globalMask.getAlignedHeaderSize();
            }

            // bitDepth only reaches getLengthFieldSize through calculateResourcesLength, which
            // decides how wide each record's length field counts.
            result += this.calculateResourcesLength(bitDepth);

            if (result > 0) {
                result += 8;
            }
        } else if (this.hasLayerInfo) {
            result += this.calculateResourcesLength(bitDepth);

            if (result > 0) {
                result += 4;
            }
        }

        return result;
    }

    /**
     * Calculate Layer padding
     *
     * @param layerArray
     * @return byte[]
     */


    public static byte[] calculateLayerPadding(PsdLayer[] layerArray) {
        // Sums the layer data lengths and adds 2 when non-empty, matching the two-byte layer count
        // written by writeLayerInfo. It then returns the zero bytes needed to reach a multiple of
        // four. Example: lengths 37 and 50 give 87, plus 2 is 89, and 89 % 4 = 1, so 3 bytes are
        // returned. An empty array yields length 0 and an empty padding array.
        int length = 0;
        for (PsdLayer layer : layerArray) {
            length += layer.getDataLength();
        }

        if (length > 0) {
            length += 2;
        }

        int padding = 0;
        if (length % 4 != 0) {
            padding = 4 - (length % 4);
        }

        return new byte[padding];
    }


    /**
     * Calculate Layer data length
     *
     * @param layerArray
     * @return long
     */


    public final long calculateLayerDataLength(PsdLayer[] layerArray) {
        // Uses the same sum and rounding as calculateLayerPadding, so the declared length equals
        // the summed layer data plus the count and the padding bytes. Example: 87 becomes 89, then
        // 92. When hasLayerInfo is set, the loop is skipped and the result is 0.
        int length = 0;

        if (!this.hasLayerInfo) {
            for (PsdLayer layer : layerArray) {
                length += layer.getDataLength();
            }

            if (length > 0) {
                length += 2;
            }
        }

        if (length % 4 != 0) {
            length += 4 - (length % 4);
        }

        return length;
    }


    /**
     * The order of steps matters. Layers are converted first because prepareResources hands the
     * converted array to layer resources. prepareResources sets hasLayerInfo before
     * calculateLayerDataLength reads it. updateSmartObjects looks up the smart object in the
     * already filtered array. header must be non-null, since it is dereferenced without a check.
     */
    public final void writePsd(OffsetStream stream, int bitDepth, ColorPalette4 palette, PsdHeader header, int forcedChannelType) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        PsdLayer[] convertedLayers = this.convertLayers(bitDepth, palette, header, forcedChannelType);

        this.prepareResources(convertedLayers, bitDepth);
        this.updateSmartObjects();
        long layerDataLength = this.calculateLayerDataLength(convertedLayers);
        // Passes the header version in the bitDepth slot of calculateLayerLength.
        long layerLength = this.calculateLayerLength(layerDataLength, header.getVersion());
        long totalLength = this.addSectionLengths(bitDepth, header, convertedLayers.length, layerLength);
        // The length field is written even when zero; a zero total means no further bytes follow.
        PsdImageWriter.writeVersionedLength(stream, totalLength, header.getVersion());

        if (totalLength > 0) {
            // Inline layer records are only written below 16 bits, because prepareResources
            // cleared hasLayerInfo there.
            if (!this.hasLayerInfo) {
                this.writeLayerInfo(stream, bitDepth, header, layerDataLength, convertedLayers);
            }

            this.writeResources(stream, bitDepth, header.getVersion());
        }
    }

    /**
     * Writes a length field whose size depends on the PSD version
     *
     * @param stream
     * @param length
     * @param version
     */
    private static void writeVersionedLength(OffsetStream stream, long length, int version) {
        // Version 1 writes a four-byte int, with the long cast down to int. Version 2 writes an
        // eight-byte long. Any other version throws ColorSectionException. Example: 164 becomes
        // four bytes under version 1 and eight under version 2.
        if (version == 1) {
            stream.write(NumberConverter.intToBytes((int) length));
        } else if (version == 2) {
            stream.write(NumberConverter.longToBytesCopy(length));
        } else {
            throw new ColorSectionException("Unsupported PSDHeader version");
        }
    }

    /**
     * Adds Section Lengths
     *
     * @param bitDepth
     * @param header
     * @param layerCount
     * @param length
     * @return long
     */
    private long addSectionLengths(int bitDepth, PsdHeader header, int layerCount, long length) {
        // Adds four bytes for version 2 when layers exist, and four more when the bit depth is 16
        // or above and resources exist. Example: 164 with version 2, three layers, 16 bits and
        // resources gives 172.
        if (header.getVersion() == 2 && layerCount > 0) {
            length += 4;
        }

        if (bitDepth >= 16 && this.getImageResources() != null) {
            length += 4;
        }

        return length;
    }

    /**
     * Prepares resources
     *
     * @param layerArray
     * @param bitDepth
     */
    private void prepareResources(PsdLayer[] layerArray, int bitDepth) {
        // Rebuilds the resource array for the target bit depth, keeping the original order of the
        // surviving records.
        if (this.getImageResources() != null) {
            int length = this.getImageResources().length;
            ItemList<com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordHeader> filtered =
                    new ItemList<com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordHeader>(length);

            for (int index = 0; index < length; index++) {
                com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordHeader resource = this.getImageResources()[index];

                // Records with these two ids are dropped for bit depths under 16 and kept
                // otherwise.
                if (resource.getId() == 1299460406 && bitDepth < 16) {
                    continue;
                }

                if (resource.getId() == 1299460914 && bitDepth < 16) {
                    continue;
                }

                // Records that carry layers are removed entirely below 16 bits. At exactly 16 bits
                // a ChannelImageResource is replaced by a fresh ChannelImageSource, and the
                // original record is discarded. Surviving layer records receive the converted
                // layers.
                com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.LayerSource2 layerResource =
                        TypeHelper.asType(resource, com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.LayerSource2.class);

                if (layerResource != null) {
                    if (bitDepth < 16) {
                        continue;
                    } else if (bitDepth == 16 && TypeHelper.isInstance(resource, ChannelImageResource.class)) {
                        resource = new ChannelImageSource();
                        layerResource = (com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.LayerSource2) resource;
                    }

                    layerResource.setLayers(layerArray);
                }

                filtered.addItem(resource);
            }

            // Goes through the setter, so resourceChanged listeners see the filtered array.
            this.setImageResources(filtered.toArray(new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordHeader[0]));
        }

        // Set even when there are no resources, since later length and write steps depend on it.
        this.hasLayerInfo = bitDepth >= 16;
    }

    /**
     * Writes Resources
     *
     * @param stream
     * @param bitDepth
     * @param version
     */
    private void writeResources(OffsetStream stream, int bitDepth, short version) {
        // Emits the resource records that calculateResourcesLength measured, in the same order and
        // with the same four-byte padding.
        if (this.getImageResources() != null) {
            // 16 bits and above write the two zero ints before the resources.
            if (bitDepth >= 16) {
                // Eight zero bytes precede the records at 16 bits and above.
                stream.write(NumberConverter.intToBytes(0));
                stream.write(NumberConverter.intToBytes(0));
            }

            for (com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordHeader resource
                    : this.getImageResources()) {
                // Each record is handed the stream and version, then padded to a four-byte
                // boundary. Example: length 10 gives 10 % 4 = 2, so 2 zero bytes follow.
                resource.readPayload(stream, version);
                int padding = resource.getLength() % 4;
                if (padding != 0) {
                    stream.write(new byte[4 - padding]);
                }
            }
        }
    }

    /**
     * Writes Layer's Info
     *
     * @param stream
     * @param bitDepth
     * @param header
     * @param length
     * @param layerArray
     */
    private void writeLayerInfo(OffsetStream stream, int bitDepth, PsdHeader header,
                                long length, PsdLayer[] layerArray) {

        // Writes the length field, the signed layer count, every layer record, then every layer's
        // channel data, then the padding, then the global mask.
        PsdImageWriter.writeVersionedLength(stream, length, header.getVersion());
        short layerCount = (short) layerArray.length;
        if (this.isMergedAlpha()) {
            // Example: three layers with merged alpha are written as -3.
            layerCount = (short) (layerCount * -1);
        }

        stream.write(NumberConverter.shortToBytes(layerCount));

        // All records go out before any channel data, and both loops use the same layer order.
        for (PsdLayer layer : layerArray) {
            layer.writeRecord(stream, header.getVersion(), bitDepth);
        }

        for (PsdLayer layer : layerArray) {
            com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.ChannelData[] layerChannels = layer.getChannels();
            // Layers without channels, such as groups passed through unconverted, contribute no
            // channel bytes.
            if (layerChannels != null) {
                for (com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.ChannelData channel : layerChannels) {
                    channel.writeTo(stream);
                }
            }
        }

        // Padding is derived from the same data lengths used by calculateLayerDataLength, keeping
        // the declared length and the written bytes aligned.
        stream.write(PsdImageWriter.calculateLayerPadding(layerArray));
        if (this.globalMask != null) {
            this.globalMask.writeTo(stream);
        } else {
            stream.write(new byte[4]);
        }
    }

    /**
     * Converts the layers for writing
     *
     * @param bitDepth
     * @param palette
     * @param header
     * @param forcedChannelType
     * @return PsdLayer[]
     */
    private PsdLayer[] convertLayers(int bitDepth, ColorPalette4 palette, PsdHeader header, int forcedChannelType) {
        // Returns an array parallel to the layer list. Because && binds tighter than ||, any group
        // is passed through, and so is a non-group layer whose width and height are both zero.
        // Those originals get the header set on themselves. Every other layer is cloned, and its
        // pixels are read from the original through a ChannelConverter.
        PsdLayer[] result = new PsdLayer[this.layers.size()];

        for (int index = 0; index < this.layers.size(); index++) {
            PsdLayer layer = this.layers.get_Item(index);
            if (TypeHelper.isInstance(layer, LayerGroup.class)
                    || layer.getWidth() == 0 && layer.getHeight() == 0) {
                layer.setHeader(header);
                result[index] = layer;
                continue;
            }

            PsdLayer clone = layer.cloneLayer();
            clone.setHeader(header);
            clone.setPalette(palette);
            ChannelConverter converter = new ChannelConverter(layer, bitDepth, palette, header, forcedChannelType);
            // Pixels are only loaded for bounds with area; otherwise the converter never runs and
            // the clone receives null channel data.
            if (layer.getBounds().hasArea()) {
                layer.loadPartialArgb32Pixels(layer.getBounds().Clone(), converter);
            }

            // The clone gets whatever channels the converter built, which stays null if its
            // process step never got past the missing-channels check.
            clone.setChannels(converter.getChannelData());
            result[index] = clone;
        }

        return result;
    }

    /**
     * Updates Smart Objects
     */
    private void updateSmartObjects() {
        // Runs only with resources, at least one visible container layer, and a smart-object
        // record in the filtered array.
        if (this.imageResources == null || !this.hasSmartObjects()) {
            return;
        }

        SmartObjectResource smartObject = this.getSmartObjectLayer();
        if (smartObject == null) {
            return;
        }

        PdfAnnotationCodec codec = new PdfAnnotationCodec();
        // The element index advances for every container layer, visible or not, so each annotation
        // index is the layer's position among container layers; only visible ones are written.
        int elementIndex = 0;
        for (int layerIndex = 0; layerIndex < this.layers.size(); layerIndex++) {
            ContainerElement element =
                    TypeHelper.asType(this.layers.get_Item(layerIndex), ContainerElement.class);
            if (element == null) {
                continue;
            }

            if (element.isVisible()) {
                TextLine[] textLines = element.getRenderer().getTextLines();
                ImagePair[] startPairs = TextPairs.createStartPairs(textLines);
                ImagePair[] endPairs = TextPairs.createEndPairs(textLines);
                codec.writeAnnotation(smartObject, elementIndex, TextPairs.toLayoutData(textLines), startPairs, endPairs);
            }

            elementIndex++;
        }
    }

    /**
     * Returns true if a psd contains smart objects
     *
     * @return boolean
     */
    private boolean hasSmartObjects() {
        // Returns true at the first visible container layer; invisible container layers alone give
        // false.
        int size = this.layers.size();
        for (int i = 0; i < size; i++) {
            ContainerElement element = TypeHelper.asType(this.layers.get_Item(i), ContainerElement.class);
            if (element == null) {
                continue;
            }

            if (element.isVisible()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Calculate resources length
     *
     * @param bitDepth
     * @return int
     */
    private int calculateResourcesLength(int bitDepth) {
        // Each record counts as its payload, plus its length field for this bit depth, plus
        // padding to four bytes. Example: size 10 with a 4-byte field gives 10+4+2 = 16. Null
        // resources give 0.
        int length = 0;

        if (this.getImageResources() != null) {
            for (com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordHeader resource : this.getImageResources()) {
                int size = resource.getLength();
                length += size + resource.getLengthFieldSize(bitDepth);
                if (size % 4 != 0) {
                    length += 4 - (size % 4);
                }
            }
        }

        return length;
    }

    /**
     * Converts the ARGB pixels of a layer into PSD channel data
     */
    private static class ChannelConverter implements PixelProcessor {
        /**
         * Negative ids mark the non-color channels: transparency, layer mask and user mask.
         */
        private static final int TRANSPARENCY_ID = -1;
        private static final int LAYER_MASK_ID = -2;
        private static final int USER_MASK_ID = -3;
        private final int bitDepth;
        private final ColorPalette4 palette;
        private final PsdHeader header;
        private final PsdLayer layer;
        private final int forcedChannelType;
        /**
         * Built by initChannels during process; stays null until process gets past its
         * missing-channels check.
         */
        private com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.ChannelData[] channels;

        public ChannelConverter(PsdLayer layer, int bitDepth, ColorPalette4 palette,
                                PsdHeader header, int forcedChannelType) {
            this.layer = layer;
            this.bitDepth = bitDepth;
            this.palette = palette;
            this.header = header;
            this.forcedChannelType = forcedChannelType;

        }

        /**
         * Gets the ChannelData
         *
         * @return ChannelData[]
         */

        public final com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.ChannelData[] getChannelData() {

            return this.channels;
        }

        /**
         * Process the rect, sourceArgb, sourcePoint and targetPoint
         *
         * @param rect
         * @param argb
         * @param sourcePoint
         * @param targetPoint
         */
        @Override
        public final void process(Rectangle2 rect, int[] argb, Point2 sourcePoint, Point2 targetPoint) {
            // A layer without a channel array yields no converted channels. The steps run in a
            // fixed order: initChannels defines which buffers createChannelBuffers allocates,
            // convertColorMode fills them, and the compression step stores them into the channels.
            if (this.layer.getChannels() == null) {
                return;
            }

            this.initChannels();
            Dictionary2<Integer, byte[]> buffers = this.createChannelBuffers(rect);
            this.convertColorMode(argb, buffers);
            this.applyChannelCompression(buffers);
        }

        /**
         * Mask channels keep the source mask bytes without encoding. Colour and transparency
         * channels are stored raw, RLE-encoded or passed to decodeRawChannel, depending on the
         * compression chosen by getChannelType. Any other compression value throws
         * NotSupportedException.
         */
        private void applyChannelCompression(Dictionary2<Integer, byte[]> buffers) {
            for (com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.ChannelData channel : this.channels) {
                short channelId = channel.getId();
                if (channelId == LAYER_MASK_ID || channelId == USER_MASK_ID) {
                    channel.setData(buffers.get_Item(Integer.valueOf(channelId)));
                } else {
                    short compression = channel.getCompression();
                    switch (compression) {
                        // raw
                        case 0:
                            channel.setData(buffers.get_Item(Integer.valueOf(channelId)));
                            break;

                        // RLE
                        case 1:
                            this.decodeRleChannel(buffers.get_Item(Integer.valueOf(channelId)), channel);
                            break;

                        // ZIP
                        case 3:
                            this.decodeRawChannel(buffers.get_Item(Integer.valueOf(channelId)), channel);
                            break;

                        default:
                            throw new NotSupportedException(StringUtils.concat(new String[]{"The PSD channels compression ",
                                    EnumUtil.formatName(Compressions.class, compression),
                                    " is not supported at the moment."}));
                    }
                }
            }
        }

        /**
         * Compresses the channel data with ZIP
         *
         * @param bytes
         * @param channel
         */
        private void decodeRawChannel(byte[] bytes, com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.ChannelData channel) {
            // The decompressor is sized by the layer bounds; its output becomes the channel data,
            // and the channel is marked with compression 3.
            ZipDecompressor decompressor = new Zip16Decompressor(null, this.layer.getBounds().getSize().Clone());
            decompressor.decompress(bytes);
            channel.setData(decompressor.getOutput());
            channel.setCompression((short) 3);
        }

        /**
         * Compresses the channel data with RLE
         *
         * @param bytes
         * @param channel
         */
        private void decodeRleChannel(byte[] bytes, com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.ChannelData channel) {
            // Encodes into a memory-backed stream that is closed in the finally block. The row
            // table takes two bytes per row, doubled under version 2. Example: 100 rows give 200
            // bytes, or 400 under version 2. The data buffer is doubled the same way, and the
            // encoder is told when version 2 is in use.
            OffsetStream stream = new OffsetStream(new MemoryStream2(), true);
            try {
                Rectangle2 bounds = this.layer.getBounds().Clone();
                int rowBytes = this.layer.getBytesPerRow(this.bitDepth);

                int bufferSize = RleEncoder.calculateBufferSize(rowBytes, bounds.getHeight());
                int tableSize = bounds.getHeight() * 2;

                if (this.header.getVersion() == 2) {
                    bufferSize *= 2;
                    tableSize *= 2;
                }

                // Single-element arrays act as out parameters for allocateBuffers.
                RleDataWriter.DataBuffer2[] dataBuffers = new RleDataWriter.DataBuffer2[1];
                RleDataWriter.DataBuffer2[] tableBuffers = new RleDataWriter.DataBuffer2[1];
                RleDataWriter.allocateBuffers(tableSize, bufferSize, dataBuffers, tableBuffers);
                RleDataWriter.DataBuffer2 dataBuffer = dataBuffers[0];
                RleDataWriter.DataBuffer2 tableBuffer = tableBuffers[0];
                RleEncoder encoder = new RleEncoder(bufferSize, rowBytes, bounds.getHeight(), bounds.getHeight(),
                        tableBuffer, dataBuffer, this.header.getVersion() == 2);

                encoder.encode(bytes, 0, bytes.length);
                // The result holds the row-length table first and the encoded rows after it.
                tableBuffer.writeTo(stream);
                dataBuffer.writeTo(stream);
                // The stream's whole content, table then rows, becomes the channel data.
                channel.setData(stream.toBytes(0, stream.getLength()));
            } finally {
                stream.close();
            }
        }

        /**
         * Writes the color to buffer
         *
         * @param argb
         * @param buffers
         */
        private void convertColorMode(int[] argb, Dictionary2<Integer, byte[]> buffers) {
            // The setter chosen from the header's bits per channel is only used on the CMYK and
            // multichannel path. Buffer 0 must exist, since the stride is derived from it.
            Delegates.ByteSampleSetter setter = ColorConverter2.sixteenBitWriter(this.header.getBitsPerChannel());

            int length = argb.length;
            // Stride is the number of buffer bytes per pixel. Example: a 10x10 rect at 16 bits
            // gives 200 bytes for 100 pixels, so the stride is 2.
            int stride = buffers.get_Item(0).length / length;
            int lastOffset = stride - 1;


            for (int pixelIndex = 0; pixelIndex < length; pixelIndex++) {
                // Each pixel is written to the last byte of its sample slot. Example: with stride
                // 2, pixel 5 goes to byte 11; at 8 bits the index equals the pixel index.
                int index = pixelIndex * stride + lastOffset;
                int pixel = argb[pixelIndex];
                byte r = (byte) ((pixel >> 16) & 0xff);
                byte g = (byte) ((pixel >> 8) & 0xff);
                byte b = (byte) (pixel & 0xff);

                switch (this.header.getColorMode()) {
                    // grayscale and duotone
                    case 1:
                    case 8: {
                        // Equal components are copied unchanged. Otherwise a weighted sum is
                        // clamped and converted. Example: pure red gives 0.2126*255, about 54.2.
                        byte value = r == g && r == b
                                ? r
                                :
                                TypeHelper.toByte(MathUtils.clamp((0.2126 * (r & 0xff)) + (0.7152 * (g & 0xff)) + (0.0722 * (b & 0xff))));
                        buffers.get_Item(0)[index] = value;
                        break;
                    }

                    // indexed
                    case 2:
                        // Stores the nearest palette index, cast to a byte.
                        int colorIndex = this.palette.getNearestColorIndex(pixel);
                        buffers.get_Item(0)[index] = (byte) colorIndex;
                        break;

                    // RGB
                    case 3:
                        buffers.get_Item(0)[index] = r;
                        buffers.get_Item(1)[index] = g;
                        buffers.get_Item(2)[index] = b;
                        break;

                    // CMYK and multichannel
                    case 4:
                    case 7:
                        this.convertCmykPixel(buffers, r, g, b, pixelIndex, stride, setter);
                        break;

                    // Lab
                    case 9: {
                        double x = 0;
                        double y = 0;
                        double z = 0;
                        int lValue = 0;
                        int aValue = 0;
                        int bValue = 0;

                        // Single-element arrays receive the converter outputs; the result of the
                        // two calls fills buffers 0 to 2.
                        double[] tempX = new double[]{0};
                        double[] tempY = new double[]{0};
                        double[] tempZ = new double[]{0};
                        ColorConverter2.rgbToXyz(r & 0xff, g & 0xff, b & 0xff, tempX, tempY, tempZ);
                        double valx = tempX[0];
                        double valy = tempY[0];
                        double valz = tempZ[0];
                        byte[] tempr = new byte[]{0};
                        byte[] tempg = new byte[]{0};
                        byte[] tempb = new byte[]{0};
                        ColorConverter2.labToRgb(valx, valy, valz, tempr, tempg, tempb);
                        byte valr = tempr[0];
                        byte valg = tempg[0];
                        byte valb = tempb[0];


                        buffers.get_Item(0)[index] = valr;
                        buffers.get_Item(1)[index] = valg;
                        buffers.get_Item(2)[index] = valb;
                        break;
                    }

                    default:
                        // getChannelCount accepts the same set of modes and runs first in process,
                        // so an unsupported mode is rejected there.
                        throw new NotSupportedException(StringUtils.format("The conversion PSD channels to {0} color format is not supported at the moment.",
                                new Object[]{EnumUtil.formatName(ColorModes2.class, this.header.getColorMode())}));
                }

                // Alpha goes into the transparency buffer at the same index, but only when a
                // transparency channel was set up.
                if (buffers.containsKey(TRANSPARENCY_ID)) {
                    buffers.get_Item(TRANSPARENCY_ID)[index] = (byte) ((pixel >> 24) & 0xff);
                }
            }
        }

        /**
         * Converts to CMY(K) and writes inverted values starting at the pixel's slot offset, so
         * 255 means no ink. Example: pure red gives k=0, c=0, m=1, y=1, so 255, 0, 0 is written,
         * and the black channel gets 255. Black input gives k=1, which forces c, m and y to 0 and
         * avoids dividing by zero.
         */
        private void convertCmykPixel(Dictionary2<Integer, byte[]> buffers, byte r, byte g, byte b,
                                      int pixelIndex, int stride, Delegates.ByteSampleSetter<byte[], Double, Integer> setter) {
            int offset = stride * pixelIndex;

            double rd = (r & 0xff) / 255.0d;
            double gd = (g & 0xff) / 255.0d;
            double bd = (b & 0xff) / 255.0d;
            double k = 1 - MathUtils.max(rd, MathUtils.max(gd, bd));
            double c = k == 1 ? 0 : (1 - rd - k) / (1 - k);
            double m = k == 1 ? 0 : (1 - gd - k) / (1 - k);
            double y = k == 1 ? 0 : (1 - bd - k) / (1 - k);

            setter.write(buffers.get_Item(0), 255 - c * 255, offset);
            setter.write(buffers.get_Item(1), 255 - m * 255, offset);
            setter.write(buffers.get_Item(2), 255 - y * 255, offset);
            // only CMYK carries the black channel
            if (this.header.getColorMode() == 4) {
                setter.write(buffers.get_Item(3), 255 - (k) * 255, offset);
            } else {
                setter.write(buffers.get_Item(3), 0.0, offset);
            }
        }

        /**
         * Creates the ChannelBuffers
         *
         * @param bounds
         * @return Dictionary2<Integer, byte[]>
         */
        private Dictionary2<Integer, byte[]> createChannelBuffers(Rectangle2 bounds) {
            // The last source channel with each mask id wins, and its bytes become that mask's
            // buffer. Colour and transparency buffers are sized from the processed rect: width
            // times height times bytes per sample. Example: 10x10 at 16 bits gives 200 bytes. The
            // product is formed as a long, and a null allocation throws ColorSectionException.
            com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.ChannelData layerMaskChannel = null;
            com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.ChannelData userMaskChannel = null;

            for (int i = 0; i < this.layer.getChannels().length; i++) {
                com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.ChannelData channel = this.layer.getChannels()[i];

                if (channel.getId() == LAYER_MASK_ID) {
                    layerMaskChannel = channel;
                } else if (channel.getId() == USER_MASK_ID) {
                    userMaskChannel = channel;
                }
            }

            Dictionary2<Integer, byte[]> buffers = new Dictionary2<Integer, byte[]>();
            for (com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.ChannelData channel : this.channels) {
                if (channel.getId() == LAYER_MASK_ID) {
                    if (layerMaskChannel != null) {
                        buffers.addItem(LAYER_MASK_ID, layerMaskChannel.getData());
                    }
                } else if (channel.getId() == USER_MASK_ID) {
                    if (userMaskChannel != null) {
                        buffers.addItem(USER_MASK_ID, userMaskChannel.getData());
                    }
                } else {
                    byte[] bytes = BufferUtils.allocateBytes(
                            (long) bounds.getWidth() * bounds.getHeight() * (this.bitDepth / 8));
                    if (bytes == null) {
                        throw new ColorSectionException("Can not allocate memory for channels storing");
                    }

                    buffers.addItem(Integer.valueOf(channel.getId()), bytes);
                }
            }

            return buffers;
        }

        /**
         * Initializes a new Channels
         */
        private void initChannels() {
            // The array holds one slot per negative-id source channel plus the mode's colour
            // count. Source channels with ids up to the last colour id are copied with a mapped
            // compression, and remaining slots get new ids after the highest copied one. Example:
            // RGB with sources -1, 0, 1, 2 fills all four slots directly. With an empty source
            // array, the ids are 0, 1, 2.
            int count = 0;
            com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.ChannelData[] sourceChannels = this.layer.getChannels();

            for (com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.ChannelData source : sourceChannels) {
                if (source.getId() < 0) {
                    count++;
                }
            }

            int channelCount = this.getChannelCount();
            this.channels = new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.ChannelData[count + channelCount];
            short maxId = 0;

            int index = 0;
            for (com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.ChannelData source : sourceChannels) {
                short channelId = source.getId();
                if (channelId <= channelCount - 1) {
                    com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.ChannelData channel = new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.ChannelData();
                    channel.setId(channelId);
                    channel.setCompression(this.getChannelType(source.getCompression()));
                    this.channels[index++] = channel;
                    if (channelId > maxId) {
                        maxId = channelId;
                    }
                }
            }

            while (index < (count + channelCount)) {
                // Post-increment starts from 0 when there are no sources; otherwise pre-increment
                // continues past the highest id already copied.
                short id = sourceChannels.length == 0 ? maxId++ : ++maxId;
                com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.ChannelData channel = new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.ChannelData();
                channel.setId(id);
                channel.setCompression(this.getChannelType((short) 0));
                this.channels[index] = channel;
                index++;
            }
        }

        /**
         * Gets the ChannelType
         *
         * @param s
         * @return short
         */
        private short getChannelType(short s) {
            // A forced type of -1 keeps the source compression. At 16 bits and above the result is
            // 3 whatever the input. Below that, values above 1 become 1. Example: forced 3 at 8
            // bits gives 1.
            short channelType = this.forcedChannelType == -1 ? s : (short) this.forcedChannelType;

            if (this.bitDepth >= 16) {
                // ZIP
                return 3;
            }

            // anything above RLE falls back to RLE
            return channelType > 1 ? (short) 1 : channelType;
        }

        /**
         * Gets the ChannelCount
         *
         * @return int
         */
        private int getChannelCount() {

            // Maps the colour mode to the number of colour channels and validates the header's
            // channel count for that mode: 1 or 2 for grayscale and duotone, 3 or 4 for RGB and
            // Lab, and 4 or 5 for CMYK and multichannel. Indexed mode only rejects counts above 1.
            // Any other mode throws NotSupportedException.
            int i = 0;
            short channelsCount = this.header.getChannels();
            short colorMode = this.header.getColorMode();

            switch (colorMode) {
                // grayscale and duotone
                case 1:
                case 8:
                    if (channelsCount < 1 || channelsCount > 2) {
                        throw new ColorSectionException(
                                "Grayscale and duotone modes can not contain less than 1 channel and more than 2 channels");
                    }
                    i = 1;
                    break;

                // indexed
                case 2:
                    if (channelsCount > 1) {
                        throw new ColorSectionException("Indexed mode can not contain more than 1 channel");
                    }
                    i = 1;
                    break;

                // RGB and Lab
                case 3:
                case 9:
                    if (channelsCount < 3 || channelsCount > 4) {
                        throw new ColorSectionException(
                                "Rgb and Lab modes can not contain less than 3 channels and more than 4 channels");
                    }
                    i = 3;
                    break;

                // CMYK and multichannel
                case 4:
                case 7:
                    if (channelsCount < 4 || channelsCount > 5) {
                        throw new ColorSectionException(
                                "Cmyk and multichannel modes can not contain less than 4 channels and more than 5 channels");
                    }
                    i = 4;
                    break;

                default:
                    throw new NotSupportedException(StringUtils.concat(new String[]{
                            "The conversion PSD channels to ",
                            EnumUtil.formatName(ColorModes2.class, colorMode),
                            "is not supported at the moment."}));
            }

            return i;
        }
    }
}
