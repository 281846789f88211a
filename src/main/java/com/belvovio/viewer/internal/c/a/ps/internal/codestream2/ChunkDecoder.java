package com.belvovio.viewer.internal.c.a.ps.internal.codestream2;

import com.belvovio.viewer.internal.c.a.ps.internal.binary.ArrayUtils;
import com.belvovio.viewer.internal.buffer.IntValues;
import com.belvovio.viewer.internal.memory.allocation.ArrayAllocator;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;

/**
 * Decoder the chunks of a JPEG2000 file
 */
public class ChunkDecoder extends BaseFilter {

    /**
     * Checks that the color specifications of the table entry are consistent.
     *
     * @param tc The tile component.
     * @param table The table to check.
     * @return True if consistent, false otherwise.
     */
    static private boolean isConsistent(TileComponent2 tc, TableHeader table) {
        int numOfComps, i;
        ColorSpec[] colorArr;
        boolean[] isGiven;
        boolean ok = true;

        numOfComps = table.getEntries()[0].getComponentCount() & 0xff;
        colorArr = table.getEntries()[0].getColorSpecs();

        /* check all color specs are valid */
        for (i = 0; i < numOfComps; i++) {
            if (colorArr[i].getPrecision() >= (long) (tc.getComponentCount() & 0xffffffffL)) {
                ok = false;
            }
        }

        isGiven = (boolean[]) ArrayAllocator.instance(1).allocate(boolean.class, numOfComps);

        /* check number of color specs is valid */
        for (i = 0; i < numOfComps; i++) {
            if (((int) colorArr[i].getSampling() & 0xff) < numOfComps && (!isGiven[(int) (colorArr[i].getSampling() & 0xff)] || colorArr[i].getBitDepth() != 1) && (colorArr[i].getBitDepth() != 0 || colorArr[i].getSampling() == 0)) {
                isGiven[(int) colorArr[i].getSampling() & 0xff] = true;
            } else {
                ok = false;
            }
        }

        for (i = 0; i < numOfComps; i++) {
            if (!isGiven[i] && (int) (colorArr[i].getBitDepth() & 0xff) != 0) {
                ok = false;
            }
        }

        return ok;
    }

    public ChunkDecoder(int priority) {
        super(priority);
    }

    /**
     * Creates the decoder context.
     */
    @Override
    public DecoderContext createContext() {
        MutableSection context = new MutableSection();
        initContext(context);
        return context;
    }

    @Override
    public boolean prepareImage(DecoderContext context, ByteSource data,
            TileComponent2[] image, MemoryScope deallocator) {
        if (image[0] == null) {
            return false;
        }

        MutableSection decoderContext = (MutableSection) context;

        if (!super.prepareImage(decoderContext, data, image, deallocator)) {
            return false;
        }

        if (decoderContext.skipTables()) {
            return true;
        }

        /* Check if colorspec and code block definitions are valid */
        TableHeader table = decoderContext.getTable();
        if (!validateTable(image[0], table)) {
            return false;
        }

        /* Set color type */
        if ((decoderContext.getColorSpace() & 0xffffffffL) == 0x00000010L) {
            image[0].setColorType(1);
        } else if ((decoderContext.getColorSpace() & 0xffffffffL) == 0x00000011L) {
            image[0].setColorType(2);
        } else if ((decoderContext.getColorSpace() & 0xffffffffL) == 0x00000012L) {
            image[0].setColorType(3);
        } else if ((decoderContext.getColorSpace() & 0xffffffffL) == 0x00000018L) {
            image[0].setColorType(4);
        } else {
            image[0].setColorType(-1);
        }

        /*
		 * sort each tile component subband's code blocks based on the lowbound
		 */
        if (table != null) {
            if (table.getComponentSet() != null) {
                sortEntries(image[0], table);
            }

            /*
			 * rebuild the entries the arithmetic code understands
             */
            if ((table.getEntries() != null && table.getEntries().length > 0)) {
                if (table.getEntries()[0].getColorSpecs() != null) {
                    rebuildTable(image[0], table); /*
                     * rebuild all code blocks
                     */

                } else {
                    table.setEntries(null);
                }
            }

            if (table.getProfile() != null) {
                image[0].setProfile(table.getProfile());
                image[0].setProfileSize((long) table.getProfileSize() & 0xffffffffL);
                table.setProfile(null);
            }
        }

        return true;
    }

