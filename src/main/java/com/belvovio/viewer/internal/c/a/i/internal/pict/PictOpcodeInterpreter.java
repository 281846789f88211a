/*
 * Walks the record table at the end of a block and copies each record's values into the
 * workspace's encoder, input and mode state and into the render target's exposure, camera,
 * context, header and codec state. Each record holds a 16-bit opcode, a 32-bit size that some
 * opcodes use as the value itself, and a data offset relative to the block start; opcodes whose
 * high byte yields 0x38 in the switch recurse into that data as a nested block. The local jpgif
 * value is set by opcode 0x102A and then steers later 0x32, 0x10A9 and 0x1030 records in the same
 * table, so their results depend on record order. Several opcodes write the same four multipliers,
 * so the last matching record wins.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pict;

import com.belvovio.viewer.internal.c.a.i.internal.rawloader.PictReader;
import com.belvovio.viewer.internal.imaging.raw.codecs.internal.resources2.ForeignData;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.imaging.raw.codecs.dng.core.data.PictRenderTarget;
import com.belvovio.viewer.internal.io.stream.DataStream;
import com.belvovio.viewer.internal.text.encodings.Encoding2;

/**
 * Interprets tagged opcode records of a block.
 */
public final class PictOpcodeInterpreter {

    /**
     * Executes the opcodes.
     *
     * @param state   The workspace.
     * @param state2  The render target.
     * @param address The start of the block.
     * @param length  The length of the block.
     * @param depth   The nesting depth.
     */
    public static void executeOpcodes(final Workspace[] state, final PictRenderTarget[] state2, final long address, final long length, final int depth) {

        // Stays -1 until a 0x102A record sets it; each recursive call starts again at -1, so
        // nested tables never see the parent's value.
        int jpgif = -1;
        // Local per call: a 0x32 record whose first short differs from keys[0] zeroes both
        // entries, and later 0x32 records in this call then read unmasked values.
        int[] keys = {1040, 17907};   // XOR masks for encoded values

        int opVal, opSize;
        long nextOff;

        DataStream stream = state[0].getInput().getStream();

        stream.seek((address + length - 4L), 0L);           // The record table offset is stored in the last four bytes
        // The stored offset is relative to the block start, so it is added to address.
        stream.seek((int)(address + PictReader.readInt(state)), 0L);          // Go to the record table
        int opcodes = (int) PictReader.readShort(state);

        // For non-negative values the OR exceeds 127 exactly when either operand does: 10|3 = 11
        // continues, 200|0 returns.
        if ((opcodes | depth) > 127) {                      //  check data correctness
            return;
        }

        while (opcodes-- > 0) {
            opVal = (int) PictReader.readShort(state);
            // After reading the opcode and size, the stream sits on the record's 4-byte data
            // offset.
            opSize = (int)(0xFFFFFFFFL & PictReader.readInt(state));
            // Points just past the data offset field, which is the start of the next 10-byte
            // record; every handler below moves the stream, so the loop seeks back here at the end
            // of each iteration.
            nextOff = 4 + (int) stream.getPosition();
            // Handlers that read data start here, at the record's data relative to the block
            // start.
            stream.seek((long)(address + PictReader.readInt(state)), 0L);

            // Nested block
            int getOp = 0x08 | ((opVal >> 0x08) + 0x08);
            // Only high bytes 0x28 and 0x30 reach 0x38: 0x28+8 = 0x30, and 0x30|0x08 = 0x38;
            // 0x30+8 = 0x38 already. opSize becomes the nested block's length.
            switch (getOp) {
                case 0x38:
                    executeOpcodes(state, state2, stream.getPosition(), opSize, depth + 0x01);
                    break;
            }

            // The 64 bytes are decoded in full, so the artist string keeps whatever follows its
            // terminator.
            if (opVal == 0x0810) {
                byte[] bBuff = new byte[64];
                byte[][] desc = {bBuff};
                long lBuff = 64;
                stream.readBlocks(desc, lBuff, 1L);
                bBuff = desc[0];
                state2[0].getExposure().setArtist(Encoding2.getInstance().getString(bBuff, 0, bBuff.length));
            }

            if (opVal == 0x080A) {
                byte[] bBuff = new byte[64];
                byte[][] desc = {bBuff};
                long lBuff = 64;
                stream.readBlocks(desc, lBuff, 1L);
                bBuff = desc[0];
                state2[0].getCameraInfo().setMake(Encoding2.getInstance().getString(bBuff, 0, bBuff.length));
                // Seeks back from the end of the 64-byte read to one byte past the make text: a
                // 5-character make gives 5-64+1 = -58, landing 6 bytes after the make field's
                // start, where the model is read.
                stream.seek((state2[0].getCameraInfo().getMake().length() - 64 + 1), 1L);
                desc[0] = new byte[64];
                stream.readBlocks(desc, lBuff, 1L);
                bBuff = desc[0];
                state2[0].getCameraInfo().setModel(Encoding2.getInstance().getString(bBuff, 0, bBuff.length));
            }

            ContextState ct = state2[0].getContextState();

            // Four ints are read in order; width, height and orientation keep only their low 16
            // bits.
            if (opVal == 0x1810) {
                ct.setWidth((int)(PictReader.readInt(state) & 0xFFFF));
                ct.setHeight((int)(PictReader.readInt(state) & 0xFFFF));
                ct.setPixelAspect(PictReader.readInt(state));
                ct.setOrientation((int)(PictReader.readInt(state) & 0xFFFF));
            }

            if (opVal == 0x1835) {
                state[0].getEncoderState().setCompression(PictReader.readInt(state));
            }

            // Records the data position, not the opSize, as the thumbnail offset; opSize becomes
            // the thumbnail length.
            if (opVal == 0x2007) {
                state[0].getInput().setThumbnailOffset(stream.getPosition());
                state2[0].getThumbnail().setLength(TypeHelper.convert(Integer.valueOf(opSize), (int)9));
            }

            ImageHeader ih = state2[0].getMetadata().getHeader();

            if (opVal == 0x1818) {

                // If power is exponentiation, a stored 6 gives a shutter of 1/64, and a stored 4
                // gives an aperture of 2^(4/2) = 4.
                state2[0].getExposure().setShutter(PictReader.power(2.0f, (float) -PictReader.readInt(state)));
                state2[0].getExposure().setAperture(PictReader.power(2.0f, (float) PictReader.readInt(state) / 2.0f));
                ih.setAperture(state2[0].getExposure().getAperture());
            }

            if (opVal == 0x102A) {
                // The first two shorts are summed and scaled by 1/32 before the power, and the
                // result is multiplied by 100.
                state2[0].getExposure().setIsoSpeed(100.0f * PictReader.power(2.0f, ((float) (PictReader.readShort(state) + PictReader.readShort(state)) / 32.0f) - 5.0f));
                state2[0].getExposure().setAperture(fixedToFloat((int)(PictReader.readShort(state) & 0x0000FFFF)));
                ih.setAperture(state2[0].getExposure().getAperture());
                state2[0].getExposure().setShutter(PictReader.power(2.0f, (float) -((short)PictReader.readShort(state)) / 32.0f));

                jpgif = (int) PictReader.readShort(state);
                // Values outside 0..0x11 become 0, so once this record is seen, jpgif is always a
                // valid index into the 18-character tables used for 0x32.
                if (jpgif < 0x00 || jpgif > 0x11) {
                    jpgif = 0x00;
                }

                stream.seek(0x20, 1L);

                // Shutter values above one million are replaced by a later short divided by 10.
                if (state2[0].getExposure().getShutter() > 1E06) {
                    state2[0].getExposure().setShutter((float) PictReader.readShort(state) / 10.0f);
                }
            }

            CodecState codecState = state2[0].getCodecState();

            if (opVal == 0x102C) {
                // The layout depends on the first short: above 0x200 the four shorts go to indices
                // 2,3,0,1 (j^2); otherwise to 1,0,2,3.
                if (PictReader.readShort(state) > 0x200) {
                    stream.seek(0x76, 1L);
                    for (int j = 0x00; j < 0x04; ++j) {
                        codecState.getMultipliers()[j ^ 0x02] = PictReader.readShort(state);
                    }
                } else {
                    stream.seek(0x62, 1L);
                    for (int j = 0x00; j < 0x04; ++j) {
                        codecState.getMultipliers()[(j ^ (j >> 1)) ^ 0x01] = PictReader.readShort(state);
                    }
                }
            }

            // Focal lengths are divided by the units value only when it differs from 1.
            if (opVal == 0x102D) {

                stream.seek(0x2C, 1L);
                ih.setLensType(PictReader.readShort(state));
                ih.setMaxFocal((float) PictReader.readShort(state));
                ih.setMinFocal((float) PictReader.readShort(state));
                ih.setFocalUnits((short)(PictReader.readShort(state)));
                if (ih.getFocalUnits() != 1) {
                    ih.setMaxFocal(ih.getMaxFocal() / ih.getFocalUnits());
                    ih.setMinFocal(ih.getMinFocal() / ih.getFocalUnits());
                }
                ih.setMaxAperture(fixedToFloat((int)(PictReader.readShort(state) & 0xFFFF)));
                ih.setMinAperture(fixedToFloat((int)(PictReader.readShort(state) & 0xFFFF)));
            }

            if (opVal == 0x32) {
                // With size 0x300, each multiplier is 1024 divided by a stored short, placed in
                // order 0,1,3,2 (j^(j>>1)).
                if (opSize == 0x0300) {
                    stream.seek(0x48, 1L);
                    for (int j = 0x00; j < 0x04; ++j) {
                        codecState.getMultipliers()[(j ^ (j >> 1))] = 1024.0f / PictReader.readShort(state);
                    }

                    // A jpgif of 0 marks multiplier 0 as -1.
                    if (jpgif == 0x00) {
                        codecState.getMultipliers()[0x00] = -1;
                    }
                } else {
                    // Runs only if multiplier 0 is still 0 and a 0x102A record has already set
                    // jpgif.
                    if (codecState.getMultipliers()[0x00] == 0 && jpgif >= 0x00 && jpgif <= 0x11) {
                        int offset;
                        if (PictReader.readShort(state) == keys[0]) {
                            // A leading short equal to keys[0] selects one of two digit tables by
                            // whether the model contains "Pro1"; the entry at jpgif, minus '0'
                            // (0x30), plus 2 gives offset.
                            offset = ((ForeignData.indexOf(state2[0].getCameraInfo().getModel()
                                    , "Pro1") > -1) ? "012346000000000000" : "01345:000000006008").charAt(jpgif) - 0x30 + 0x02;
                        } else {
                            offset = "023457000000006000".charAt(jpgif) - 0x30;
                            // With both keys zeroed, the XOR below leaves the read shorts
                            // unchanged.
                            keys[0] = 0x00;
                            keys[1] = 0x00;
                        }
                        // Each offset step skips 8 bytes past a fixed 0x4E: an offset of 3 skips
                        // 0x4E+24 = 102 bytes.
                        stream.seek(0x4E + offset * 8L, 1L);
                        for (int j = 0x00; j < 4; ++j) {
                            // Since & binds tighter than ^, each short is XORed with the 16-bit
                            // key, keys[0] for even j and keys[1] for odd j; values go to indices
                            // 1,0,2,3.
                            codecState.getMultipliers()[(j ^ (j >> 1)) ^ 0x01] = (PictReader.readShort(state) ^ keys[j & 0x01] & 0xFFFF);
                        }

                        if (jpgif == 0x00) {
                            codecState.getMultipliers()[0x00] = -1;
                        }

                    }
                }
            }

            // Requires a prior 0x102A record; a large record (opSize > 0x42) also needs jpgif
            // below 10, because the remapping table has only 10 entries.
            if (opVal == 0x10A9 && jpgif >= 0x00 && (opSize <= 0x42 || jpgif < 0x0A)) {     //=4265
                if (opSize > 0x42) {
                    // This overwrites jpgif, so later 0x1030 and 0x32 records in this table use
                    // the remapped value.
                    jpgif = "0134567028".charAt(jpgif) - 0x30;
                }
                // Each jpgif step skips 8 bytes after a 2-byte gap: jpgif 3 skips 26 bytes.
                stream.seek(0x02 + jpgif * 8, 1L);
                for (int j = 0x00; j < 0x04; ++j) {
                    codecState.getMultipliers()[(j ^ (j >> 1))] = PictReader.readShort(state);
                }
            }

            if (opVal == 0x1030) {  //=4144
                // 98368 has bits 6, 15 and 16 set, so only those jpgif values read the table; with
                // jpgif still -1 the shift distance is taken mod 32, giving 98368 >> 31 = 0, so
                // nothing is read.
                if (((98368 >> jpgif) & 0x01) > 0) {
                    readColorTable(state, state2);
                }
            }

            if (opVal == 0x1031) {    //=4145
                // The first short is skipped.
                PictReader.readShort(state);
                ct.setRawWidth((int)(0xFFFF & PictReader.readShort(state)));
                ct.setRawHeight((int)(0xFFFF & PictReader.readShort(state)));
            }

            // From here, most records carry their value in opSize and read no data.
            if (opVal == 0x501C) {       //=20508
                state2[0].getExposure().setIsoValue(opSize & 0x0000FFFF);
            }

            if (opVal == 0x5029) {       //=20521
                // opSize 0x00320002 gives focal length 50 and focal type 2; type 2 sets units to
                // 32 and divides 50 by 32.
                ih.setFocalLength(opSize >> 16);
                ih.setFocalType((short)(opSize & 0xFF));

                if (ih.getFocalType() == 0x02) {
                    ih.setFocalUnits((short)0x20);
                    ih.setFocalLength(ih.getFocalLength() / ih.getFocalUnits());
                }
                state2[0].getExposure().setFocalLength(ih.getFocalLength());
            }

            if (opVal == 0x5813) {       //=22547
                codecState.setLowValue((float) opSize);
            }

            if (opVal == 0x5814) {       //=22548
                codecState.setHighValue((float) opSize);
            }

            if (opVal == 0x5817) {       //=22551
                state2[0].getExposure().setShotOrder(opSize & 0xFFFFFFFFL);
            }

            if (opVal == 0x5834) {      //=22580
                // Stored as unsigned 32 bits, then mapped to tile layout, format and variant.
                state[0].getModeInfo().setMode(opSize & 0xFFFFFFFFL);
                setTileMode(state2, state[0].getModeInfo().getMode());
            }

            if (opVal == 0x580E) {       //=22542
                state2[0].getExposure().setTimestamp(opSize);
            }

            if (opVal == 0x180E) {       //=6158
                state2[0].getExposure().setCaptureTime(PictReader.readInt(state));
            }

            // Go back to #next opcode
            stream.seek(nextOff, 0L);
        }
    }

