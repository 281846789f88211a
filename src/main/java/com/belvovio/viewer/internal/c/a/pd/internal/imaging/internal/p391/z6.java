/*
 * Parses a layer-and-mask section of a layered image stream into a z5 result: the section length,
 * a block of layer records, each layer's channel image data, an optional global mask and a
 * trailing run of resources. The public entry reads the section frame and hands the layer block to
 * a private reader. That reader reads every record first, collecting per-channel data lengths,
 * then makes a second pass over the same layers to read and decode the channel bytes, so the two
 * passes must run in that order. Resources that carry a nested p374.z2 payload are parsed
 * recursively through the same reader with the same z5. Failures dispose the layers created so far
 * in finally blocks, and further helpers rasterise vector masks and copy resource arrays.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p391;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.z10;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.z27;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.z34;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.z50;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.z51;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.z52;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.z58;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.z59;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.z67;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.z72;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.z73;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.z76;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.z114;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.z12;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.z131;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.z38;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.z68;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.z81;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.z84;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.z85;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.z48;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.z74;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.z82;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars.z25;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.z164;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.lk;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.l3if;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.l7k;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.l8y;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.l9l;
import com.belvovio.viewer.internal.c.a.pd.internal.psd.lf;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.lb;
import com.belvovio.viewer.internal.c.a.pd.internal.l58k.lh;
import com.belvovio.viewer.internal.c.a.pd.internal.progress.lI;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.ld;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.lj;

import java.util.Iterator;

/// <summary>
/// This class contains helper methods used to parse a PSD layers resource blocks.
/// </summary>
public final class z6
{
    private static final int m1 = 4;
    private static final int m2 = 2;
    private static final int m3 = 18;
    private static final int m4 = 2;
    private static final int m5 = 16;
    private static final int m6 = 20;
    private static final int m7 = 36;
    private static final int m8 = 13;
    private static final int m9 = 12;

    /**
     * Every member is static, so the private constructor keeps the class from being instantiated.
     */
    private z6()
    {
    }

    /**
     * Reads one section starting at the stream's current position and returns a z7 holding the
     * layers, an optional global mask and the section-level resources. With skipLayers set, the
     * stream is moved to the section end and the empty result is returned. When the section length
     * is at least 4, the stream finishes at the section end computed from the leading length
     * field. How much of the section was actually parsed does not change that final position.
     */
    public static z5 m1(l9l stream, z9 header, l3if loadOptions, boolean skipLayers,
            com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p460.z3 progress)
    {
        // Only the stream is checked here; a null header fails at the first version lookup below.
        if (stream == null)
        {
            throw new ArgumentNullException("Stream is null");
        }
        z5 layerInfo = new z7();
        // Cleared only after the whole section is parsed, so any exception leaves it at 1 and the
        // finally block disposes every layer already stored in layerInfo.
        int failed = 1;
        try
        {
            long sectionStart = stream.getPosition();
            // The stored length excludes its own field, which is 4 bytes for version 1 and 8 for
            // version 2. The end is therefore start + length + field size. Example: version 1,
            // start 100, length 500 gives an end of 604.
            long sectionLength = m1(stream, header.m1());
            int lengthFieldSize = m1(header.m1());
            long sectionEnd = sectionStart + sectionLength + lengthFieldSize;
            if (skipLayers)
            {
                stream.seek(sectionEnd, 0);
                return layerInfo;
            }
            // A section shorter than 4 bytes is treated as empty. Nothing more is read and no seek
            // to the end is made.
            if (sectionLength >= 4L)
            {
                long layerInfoStart = stream.getPosition();
                long layerInfoLength = m1(stream, header.m1());
                // The block is parsed only if its length covers at least the 2-byte layer count
                // read first by the private reader. Afterwards the stream is forced to the block's
                // computed end, so unread or padding bytes cannot shift the next field.
                if (layerInfoLength >= 2L)
                {
                    long layerInfoEnd = layerInfoStart + layerInfoLength + lengthFieldSize;
                    m1(stream, header, loadOptions, layerInfo, progress);
                    stream.seek(layerInfoEnd, 0);
                }
                // Bytes left before the section end hold the global mask followed by a run of
                // resources.
                if (stream.getPosition() < sectionEnd)
                {
                    int globalMaskLength = z164.m3(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p310.z4.m1(stream, 4L),
                            0);
                    // Only the 13 fixed bytes read by m1(l9l) are parsed, and any surplus is
                    // skipped relative to the current position. Example: a length of 16 parses 13
                    // bytes and skips 3.
                    if (globalMaskLength >= 13)
                    {
                        z67 globalMask = m1(stream);
                        stream.seek(globalMaskLength - 13L, 1);
                        layerInfo.m1(globalMask);
                    }
                    // Start of the resource run; the 4-byte alignment below is measured from here,
                    // not from the section start.
                    long resourcesStart = stream.getPosition();
                    lh resources = new lh<>();
                    while (stream.getPosition() < sectionEnd)
                    {
                        // A null result means the resource header was not recognised. At this
                        // level that aborts the section, whereas the per-layer reader keeps
                        // unknown resources as raw z84 data.
                        com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p316.z9 resource = z10.m2(stream.a(),
                                header.m1());
                        // Captured right after the resource body and before any padding is
                        // skipped, so the alignment below is based on the unpadded end.
                        long resourceEnd = stream.getPosition();
                        int resourceFailed = 1;
                        try
                        {
                            if (resource == null)
                            {
                                throw new lk("Unknown resource header");
                            }
                            resource.m1(header);
                            resources.addItem(resource);
                            // A z68 resource here is applied to every layer already parsed. This
                            // only works because the layer block is read before this resource run.
                            if (com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p826.z4.m2(resource,
                                    z68.class))
                            {
                                z72[] layers = layerInfo.m1();
                                for (z72 layer : layers)
                                {
                                    layer.m1((z68) resource);
                                }
                            }
                            // Resources are aligned to a 4-byte boundary.
                            if ((resourceEnd - resourcesStart) % 4L != 0L)
                            {
                                // Example: 10 bytes consumed since resourcesStart leaves 10 % 4 =
                                // 2, so 4 - 2 = 2 bytes are skipped to reach offset 12.
                                stream.seek(4L - (resourceEnd - resourcesStart) % 4L, 1);
                            }
                            // A resource holding a p374.z2 payload, directly or inside z38
                            // container children, is parsed as a further layer block with the same
                            // z5. The z5 is then flagged through m2(true).
                            com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p374.z2[] nestedHolder = {null};
                            boolean hasNested = m1(resource, nestedHolder);
                            com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p374.z2 nested = nestedHolder[0];
                            if (hasNested)
                            {
                                m1(nested, header, loadOptions, layerInfo, progress);
                                layerInfo.m2(true);
                            }
                            resourceFailed = 0;
                        }
                        finally
                        {
                            // When this resource fails, only the layers of its own nested payload
                            // are disposed here. Layers held by layerInfo are left to the outer
                            // finally block.
                            if (resourceFailed != 0)
                            {
                                com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p374.z2 nested = com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p826.z4.m1(resource,
                                        com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p374.z2.class);
                                if (nested != null && nested.m6() != null)
                                {
                                    for (z72 nestedLayer : nested.m6())
                                    {
                                        if (nestedLayer != null && !nestedLayer.getDisposed())
                                        {
                                            nestedLayer.dispose();
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The resources are stored only after the loop ends, so a failure part-way
                    // leaves them off the result.
                    layerInfo.m1((com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p316.z9[]) resources.toArray(new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p316.z9[0]));
                }
                stream.seek(sectionEnd, 0);
            }
            failed = 0;
        }
        finally
        {
            if (failed != 0)
            {
                // Runs only on failure, disposing each non-null, not-yet-disposed layer the z5
                // currently holds.
                for (z72 layer : layerInfo.m1())
                {
                    if (layer != null && !layer.getDisposed())
                    {
                        layer.dispose();
                    }
                }
            }
        }
        return layerInfo;
    }

    /**
     * Rasterises a vector mask into the layer's mask data. A new p316.z3 is created when the layer
     * has none, and it is attached with m2 only after both values are written. The p384.z1 builder
     * is sized by the given width and height, and its m1(true) and m1() results go into the two m1
     * setters of the mask data.
     */
    public static void m1(z72 layer, z85 vectorMask, int width, int height)
    {
        int createMask = layer.m37() == null ? 1 : 0;
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p316.z1 maskData = createMask != 0
                ? new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p316.z3() : layer.m37();
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p384.z1 maskBuilder = new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p384.z1(vectorMask,
                width, height);
        maskData.m1(maskBuilder.m1(true));
        maskData.m1(maskBuilder.m1());
        if (createMask != 0)
        {
            layer.m2(maskData);
        }
    }

    /**
     * Walks the layer's resources in order and stops at the first one for which the z4.m1 lookup
     * gives a non-null z85. Returns null when no resource matches or the array is empty.
     */
    public static z85 m1(z72 layer)
    {
        z85 vectorMask = null;
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p316.z9[] resources = layer.m16();
        for (com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p316.z9 resource : resources)
        {
            vectorMask = com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p826.z4.m1(resource, z85.class);
            if (vectorMask != null)
            {
                break;
            }
        }
        return vectorMask;
    }

    /**
     * Reads layerCount layer records in sequence, builds one layer per record and stores the
     * resulting array in layerInfo. For each layer index it also returns the list of channel data
     * lengths found in that record. The channel data itself follows all records in the stream, so
     * the data pass depends on these lengths to cut out each channel's bytes.
     */
    public static com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p605.z9<com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p561.z1<Long>> m1(l9l stream,
            int layerCount, z9 header, l3if loadOptions, z5 layerInfo, com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p460.z3 progress)
    {
        lh layers = new lh<>();
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p605.z9 channelLengths = new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p605.z9<>();
        for (int layerIndex = 0; layerIndex < layerCount; layerIndex++)
        {
            boolean isLayerGroup = false;
            // Fixed 18-byte record prefix: four 4-byte bounds at offsets 0, 4, 8 and 12 (top,
            // left, bottom, right), then a 2-byte channel count at 16.
            byte[] recordBytes = com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p310.z4.m1(stream, 18L);
            int top = z164.m3(recordBytes, 0);
            int left = z164.m3(recordBytes, 4);
            int bottom = z164.m3(recordBytes, 8);
            int right = z164.m3(recordBytes, 12);
            short channelCount = z164.m7(recordBytes, 16);
            // A negative count would fail the array allocation below, so it is rejected here with
            // a format error instead.
            if (channelCount < 0)
            {
                throw new lk("Incorrect channel count in the layer record");
            }
            // Clamping makes an inverted record give an empty rectangle rather than a negative
            // size. Example: top 50, bottom 40 turns bottom into 50, giving a height of 0.
            int clampedBottom = Math.max(bottom, top);
            int clampedRight = Math.max(right, left);
            // One length list per layer index, filled in channel order so that index i in the list
            // matches channels[i].
            channelLengths.m1(layerIndex, new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p561.z1());
            com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p561.z1 lengths = (com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p561.z1) channelLengths.m1(layerIndex);
            z59[] channels = new z59[channelCount];
            for (int channelIndex = 0; channelIndex < channelCount; channelIndex++)
            {
                // Each channel entry is a 2-byte id followed by a data length whose width follows
                // the version. The length is 4 bytes for version 1 and 8 for version 2, so an
                // entry is 6 or 10 bytes in all.
                byte[] channelBytes = com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p310.z4.m1(stream, 2L);
                z59 channel = new z59();
                channel.m2(z164.m7(channelBytes, 0));
                lengths.addItem(m1(stream, header.m1()));
                channels[channelIndex] = channel;
            }
            // 16 bytes: a signature at 0, the blend mode key at 4, single bytes for opacity,
            // clipping, flags and filler at 8 to 11, and the extra-data length at 12.
            byte[] blendBytes = com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p310.z4.m1(stream, 16L);
            // 0x3842494D is the "8BIM" signature.
            if (943868237 != z164.m3(blendBytes, 0))
            {
                String message = z48.m1("The blend mode signature was unexpected. 0x{0}",
                        new Object[]{z74.m1(z164.m3(blendBytes, 0), "x", z25.m7())});
                throw new lk(message);
            }
            long blendModeKey = z164.m6(blendBytes, 4);
            byte opacity = blendBytes[8];
            byte clipping = blendBytes[9];
            byte flags = blendBytes[10];
            byte filler = blendBytes[11];
            com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p316.z1 maskData = null;
            String layerName = null;
            z73 blendingRanges = null;
            lh additionalResources = new lh<>();
            // Set to 0 only once the layer is built and listed. Until then the finally block below
            // disposes any nested layers created for this record's resources.
            int failed = 1;
            try
            {
                int extraDataLength = z164.m3(blendBytes, 12);
                int unusedCounter = 0;
                // Without extra data, the layer gets no mask, no blending ranges, no name and no
                // resources, and isLayerGroup stays false.
                if (extraDataLength > 0)
                {
                    // Measured from just after the blend bytes, so the extra-data length covers
                    // the mask length field and everything after it.
                    long extraDataEnd = stream.getPosition() + extraDataLength;
                    long maskDataLength = z164.m6(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p310.z4.m1(stream,
                            4L), 0);
                    // Only mask blocks of exactly 20 or 36 bytes are parsed; any other length,
                    // including 0, is skipped whole. The mask keeps the low 32 bits, so the value
                    // compared and skipped is never negative.
                    if ((maskDataLength & 0xffffffffL) != 20L && (maskDataLength & 0xffffffffL) != 36L)
                    {
                        stream.seek(maskDataLength & 0xffffffffL, 1);
                    }
                    else
                    {
                        byte[] maskBytes;
                        if ((maskDataLength & 0xffffffffL) == 20L)
                        {
                            // A 20-byte block becomes a p316.z3 and a 36-byte block a p316.z2.
                            // Both share the first 18 bytes of layout read just below.
                            maskData = new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p316.z3();
                            maskBytes = com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p310.z4.m1(stream, 20L);
                        }
                        else
                        {
                            maskData = new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p316.z2();
                            maskBytes = com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p310.z4.m1(stream, 36L);
                        }
                        // Common layout: four 4-byte values at offsets 0 to 12, then single bytes
                        // at 16 and 17.
                        maskData.m1(z164.m3(maskBytes, 0));
                        maskData.m2(z164.m3(maskBytes, 4));
                        maskData.m3(z164.m3(maskBytes, 8));
                        maskData.m4(z164.m3(maskBytes, 12));
                        maskData.m1(maskBytes[16]);
                        maskData.m2(maskBytes[17]);
                        // The 20-byte form ends with a 2-byte value at 18. The 36-byte form has
                        // single bytes at 18 and 19, then four 4-byte values at 20, 24, 28 and 32.
                        if ((maskDataLength & 0xffffffffL) == 20L)
                        {
                            ((com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p316.z3) maskData)
                                    .m1(z164.m7(maskBytes, 18));
                        }
                        else
                        {
                            com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p316.z2 extendedMask = (com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p316.z2) maskData;
                            extendedMask.m4(maskBytes[18]);
                            extendedMask.m3(maskBytes[19]);
                            extendedMask.m5(z164.m3(maskBytes, 20));
                            extendedMask.m6(z164.m3(maskBytes, 24));
                            extendedMask.m7(z164.m3(maskBytes, 28));
                            extendedMask.m8(z164.m3(maskBytes, 32));
                        }
                    }
                    // Order matters: blending ranges come first, then the layer name, then
                    // resources up to extraDataEnd.
                    blendingRanges = m2(stream);
                    layerName = com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p310.z4.m1(stream);
                    // Single-element arrays act as out parameters. The resource reader writes the
                    // section type and may replace the blend mode key taken from the record.
                    int[] sectionTypeHolder = {0};
                    long[] blendModeHolder = {blendModeKey};
                    additionalResources = m1(stream, header, extraDataEnd, sectionTypeHolder, blendModeHolder);
                    int sectionType = sectionTypeHolder[0];
                    blendModeKey = blendModeHolder[0];
                    // Nested layer blocks inside this record's resources are parsed now, before
                    // the layer itself is created. The holder is reset for each resource before
                    // the search fills it.
                    com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p374.z2[] nestedHolder = {null};
                    Iterator iterator = additionalResources.iterator();
                    try
                    {
                        while (iterator.hasNext())
                        {
                            com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p316.z9 resource = (com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p316.z9) iterator.next();
                            nestedHolder[0] = null;
                            if (m1(resource, nestedHolder))
                            {
                                m1(nestedHolder[0], header, loadOptions, layerInfo, progress);
                            }
                        }
                    }
                    finally
                    {
                        // The iterator is disposed only when it is an ld; other iterators are
                        // simply dropped.
                        if (com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p826.z4.m1(iterator,
                                ld.class))
                        {
                            ((ld) iterator).dispose();
                        }
                    }
                    // A section type of 1, 2 or 3 from a z12 resource makes the record a group.
                    // The default 0, used when no z12 is present, and any other value do not.
                    isLayerGroup = sectionType == 1 || sectionType == 2 || sectionType == 3;
                    // Forcing the stream to extraDataEnd ignores any unread trailing bytes, so the
                    // next record starts at the right place.
                    stream.seek(extraDataEnd, 0);
                }
                // The factory picks the layer type from the resources. The record's own fields are
                // applied afterwards, so they override anything the factory set.
                z72 layer = m1(header, loadOptions, layerInfo, additionalResources, isLayerGroup);
                int layerFailed = 1;
                try
                {
                    // The clamped right and bottom are used, so width and height are never
                    // negative.
                    layer.m1(l7k.fromLeftTopRightBottom(left, top, clampedRight, clampedBottom).Clone());
                    layer.m1(channels);
                    layer.m1(blendModeKey);
                    layer.m1(opacity);
                    layer.m2(clipping);
                    layer.m3(flags);
                    layer.m4(filler);
                    if (maskData != null)
                    {
                        layer.m1(maskData);
                    }
                    if (blendingRanges != null)
                    {
                        layer.m1(blendingRanges);
                    }
                    if (layerName != null)
                    {
                        layer.m3(layerName);
                    }
                    layer.d(false);
                    // One progress step is reported per record.
                    com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p460.z4.m1(progress, lI.RelativeProgress);
                    layers.addItem(layer);
                    layerFailed = 0;
                }
                finally
                {
                    // A layer that fails while being filled is not yet in the list, so it is
                    // disposed here.
                    if (layerFailed != 0)
                    {
                        layer.dispose();
                    }
                }
                failed = 0;
            }
            finally
            {
                // On failure, every non-disposed layer found in this record's nested payloads is
                // disposed. The exception then continues outward.
                if (failed != 0)
                {
                    Iterator iterator = additionalResources.iterator();
                    try
                    {
                        while (iterator.hasNext())
                        {
                            com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p374.z2 nested = com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p826.z4.m1((com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p316.z9) iterator.next(),
                                    com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p374.z2.class);
                            if (nested != null)
                            {
                                z72[] nestedLayers = nested.m6();
                                if (nestedLayers != null)
                                {
                                    for (z72 nestedLayer : nestedLayers)
                                    {
                                        if (nestedLayer != null && !nestedLayer.getDisposed())
                                        {
                                            nestedLayer.dispose();
                                        }
                                    }
                                }
                            }
                        }
                    }
                    finally
                    {
                        if (com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p826.z4.m1(iterator,
                                ld.class))
                        {
                            ((ld) iterator).dispose();
                        }
                    }
                }
            }
        }
        // The layers reach layerInfo only after all records succeed; the private block reader
        // later reads them back from there.
        layerInfo.m1((z72[]) layers.toArray(new z72[0]));
        return channelLengths;
    }

    /**
     * Returns copies made by writing every resource into one in-memory stream and reading them
     * back in the same order. Null input gives null. Each read uses the original's U_() header and
     * the total written length as its limit. A resource type that z10.m2 does not recognise comes
     * back as raw z84 data, or as a null entry when its declared data runs past that limit.
     */
    public static com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p316.z9[] m1(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p316.z9[] resources)
    {
        if (resources == null)
        {
            return null;
        }
        lh copies = new lh<>();
        l9l buffer = new l9l(new lb(), true);
        try
        {
            // Copies are made by writing every resource out and reading it back.
            for (com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p316.z9 resource : resources)
            {
                // Each resource writes itself, passing its own m4() value, so the stream holds all
                // resources back to back in array order.
                resource.m1(buffer, resource.m4());
            }
            // The position after writing equals the total length and bounds every read that
            // follows.
            long length = buffer.getPosition();
            buffer.seek(0L, 0);
            com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p316.z9[] originals = resources;
            for (com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p316.z9 resource : originals)
            {
                copies.addItem(m1(buffer, resource.U_(), length));
            }
        }
        finally
        {
            // The stream is closed even when a write or read throws.
            buffer.close();
        }
        return (com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p316.z9[]) copies.toArray(new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p316.z9[0]);
    }

    /**
     * Size in bytes of a length field: 4 for version 1 and 8 for version 2. Any other version
     * throws.
     */
    private static int m1(int version)
    {
        if (version == 1)
        {
            return 4;
        }
        if (version == 2)
        {
            return 8;
        }
        throw new lk("Unsupported PSD Header version");
    }

    /**
     * Reads a length field whose width follows the version, 8 bytes for version 2 and 4 bytes for
     * version 1. Any other version throws before anything is read.
     */
    private static long m1(l9l stream, int version)
    {
        long length;
        if (version == 2)
        {
            length = z164.m1(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p310.z4.m1(stream, 8L), 0);
        }
        else
        {
            if (version != 1)
            {
                throw new lk("Unsupported format");
            }
            length = z164.m3(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p310.z4.m1(stream, 4L), 0);
        }
        return length;
    }

    /**
     * Reads the 2-byte layer count, then all layer records, then all channel data. Finally it
     * fills in bounds for p318.z2 layers whose bounds are empty. The result is stored in layerInfo
     * as well as returned.
     */
    private static z72[] m1(l9l stream, z9 header, l3if loadOptions, z5 layerInfo,
            com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p460.z3 progress)
    {
        short rawLayerCount = z164.m7(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p310.z4.m1(stream, 2L), 0);
        // A negative layer count marks the first alpha channel as merged transparency.
        layerInfo.m1(rawLayerCount < 0);
        // Both passes use the count that z82.m1 derives from the raw value, not the raw value
        // itself, since the raw value may be negative.
        short layerCount = z82.m1(rawLayerCount);
        // Each pass gets its own progress object, derived from progress and the layer count.
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p605.z9 channelLengths = m1(stream, layerCount, header, loadOptions, layerInfo,
                com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p311.z3.m1(layerCount, progress));
        // The layers are read back from layerInfo, where the record reader stored them. The data
        // pass must therefore follow the record pass.
        lh layers = new lh<>(layerInfo.m1());
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p460.z3 channelProgress = com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p311.z3.m1(layerCount,
                progress);
        // header.m8() is passed as the bits per channel and header.m1() as the version, the same
        // version used for every length field.
        m1(stream, header.m8(), layerCount, layers, channelLengths, header.m1(), channelProgress);
        Iterator iterator = layers.iterator();
        try
        {
            while (iterator.hasNext())
            {
                z72 layer = (z72) iterator.next();
                // Only p318.z2 layers with empty bounds are changed. They take the rectangle of
                // their first z85 vector mask at canvas size header.m7() by header.m6(). If that
                // rectangle is empty, they take the whole canvas from (0, 0).
                if (layer.m43().isEmpty()
                        && com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p826.z4.m2(layer,
                        com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p318.z2.class))
                {
                    l7k bounds = m1(new lh<com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p316.z9>(layer.m16()),
                            header.m7(), header.m6());
                    if (bounds.isEmpty())
                    {
                        layer.m1(new l7k(0, 0, header.m7(), header.m6()));
                        continue;
                    }
                    layer.m1(bounds.Clone());
                }
            }
        }
        finally
        {
            if (com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p826.z4.m1(iterator, ld.class))
            {
                ((ld) iterator).dispose();
            }
        }
        z72[] result = (z72[]) layers.toArray(new z72[0]);
        layerInfo.m1(result);
        return result;
    }

    /**
     * Reads resources until fewer than 12 bytes remain before end, 12 being the size of the raw
     * resource header read by the single-resource reader. A null from that reader means its 12
     * header bytes were consumed without the data, and the loop continues from there. When several
     * z12 resources occur, the last one sets the section type.
     */
    private static lh<com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p316.z9> m1(l9l stream, z9 header, long end,
            int[] sectionType, long[] blendModeKey)
    {
        sectionType[0] = 0;
        lh resources = new lh<>();
        while (end - stream.getPosition() >= 12L)
        {
            com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p316.z9 resource = m1(stream, header, end);
            if (resource == null)
            {
                continue;
            }
            try
            {
                z12 sectionDivider = com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p826.z4.m1(resource, z12.class);
                if (sectionDivider != null)
                {
                    sectionType[0] = sectionDivider.m8();
                    // The blend mode key is replaced only for section types 1 and 2 with a
                    // non-zero key. Type 3 keeps the key from the record.
                    if (sectionDivider.m7() != 0L && (sectionType[0] == 2 || sectionType[0] == 1))
                    {
                        blendModeKey[0] = sectionDivider.m7();
                    }
                }
                resources.addItem(resource);
                // Example: if m3() gives 13, then 13 % 4 = 1 and 3 bytes are skipped to reach a
                // multiple of 4.
                if (resource.m3() % 4 != 0)
                {
                    stream.seek(4 - resource.m3() % 4, 1);
                }
            }
            catch (RuntimeException e)
            {
                com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p374.z2 nested = com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p826.z4.m1(resource,
                        com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p374.z2.class);
                if (nested != null && nested.m6() != null)
                {
                    for (z72 nestedLayer : nested.m6())
                    {
                        if (nestedLayer != null && !nestedLayer.getDisposed())
                        {
                            nestedLayer.dispose();
                        }
                    }
                }
                throw e;
            }
        }
        return resources;
    }

    /**
     * Known resources come from z10.m2. For others, the 12-byte header is read here: the 4-byte
     * values at offsets 0 and 4 become the z84's constructor arguments, and the value at 8 gives
     * the count of raw bytes that follow. If that count exceeds the bytes left before end, null is
     * returned and the data is left unread.
     */
    private static com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p316.z9 m1(l9l stream, z9 header, long end)
    {
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p316.z9 resource = z10.m2(stream.a(), header.m1());
        if (resource == null)
        {
            // Unrecognised resources are kept as raw data.
            byte[] headerBytes = com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p310.z4.m1(stream, 12L);
            int dataLength = z164.m3(headerBytes, 8);
            if (dataLength > end - stream.getPosition())
            {
                return null;
            }
            resource = new z84(z164.m3(headerBytes, 0), z164.m3(headerBytes, 4));
            com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p826.z4.m1(resource, z84.class)
                    .m1(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p310.z4.m1(stream, (long) dataLength));
        }
        // Every returned resource, known or raw, receives the header.
        resource.m1(header);
        return resource;
    }

    /**
     * Chooses the layer type from m1(resources). Kind 2 uses z34.m1, kind 3 uses z27.m1 and kind 4
     * uses p318.z3.m1, with z72.m1 as fallback when kinds 3 or 4 give null. Kind 5 returns a
     * p379.z1 at once. Kind 1 gives a z76 for groups and z72.m1 otherwise. The resource kind takes
     * precedence over the group flag.
     */
    private static z72 m1(z9 header, l3if loadOptions, z5 layerInfo,
            lh<com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p316.z9> resources, boolean isLayerGroup)
    {
        byte layerKind = m1(resources);
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p316.z9[] resourceArray = resources.toArray(new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p316.z9[0]);
        z72 layer;
        if (layerKind == 2)
        {
            layer = z34.m1(header, loadOptions, layerInfo, resourceArray);
        }
        else
        {
            if (layerKind == 5)
            {
                // This path returns before the resource array is set and before the group step
                // below; the resources go to the constructor instead.
                return new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p379.z1(header, loadOptions, layerInfo.m7(), resourceArray);
            }
            if (layerKind == 3)
            {
                layer = z27.m1(header, resourceArray);
                if (layer == null)
                {
                    layer = z72.m1(header, loadOptions, layerInfo.m7());
                }
            }
            else if (layerKind == 4)
            {
                layer = com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p318.z3.m1(header, loadOptions, resourceArray, layerInfo);
                if (layer == null)
                {
                    layer = z72.m1(header, loadOptions, layerInfo.m7());
                }
            }
            else if (isLayerGroup)
            {
                layer = new z76(header, loadOptions, layerInfo);
            }
            else
            {
                layer = z72.m1(header, loadOptions, layerInfo.m7());
            }
        }
        // The resource array is set after construction for every kind except 5. For groups, z76.m6
        // is then called.
        layer.m1(resourceArray);
        if (isLayerGroup)
        {
            ((z76) layer).m6();
        }
        return layer;
    }

    /**
     * Scans resources in order and returns the kind for the first one that matches a check: z114
     * or z81 gives 2, p374.z27 gives 3, z131 gives 4 and p374.z4 gives 5. Earlier resources win,
     * so a z131 listed before a z114 gives 4. Null entries are skipped, and an empty or unmatched
     * list gives 1.
     */
    private static byte m1(lh<com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p316.z9> resources)
    {
        Iterator iterator = resources.iterator();
        try
        {
            while (iterator.hasNext())
            {
                com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p316.z9 resource = (com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p316.z9) iterator.next();
                if (resource != null)
                {
                    if (com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p826.z4.m2(resource, z114.class)
                            || com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p826.z4.m2(resource, z81.class))
                    {
                        return 2;
                    }
                    if (com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p826.z4.m2(resource,
                            com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p374.z27.class))
                    {
                        return 3;
                    }
                    if (com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p826.z4.m2(resource, z131.class))
                    {
                        return 4;
                    }
                    if (com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p826.z4.m2(resource,
                            com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p374.z4.class))
                    {
                        return 5;
                    }
                }
            }
            return 1;
        }
        finally
        {
            if (com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p826.z4.m1(iterator, ld.class))
            {
                ((ld) iterator).dispose();
            }
        }
    }

    /**
     * Reads the fixed 13 bytes: six 2-byte values at offsets 0 to 10 and one byte at 12. The
     * setters run in the order m1, m3, m4, m5, m2, m6, so the value at offset 8 goes to m2.
     */
    private static z67 m1(l9l stream)
    {
        z67 globalMask = new z67();
        byte[] maskBytes = com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p310.z4.m1(stream, 13L);
        globalMask.m1(z164.m7(maskBytes, 0));
        globalMask.m3(z164.m7(maskBytes, 2));
        globalMask.m4(z164.m7(maskBytes, 4));
        globalMask.m5(z164.m7(maskBytes, 6));
        globalMask.m2(z164.m7(maskBytes, 8));
        globalMask.m6(z164.m7(maskBytes, 10));
        globalMask.m1(maskBytes[12]);
        return globalMask;
    }

    /**
     * For each layer, reads each channel in record order. A channel is a 2-byte compression value
     * followed by the rest of the length recorded in the record pass. The raw bytes are stored on
     * the channel and then decoded into a buffer set with m2(byte[]) and read back through m5().
     * layers must hold at least layerCount entries, which the record pass ensures.
     */
    private static void m1(l9l stream, short bitsPerChannel, int layerCount, lh<z72> layers,
            com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p605.z9<com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p561.z1<Long>> channelLengths,
            int version, com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p460.z3 progress)
    {
        for (int layerIndex = 0; layerIndex < layerCount; layerIndex++)
        {
            z72 layer = layers.get_Item(layerIndex);
            com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p460.z4.m1(progress, lI.RelativeProgress);
            // A layer with no channels has no data in the stream, since its length list from the
            // record pass is empty.
            if (layer.m28() != null && layer.m28().length > 0)
            {
                // Non-null only when the layer's mask data is the 36-byte p316.z2 form.
                com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p316.z2 extendedMask = com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p826.z4.m1(layer.m37(),
                        com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p316.z2.class);
                for (int channelIndex = 0; channelIndex < layer.m28().length; channelIndex++)
                {
                    // The defaults, row bytes from m10 and the layer's height, hold for ordinary
                    // channels. Mask channels replace both below.
                    int bytesPerRow = layer.m10(bitsPerChannel);
                    z59 channel = layer.m28()[channelIndex];
                    int height = layer.getHeight();
                    // Channel ids -2 and -3 hold mask data with their own bounds.
                    if (channel.m2() == -3 || channel.m2() == -2)
                    {
                        // When a mask channel arrives but the layer has no mask data, the first
                        // z85 among the layer's resources is rasterised at layer.m44() size to
                        // create it. Without a z85 the channel is passed over.
                        if (layer.m37() == null)
                        {
                            z85 vectorMask = (z85) layer.m1(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p826.z4.m1(z85.class));
                            if (vectorMask == null)
                            {
                                continue;
                            }
                            m1(layer, vectorMask, layer.m44().m7(), layer.m44().m6());
                        }
                        // Mask channels take the mask rectangle and row bytes from m8. Channel -3
                        // with an extended mask instead uses m18, m17 as the origin and m20 - m18
                        // by m19 - m17 as the size, with row bytes from m9. Example: 10, 5, 110,
                        // 45 gives a 100 by 40 rectangle, so height is 40.
                        l7k maskBounds = layer.m37().m9().Clone();
                        bytesPerRow = layer.m8(bitsPerChannel);
                        if (channel.m2() == -3 && extendedMask != null)
                        {
                            maskBounds = new l7k(extendedMask.m18(), extendedMask.m17(), extendedMask.m20() - extendedMask.m18(), extendedMask.m19() - extendedMask.m17());
                            bytesPerRow = layer.m9(bitsPerChannel);
                        }
                        height = maskBounds.getHeight();
                    }
                    channel.m1(z164.m7(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p310.z4.m1(stream, 2L),
                            0));
                    long dataStart = stream.getPosition();
                    // The recorded length includes the 2-byte compression field just read, so 2 is
                    // subtracted. Example: a recorded 1026 leaves 1024 data bytes. Anything above
                    // Integer.MAX_VALUE cannot be read into one array and is rejected.
                    long channelDataLength = channelLengths.m1(layerIndex).get_Item(channelIndex).longValue() - 2L;
                    if (channelDataLength > Integer.MAX_VALUE)
                    {
                        throw new lk("Incorrect channel data length");
                    }
                    channel.m1(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p310.z4.m1(stream,
                            channelDataLength));
                    // Decoding works only on the copied byte array; the seek at the end of the
                    // loop puts the stream at dataEnd for the next channel.
                    long dataEnd = stream.getPosition();
                    stream.seek(dataStart, 0);
                    com.belvovio.viewer.internal.c.a.pd.internal.l56j.lI reader = new com.belvovio.viewer.internal.c.a.pd.internal.l56j.lI(channel.m4());
                    switch (channel.m1())
                    {
                        case 0:
                            // The decoded buffer is what reader.lI returns for the range starting
                            // at 0 with length height × bytesPerRow.
                            channel.m2(reader.lI(0L, (long) height * bytesPerRow));
                            break;
                        case 1:
                            {
                                // Computed in long to catch int overflow. Example: a height of
                                // 70000 with 40000 bytes per row gives 2.8e9, which exceeds
                                // Integer.MAX_VALUE and throws.
                                long decodedSize = (long) height * bytesPerRow;
                                if (decodedSize < 0L || decodedSize > Integer.MAX_VALUE)
                                {
                                    throw new com.belvovio.viewer.internal.c.a.pd.internal.l51n.lb("Incorrect size of the channel information");
                                }
                                channel.m2(new byte[(int) decodedSize]);
                                // Skip the table of compressed row lengths.
                                long offset = 0L;
                                // The table has one entry per row: 4 bytes each for version 2 and
                                // 2 for version 1. The loop only advances offset; the ld and lu
                                // results are not kept. Example: 100 rows with version 1 give an
                                // offset of 200. The table is skipped only when reader.lI() is
                                // positive.
                                if (reader.lI() > 0L)
                                {
                                    for (int row = 0; row < height; row++)
                                    {
                                        if (version == 2)
                                        {
                                            reader.ld(offset);
                                            offset += 4L;
                                        }
                                        else
                                        {
                                            reader.lu(offset);
                                            offset += 2L;
                                        }
                                    }
                                }
                                // What follows the table is the compressed data. A negative
                                // remainder means the table claims more bytes than the channel
                                // holds.
                                int compressedLength = channel.m4().length - (int) offset;
                                if (compressedLength < 0)
                                {
                                    throw new com.belvovio.viewer.internal.c.a.pd.internal.l51n.lb("Incorrect compressed data in the channel information");
                                }
                                lb compressedStream = new lb(channel.m4(), (int) offset, compressedLength);
                                try
                                {
                                    // All rows read from one shared stream, each written at row ×
                                    // bytesPerRow. Rows must be decoded in order because the
                                    // stream position carries over from row to row.
                                    for (int row = 0; row < height; row++)
                                    {
                                        z59.m1(compressedStream, channel.m5(), row * bytesPerRow, bytesPerRow);
                                    }
                                }
                                finally
                                {
                                    compressedStream.dispose();
                                }
                                break;
                            }
                        case 3:
                            {
                                // The decoder depends on bits per channel, and only 16 and 32 are
                                // accepted. The output size uses the layer's full height, not the
                                // mask height chosen above.
                                z50 decoder = m1(bitsPerChannel, channel.m4(), layer.getSize().Clone());
                                long decodedSize = (long) bytesPerRow * layer.getSize().getHeight();
                                if (decodedSize < 0L || decodedSize > Integer.MAX_VALUE)
                                {
                                    throw new com.belvovio.viewer.internal.c.a.pd.internal.l51n.lb("Incorrect size of the channel information");
                                }
                                channel.m2(new byte[(int) decodedSize]);
                                decoder.m1(channel.m5());
                                break;
                            }
                        // Any other compression value throws, naming it through the lf
                        // enumeration.
                        default:
                            throw new NotImplementedException(z48.m1(new String[]{"This compression method is not supported: ",
                                    lj.lI(lf.class, channel.m1())}));
                    }
                    // Decoded mask channels are also copied to the mask objects: -2 to the layer's
                    // mask data and -3 to the extended mask, when one exists.
                    if (channel.m2() == -2)
                    {
                        layer.m37().m1(channel.m5());
                    }
                    if (channel.m2() == -3 && extendedMask != null)
                    {
                        extendedMask.m2(channel.m5());
                    }
                    stream.seek(dataEnd, 0);
                }
            }
        }
    }

    /**
     * Reads a 4-byte length. When it is at least 8, the first 8 bytes are the gray range (two
     * 4-byte values) and the rest is split into 8-byte channel ranges, counted by integer
     * division. Example: a length of 40 gives the gray range plus (40 - 8) / 8 = 4 channel ranges.
     * A shorter length is skipped whole and null is returned.
     */
    private static z73 m2(l9l stream)
    {
        z73 blendingRanges = null;
        long length = z164.m6(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p310.z4.m1(stream, 4L), 0);
        if ((length & 0xffffffffL) >= 8L)
        {
            long end = stream.getPosition() + (length & 0xffffffffL);
            byte[] grayBytes = com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p310.z4.m1(stream, 8L);
            blendingRanges = new z73();
            blendingRanges.m1(new z58());
            blendingRanges.m2().m1(z164.m3(grayBytes, 0));
            blendingRanges.m2().m2(z164.m3(grayBytes, 4));
            z58[] channelRanges = new z58[(int) ((end - stream.getPosition()) / 8L)];
            for (int index = 0; index < channelRanges.length; index++)
            {
                byte[] rangeBytes = com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p310.z4.m1(stream, 8L);
                z58 range = new z58();
                range.m1(z164.m3(rangeBytes, 0));
                range.m2(z164.m3(rangeBytes, 4));
                channelRanges[index] = range;
            }
            blendingRanges.m1(channelRanges);
        }
        else
        {
            stream.seek(length & 0xffffffffL, 1);
        }
        return blendingRanges;
    }

    /**
     * Searches depth first for a p374.z2 payload: first the resource itself, then the children of
     * a z38 container, recursing into each. It stops at the first match and leaves it in
     * nestedHolder[0].
     */
    private static boolean m1(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p316.z9 resource,
            com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p374.z2[] nestedHolder)
    {
        nestedHolder[0] = com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p826.z4.m1(resource,
                com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p374.z2.class);
        if (nestedHolder[0] != null)
        {
            return true;
        }
        z38 container = com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p826.z4.m1(resource, z38.class);
        if (container != null && container.m9() != null)
        {
            com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p316.z9[] children = container.m9();
            for (com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p316.z9 child : children)
            {
                if (m1(child, nestedHolder))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Wraps the payload's bytes in an in-memory stream and parses them as a layer block with the
     * same header, options and z5. The resulting layers are stored on the payload. Its bytes are
     * cleared with m1(null) after the stream is built and before parsing, and the stream is
     * disposed even on failure.
     */
    private static void m1(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p374.z2 nested, z9 header, l3if loadOptions,
            z5 layerInfo, com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p460.z3 progress)
    {
        l9l nestedStream = new l9l(new lb(nested.V_()), true);
        try
        {
            nested.m1((byte[]) null);
            nested.m1(m1(nestedStream, header, loadOptions, layerInfo, progress));
        }
        finally
        {
            nestedStream.dispose();
        }
    }

    /**
     * Finds the first z85 in the resources and returns the rectangle that a p384.z1 builder at the
     * given width and height gives for it. With no z85 it returns the empty rectangle, which the
     * caller replaces with the full canvas.
     */
    private static l7k m1(lh<com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p316.z9> resources, int width, int height)
    {
        z85 vectorMask = null;
        Iterator iterator = resources.iterator();
        try
        {
            do
            {
                if (!iterator.hasNext())
                {
                    break;
                }
                vectorMask = com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p826.z4.m1((com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p316.z9) iterator.next(),
                        z85.class);
            } while (vectorMask == null);
        }
        finally
        {
            if (com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p826.z4.m1(iterator, ld.class))
            {
                ((ld) iterator).dispose();
            }
        }
        if (vectorMask != null)
        {
            return new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p384.z1(vectorMask, width, height).m1();
        }
        return l7k.getEmpty();
    }

    /**
     * Chooses the decoder for channel compression value 3 by bits per channel: 16 gives a z51 and
     * 32 a z52. Any other depth throws.
     */
    private static z50 m1(int bitsPerChannel, byte[] data, l8y size)
    {
        z50 decoder;
        switch (bitsPerChannel)
        {
            case 16:
                decoder = new z51(data, size);
                break;
            case 32:
                decoder = new z52(data, size);
                break;
            default:
                throw new lk("Zip decompression only declared for 32 and 16 bit channels");
        }
        return decoder;
    }
}