    /**
     * Decodes from the specified data.
     *
     * @param context The decoder context.
     * @param data The data stream to read.
     * @return True if succeeded, false otherwise.
     */
    @Override
    public boolean readHeader(DecoderContext context, ByteSource data) {
        return decodeChunks(context, data);
    }

    /**
     * Decodes the specified data.
     *
     * @param data The data to decode.
     * @param context The context used by all components.
     * @param image The image to decode.
     * @return True if succeeded, false otherwise.
     */
    @Override
    public boolean decode(ByteSource data, DecoderContext context,
            TileComponent2[] image) {
        decodeChunks(context, data);
        return decodeData(data, context, image);
    }

    @Override
    public boolean queryImageInfo(DecoderContext context, long[] r, long[] g,
            int[] b, int[] w, int[] h,
            int[] num,
            long[] ffbase, boolean[] bpc, ByteSource data,
            MemoryScope scope) {
        return super.queryImageInfo(context, r, g, b, w, h, num, ffbase, bpc, data, scope);
    }

    /**
     * Sorts the table entries to be placed in correct positions according to
     * the given lowBound
     *
     * @param tc The tile component.
     * @param table The table holding the entries.
     */
    private static void sortEntries(TileComponent2 tc, TableHeader table) {
        SubbandRange[] subbArr = table.getComponentSet().getComponents();
        short size = table.getComponentSet().getCount();
        int i;
        CodeBlock[] gcb = tc.getCodeBlocks();

        for (i = 0; i < size; i++) {
            if ((subbArr[i].getStride() & 0xffff) == 0 || (subbArr[i].getStride() & 0xffff) == 0xffff) {
                if (i < (long) (tc.getComponentCount() & 0xffffffffL)) {
                    gcb[i & 0xffff].setCount((int) subbArr[i & 0xffff].getHighBound() & 0xffff);
                }
            } else {
                /* swap entries if not in correct position */
                int lowBound = subbArr[i].getLowBound() & 0xffff;
                short to = (short) ((subbArr[i].getStride() & 0xffff) - 1 & 0xffff);
                if (lowBound != to) {
                    CodeBlock t;

                    t = (CodeBlock) (gcb[lowBound & 0xffff].copy());
                    gcb[lowBound & 0xffff] = (CodeBlock) (gcb[to & 0xffff].copy());
                    gcb[to & 0xffff] = t;

                    subbArr[i].setStride((short) (lowBound + 1));
                    if ((to & 0xffff) < (size & 0xffff)) {
                        subbArr[to].setStride((short) (subbArr[to].getLowBound() + 1));
                    }
                }
                gcb[lowBound & 0xffff].setCount((int) subbArr[i & 0xffff].getHighBound() & 0xffff);

            }

        }

        /* free sorted subband entry */
        table.setComponentSet(null);
    }