    /**
     * Sets the tile mode for state
     *
     * @param state    First state to set mode
     * @param tileMode Mode to set
     */
    public static void setTileMode(final PictRenderTarget[] state, final long tileMode) {

        ImageHeader ih = state[0].getMetadata().getHeader();
        // Values are compared as unsigned 32 bits, so negative ints match the 0x8000xxxx
        // constants.
        ih.setTileMode(tileMode & 0xFFFFFFFFL);

        boolean blend = ((tileMode & 0xFFFFFFFFL) == 0x80000001L) || ((tileMode & 0xFFFFFFFFL) == 0x80000174L)
                || ((tileMode & 0xFFFFFFFFL) == 0x80000232L) || ((tileMode & 0xFFFFFFFFL) == 0x80000169L)
                || ((tileMode & 0xFFFFFFFFL) == 0x80000281L);

        boolean transp = ((tileMode & 0xFFFFFFFFL) == 0x80000167L) || ((tileMode & 0xFFFFFFFFL) == 0x80000188L)
                || ((tileMode & 0xFFFFFFFFL) == 0x80000215L) || ((tileMode & 0xFFFFFFFFL) == 0x80000213L)
                || ((tileMode & 0xFFFFFFFFL) == 0x80000218L) || ((tileMode & 0xFFFFFFFFL) == 0x80000285L)
                || ((tileMode & 0xFFFFFFFFL) == 0x80000302L) || ((tileMode & 0xFFFFFFFFL) == 0x80000269L)
                || ((tileMode & 0xFFFFFFFFL) == 0x80000324L) || ((tileMode & 0xFFFFFFFFL) == 0x80000382L)
                || ((tileMode & 0xFFFFFFFFL) == 0x80000401L);

        // The first matching branch wins; the first three branches leave the variant as it was.
        if (blend) {
            ih.setTileLayout((int)0x04);
            ih.setTileFormat((int)0x03);
        } else if (transp) {
            ih.setTileLayout((int)0x02);
            ih.setTileFormat((int)0x03);
        } else if (((tileMode & 0xFFFFFFFFL) == 0x80000331L) || ((tileMode & 0xFFFFFFFFL) == 0x80000355L)
                || ((tileMode & 0xFFFFFFFFL) == 0x80000374L)) {
            ih.setTileLayout((int)0x01);
            ih.setTileFormat((int)0x05);
        } else if (((tileMode & 0xFFFFFFFFL) != 0x01140000L) && ((tileMode & 0xFFFFFFFFL) != 0x01668000L) && ((tileMode & 0xFFFFFFFFL) <= 0x80000000L)) {
            ih.setTileFormat((int)0x63);
            ih.setTileVariant((int)0x63);
        } else {
            // Reached for 0x01140000, 0x01668000 and unlisted values above 0x80000000.
            ih.setTileLayout((int)0x01);
            ih.setTileFormat((int)0x03);
            ih.setTileVariant((int)0x00);
        }
    }