    /**
     * Rebuilds the jpeg2000 entries from arithmetic code
     *
     * @param tc The tile component.
     * @param table The table holding the entry.
     */
    private void rebuildTable(TileComponent2 tc, TableHeader table) {
        TableEntry entry = table.getEntries()[0]; /* should be only one entry */
        byte[] cbw = entry.getWidths();
        byte[] cbh = entry.getHeights();
        long[] icb = entry.getValues();
        ColorSpec[] color = entry.getColorSpecs();
        int numOfComps = entry.getComponentCount() & 0xff;
        CodeBlock[] gcb = tc.getCodeBlocks();
        CodeBlock[] newGcb;
        int i;

        newGcb = ArrayAllocator.instance(1)
                .newArray(CodeBlock.class, numOfComps & 0xffff);

        /*
		 * ------------------------------------------ construct the new cbs
		 * based on color specifications
         */
        for (i = 0; i < numOfComps; i++) {
            int subband = (color[i].getSampling() & 0xff);
            int gcbIndex = color[i].getPrecision();

            if ((color[i].getBitDepth() & 0xff) == 0) {
                newGcb[i] = (CodeBlock) (gcb[gcbIndex & 0xffff].copy());
            } else {
                newGcb[subband & 0xffff] = (CodeBlock) (gcb[gcbIndex & 0xffff].copy());
            }

            newGcb[i].setData(dataAllocator()
                    .allocate(new com.belvovio.viewer.internal.drawing7.Rectangle2(0,
                                    0,
                                    (int) gcb[gcbIndex & 0xffff]
                                    .getXMax(),
                                    (int) gcb[gcbIndex & 0xffff]
                                    .getYMax())));

            newGcb[i].setXCount(cbw[i] & 0xff);
            newGcb[i].setXDelta(cbh[i] & 0xff);
        }

        int maxVal = entry.getEntryCount() - 1;

        /*
		 * ---------------------- rebuild the components from ac
         */
        for (i = 0; i < numOfComps; i++) {

            int gcbIndex = color[i].getPrecision();
            int subband = (color[i].getSampling() & 0xff);
            int sizeIndex = (color[i].getBitDepth() & 0xff) == 0 ? i : (subband & 0xffff);
            long cblkSize = (newGcb[sizeIndex].getXMax() & 0xffffffffL)
                    * (newGcb[sizeIndex].getYMax() & 0xffffffffL) & 0xffffffffL;
            IntValues data = gcb[gcbIndex & 0xffff].getData();

            if ((color[i].getBitDepth() & 0xff) == 0) {

                IntValues dest = newGcb[i].getData();
                for (int j = 0; j < cblkSize; ++j) {
                    dest.set(j, data.get(j));
                }
            } else {

                IntValues destData = newGcb[subband & 0xffff].getData();

                for (int j = 0; j < cblkSize; j++) {
                    int picture = data.get(j);
                    if (picture < 0) {
                        picture = 0;
                    } else if (picture > maxVal) {
                        picture = maxVal;
                    }
                    destData.set(j, (int) (icb[picture
                            * (numOfComps & 0xffff) + (subband & 0xffff)]));
                }
            }
        }
        // free the original table entry
        long cblksCounter;
        long cblksCount = tc.getComponentCount();
        for (cblksCounter = 0; cblksCounter < (cblksCount & 0xffffffffL); cblksCounter++) {
            gcb[(int) cblksCounter].setData(null);
        }

        tc.setCodeBlocks(newGcb);
        tc.setComponentCount((long) numOfComps & 0xffffffffL);
        table.setEntries(null);
    }

    /**
     * Validates the table.
     *
     * @param tc The tile component.
     * @param table The table to validate.
     * @return True if valid, false otherwise.
     */
    private static boolean validateTable(TileComponent2 tc, TableHeader table) {
        SubbandRange[] cbArr;
        short slen, i;

        if (table == null) {
            return true;
        }

        if (table.getComponentSet() != null) {
            cbArr = table.getComponentSet().getComponents();
            slen = table.getComponentSet().getCount();

            for (i = 0; i < slen; i++) {
                if ((int) cbArr[i].getLowBound() >= (long) (tc.getComponentCount() & 0xffffffffL)) {
                    return false;
                }

                if (cbArr[i].getStride() > 0 && (cbArr[i].getStride() - 1 & 0xffffffffL) >= (long) (tc.getComponentCount() & 0xffffffffL)) {
                    return false;
                }
            }
        }

        if (table.getEntries() != null && table.getEntries().length > 0
                && table.getEntries()[0].getColorSpecs() != null) {
            return isConsistent(tc, table);
        }

        return true;
    }