    /**
     * Reads the color table.
     *
     * @param state  The workspace.
     * @param state2 The render target.
     */
    public static void readColorTable(final Workspace[] state, final PictRenderTarget[] state2) {
        long size;
        int statsCtFlags = 0;
        long query = 0L;
        int keyIndex;
        int[] keys = {1040, 17907};   // XOR masks for encoded values

        // The first short is skipped; the table is filled only when the next int is 0x80008, the
        // int after it is non-zero, and the following short, the bit width, is 10 or 12.
        PictReader.readShort(state);
        size = PictReader.readInt(state);
        if (size == 0x80008 && PictReader.readInt(state) != 0) {
            size = (int) PictReader.readShort(state);
            if (size == 0x0A || size == 0x0C) {
                int[][] aTable = state2[0].getCodecState().getTable();
                keyIndex = 0;
                for (int i = 0; i < 8; i++) {
                    for (int j = 0; j < 8; j++) {
                        // statsCtFlags counts unconsumed bits in query; when fewer than size
                        // remain, 16 more are shifted in, XORed with keys alternating from
                        // keys[0]. At most 11 bits remain before a refill, so 27 bits fit in the
                        // 32-bit query.
                        if (statsCtFlags < size) {
                            query = (query << 0x10 | (PictReader.readShort(state) ^ keys[keyIndex++ & 0x01])) & 0xFFFFFFFFL;
                            statsCtFlags += 0x10;
                        }
                        // Takes the oldest size unconsumed bits: with width 10, the first entry
                        // loads 16 bits, keeps 6 and yields (query >> 6) & 0x3FF; the second loads
                        // 16 more, keeps 12 and yields (query >> 12) & 0x3FF.
                        statsCtFlags -= size;
                        // 64 entries of 10 bits consume 640 bits, that is 40 shorts.
                        aTable[i][j] =
                                (int)(((query >> statsCtFlags) & ~(0xFFFFFFFF << (int)size)));
                    }
                }
            }
        }
    }

    /**
     * Converts fixed value to float.
     *
     * @param fixed The fixed value.
     * @return The float value.
     */
    public static float fixedToFloat(final int fixed) {
        // Returns 0 for 0xFFE0 and 0x7FFF; other values are divided by 64 as floats, so 160
        // becomes exponent 2.5 and 256 becomes 4, giving 16 if power is exponentiation.
        if (fixed == 0xFFE0 || fixed == 0x7FFF) {
            return 0.0f;
        }
        return PictReader.power(2.0f, (fixed & 0xFFFF) / 64.0f);
    }

    /**
     * Prevents a default instance of the <see cref="PictOpcodeInterpreter"/> class from being created.
     */
    private PictOpcodeInterpreter() {
    }

}