    /**
     * Read chunk header according to jpeg2000 specifications
     *
     * @param typeF Receives the length (first) and the type (second) of the chunk.
     * @param length Receives the number of header bytes read.
     * @param src The byte source.
     * @return True if succeeded, false otherwise.
     */
    private static boolean readChunkHeader(IntTriple typeF,
            long[] length, ByteSource src) {

        final byte[] type_b = new byte[8];
        long[] position = new long[1];
        position[0] = 0;
        long[] value = new long[1];
        value[0] = 0;
        long offset = 0;
        length[0] = ByteUtils.read(src, type_b, position, 8);
        if ((long) (length[0] & 0xffffffffL) != 8) {
            return false;
        }

        ByteUtils.readValue(type_b, offset, value, 4);
        typeF.setFirst((int) value[0]);

        offset += 4;
        value[0] = (long) (typeF.getSecond() & 0xffffffffL);
        ByteUtils.readValue(type_b, offset, value, 4);
        typeF.setSecond((int) value[0]);

        if (typeF.getFirst() == 0) {
            /*
			 * a zero length means the chunk extends to the end of the stream.
             */
            typeF.setFirst((int) ByteUtils.remaining(src));
            return true;
        } else if (typeF.getFirst() == 1) {
            position[0] = 0;
            long bytesread = ByteUtils.read(src, type_b, position, 8);
            if ((long) (bytesread & 0xffffffffL) != 8) {
                if ((long) (bytesread & 0xffffffffL) > 0) {
                    length[0] = (long) (((long) (length[0] & 0xffffffffL)
                            + (long) (bytesread & 0xffffffffL)) & 0xffffffffL);
                }

                return false;
            }

            length[0] = 16; // set the length
            offset = 0;
            long[] highPart = new long[1];
            highPart[0] = 0;
            ByteUtils.readValue(type_b, offset, highPart, 4);

            // the high 32 bits of the extended length must be zero
            if ((long) (highPart[0] & 0xffffffffL) != 0) {
                return false;
            }
            value[0] = (long) (typeF.getFirst() & 0xffffffffL);
            offset += 4;
            ByteUtils.readValue(type_b, offset, value, 4);
            typeF.setFirst((int) value[0]);
        }

        return true;
    }

    /**
     * Decodes the chunks of a JP2.
     *
     * @param context The context of the all file foramts.
     * @param src The byte source
     * @return True if succeeded, false otherwise
     */
    private static boolean decodeChunks(DecoderContext context, ByteSource src) {
        MutableSection mainContext = (MutableSection) context;
        long length = 0;
        IntTriple typeAndLength = new IntTriple();
        IndexedEntry dbe;
        long decBufferSize = 1024;
        byte[] decBufferPtr = (byte[]) (ArrayAllocator.instance(0)
                .allocate(byte.class, (long) decBufferSize & 0xffffffffL));
        Registry reg = Registry.getInstance();

        long[] tmp3 = new long[1];
        while (readChunkHeader(typeAndLength, tmp3, src)) {
            length = tmp3[0];
            // 'jp2c' contiguous codestream box
            if (typeAndLength.getSecond() == 1785737827L) {
                if (((long) (((long) (mainContext.getFlags() & 0xffffffffL)
                        & 0xffffffffL) & 4L) & 0xffffffffL) != 0) {
                    mainContext
                            .setFlags((long) (((long) (mainContext.getFlags() & 0xffffffffL)
                                    | 8L) & 0xffffffffL));
                } else {
                    return false;
                }
                return true;
            }
            if (typeAndLength.getFirst() == 0) {
                return false;
            }
            if (typeAndLength.getFirst() < (long) (length & 0xffffffffL)) {
                return false;
            }

            dbe = reg.find(typeAndLength.getSecond()); /* Find box decoder */

            // read box data
            long remainingLength = (long) (((long) (typeAndLength.getFirst()
                    & 0xffffffffL)
                    & 0xffffffffL) - (long) (length & 0xffffffffL)) & 0xffffffffL;
            if (dbe != null) {
                if ((long) (remainingLength & 0xffffffffL)
                        > (long) (ByteUtils.remaining(src) & 0xffffffffL)) {
                    return false;
                }
                if ((long) (remainingLength & 0xffffffffL) > (long) (decBufferSize & 0xffffffffL)) {
                    decBufferPtr = ArrayUtils.resize(decBufferPtr, (int) (remainingLength));
                    decBufferSize = remainingLength;
                }
                long[] tmp4 = new long[1];
                tmp4[0] = 0;
                if ((long) (ByteUtils.read(src, decBufferPtr, tmp4, remainingLength) & 0xffffffffL) != (long) (remainingLength & 0xffffffffL)) {
                    return false;
                }
                if (!dbe.getEntry().decode(mainContext, decBufferPtr, 0, remainingLength)) {
                    return false;

                }
            } else {
                mainContext.setFlags((long) (((long) (mainContext.getFlags()
                        & 0xffffffffL) | 0x7fffffffL) & 0xffffffffL));

                if (ByteSource.skip(src, remainingLength)
                        != (long) (remainingLength & 0xffffffffL)) {
                    return false;
                }
            }
        }
        return true;
    }
}
