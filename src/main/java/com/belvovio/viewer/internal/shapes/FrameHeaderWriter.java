/*
 * Fills a 20-byte record of type 224 from a CellStyle by packing selected codes, channel levels
 * and flag bits into bit fields of data. initTemplate gives the starting pattern; buildFrame
 * assigns some bytes, then writeReferences, writeCounts, writeCompression and writeFlags OR
 * further fields in. Codes a select method leaves unmatched go into the returned OperationList
 * under numeric keys.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.office.cells.core.platform.system.ArrayFiller;
import com.belvovio.viewer.internal.office.cells.core.platform.system.ByteConverter2;
import com.belvovio.viewer.internal.util.SystemColors;

class FrameHeaderWriter extends DataRecord2 {
    FrameHeaderWriter() {
        super.setTypeFromInt(224);
        super.setDataLengthFromInt(20);
        super.data = new byte[20];
        this.initTemplate();
    }

    /**
     * Zeroes all bytes, then sets the fixed bytes 4, 5, 6, 9, 18 and 19; since many later writes
     * OR into data, bits from an earlier build stay unless this runs again.
     */
    void initTemplate() {
        ArrayFiller.fill(super.data, 0, super.data.length);
        super.data[4] = -11;
        super.data[5] = -1;
        super.data[6] = 32;
        super.data[9] = -8;
        super.data[18] = -64;
        super.data[19] = 32;
    }

    /**
     * Copies the first two bytes ByteConverter2 produces into data[0..1]; a value whose low 16
     * bits are zero leaves those bytes unchanged.
     */
    void setLengthWord(int value) {
        if ((value & '\uffff') != 0) {
            System.arraycopy(ByteConverter2.toBytes(value), 0, super.data, 0, 2);
        }

    }

    /**
     * matched[0] is set true before delegating, and callers attach the code to the returned list
     * when it ends up false. Code type 0 returns 64 without consulting primaryCode; type 1 passes
     * 65 and other types 64 to selectCode.
     */
    int selectPrimaryCode(CellStyle entry, boolean[] matched) {
        matched[0] = true;
        if (entry.getCodeType() == 0) {
            return 64;
        } else if (entry.getCodeType() == 1) {
            return entry.primaryCode.selectCode(entry.getCodeValue(), 65, true, matched);
        } else {
            return entry.primaryCode.selectCode(entry.getCodeValue(), 64, true, matched);
        }
    }

    /**
     * Same shape with the constants swapped: type 0 gives 65, type 1 gives 64, other types ask
     * alternateCode with 65.
     */
    int selectAlternateCode(CellStyle entry, boolean[] matched) {
        matched[0] = true;
        switch (entry.getCodeType()) {
            case 0:
                return 65;
            case 1:
                return 64;
            default:
                return entry.alternateCode.selectCode(entry.getCodeValue(), 65, true, matched);
        }
    }

    int selectCodeFor(CellStyle entry, BitFlags palette, boolean[] matched) {
        matched[0] = true;
        return palette.selectCode(entry.getCodeValue(), 64, true, matched);
    }

    // Fills the record bytes from the entry and returns the values to be written separately.
    OperationList buildFrame(CellStyle entry, int count) {
        int countPrimary = 0;
        int countAlternate = 0;
        OperationList countAttached = new OperationList();
        // Flagged entries store the flag byte as is; others store its complement with the low two
        // bits cleared, e.g. 0x0F becomes 0xF0.
        if (entry.isFlagged()) {
            super.data[9] = entry.getFlagByte();
        } else {
            super.data[9] = (byte)(~(entry.getFlagByte() & 255) & 252);
        }

        if (entry.isFlagged()) {
            super.data[4] = 1;
            super.data[5] = 0;
            if (entry.level != 0) {
                // Level 2 gives 33, written into bytes 4 and 5; a word whose low 16 bits are 65521
                // is not written, leaving 1 and 0.
                int lengthWord = (entry.level << 4) + 1;
                if ((lengthWord & '\uffff') != 65521) {
                    System.arraycopy(ByteConverter2.toBytes(lengthWord), 0, super.data, 4, 2);
                }
            }
        } else {
            super.data[4] = -11;
            super.data[5] = -1;
        }

        boolean alternateMatched = false;
        boolean[] primaryMatched;
        if (entry.hasSpecialMode()) {
            // Special mode sets byte 17 to 4 and encodes only the primary code, attaching a
            // FillShape under key 6 built from both codes and the entry's x and y.
            super.data[17] = (byte)(1 << 2);
            primaryMatched = new boolean[]{false};
            countPrimary = this.selectPrimaryCode(entry, primaryMatched);
            if (!primaryMatched[0]) {
                countAttached.addValue(4, entry.primaryCode);
            }

            // Keeps bit 7 of byte 18 and replaces the low seven bits with the primary code.
            super.data[18] &= 128;
            super.data[18] = (byte)(super.data[18] | (byte)countPrimary);
            FillShape pattern = new FillShape(null, null);
            pattern.setValues(3, entry.primaryCode, (double)0.0F, entry.alternateCode, entry.getX(), entry.getY());
            countAttached.addValue(6, pattern);
        } else {
            // Alternate code is used only for a non-empty color and non-zero code type; its low
            // bit goes to bit 7 of byte 18 and the rest is assigned to byte 19, e.g. 65 sets bit 7
            // and byte 19 to 32, replacing the template value.
            if (!SystemColors.isNullOrEmpty(entry.getColor()) && entry.getCodeType() != 0) {
                primaryMatched = new boolean[]{false};
                countAlternate = this.selectAlternateCode(entry, primaryMatched);
                alternateMatched = primaryMatched[0];
                if (!alternateMatched) {
                    countAttached.addValue(5, entry.alternateCode);
                }

                if (countAlternate != -1) {
                    int shift = entry.getCodeType() << 2;
                    super.data[17] = (byte)shift;
                    if ((countAlternate & 1) == 1) {
                        super.data[18] |= 128;
                    } else {
                        super.data[18] &= 127;
                    }

                    super.data[19] = (byte)(countAlternate >> 1);
                }
            }

            // Runs after the alternate code so that its &= 128 keeps the bit 7 the alternate just
            // set.
            if (entry.getCodeType() != 0) {
                int shift = entry.getCodeType() << 2;
                super.data[17] = (byte)shift;
                primaryMatched = new boolean[]{alternateMatched};
                countPrimary = this.selectPrimaryCode(entry, primaryMatched);
                if (!primaryMatched[0]) {
                    countAttached.addValue(4, entry.primaryCode);
                }

                super.data[18] &= 128;
                super.data[18] = (byte)(super.data[18] | (byte)countPrimary);
            }
        }

        if (entry.isVerticalText()) {
            super.data[19] |= 64;
        }

        // These OR into bytes 6 and 10 to 17, so they must follow the assignment to byte 17 above,
        // which would otherwise wipe the bit writeCounts sets there.
        this.writeReferences(entry, countAttached);
        this.writeCounts(entry);
        this.writeCompression(entry);
        this.writeFlags(entry);
        if (entry.getMode() != 0) {
            if (entry.getMode() == 1) {
                super.data[8] |= 64;
            } else {
                super.data[8] |= 128;
            }
        }

        if (entry.getIndex() != -1) {
            System.arraycopy(ByteConverter2.toBytes(entry.getIndex()), 0, super.data, 2, 2);
        }

        if (entry.isHidden()) {
            super.data[6] |= 8;
        }

        if (entry.isStrikeout()) {
            super.data[6] |= 128;
        }

        // Negative rotations are stored as 90 minus the value, e.g. -30 becomes 120; non-negative
        // ones are stored directly.
        if (entry.getRotation() >= 0) {
            super.data[7] = (byte)entry.getRotation();
        } else {
            super.data[7] = (byte)(90 - entry.getRotation());
        }

        // Clears bit 0 of byte 4, which each branch above leaves set; wrap and shrink then set
        // bits 1 and 3.
        if (!entry.isLocked()) {
            super.data[4] &= 254;
        }

        if (entry.isWrapped()) {
            super.data[4] |= 2;
        }

        if (entry.isShrink()) {
            super.data[4] |= 8;
        }

        if (entry.isMerged()) {
            super.data[8] = (byte)(super.data[8] | 16);
        }

        // Keeps the high nibble holding the mode and merge bits; levels above 15 store 15 and
        // attach the full value as a short under key 15, e.g. 20 gives nibble 15 plus 20.
        if (entry.getIndentLevel() != 0) {
            super.data[8] &= 240;
            if (entry.getIndentLevel() > 15) {
                super.data[8] |= 15;
                countAttached.addValue(15, (short)entry.getIndentLevel());
            } else {
                super.data[8] = (byte)(super.data[8] | (byte)entry.getIndentLevel());
            }
        }

        super.data[17] |= 2;
        return countAttached;
    }

    /**
     * Each of channels 1, 2, 4 and 8 with a non-zero level, and the main data with a non-zero main
     * value, gets a code from selectCodeFor, attached under keys 9, 10, 7, 8 and 11 when
     * unmatched.
     */
    private void writeReferences(CellStyle entry, OperationList countAttached) {
        boolean ok = false;
        int skip = -1;
        BitFlags fbDyx = entry.getChannels().getChannel(1).flags;
        boolean[] fbDyxChecked;
        if (entry.getChannels().getChannel(1).getLevel() != 0) {
            fbDyxChecked = new boolean[]{false};
            skip = this.selectCodeFor(entry, fbDyx, fbDyxChecked);
            ok = fbDyxChecked[0];
            if (!ok) {
                countAttached.addValue(9, fbDyx);
            }

            super.data[12] = (byte)(super.data[12] | (byte)skip);
        }

        BitFlags fbDxyx = entry.getChannels().getChannel(2).flags;
        boolean[] fbDxyxChecked;
        if (entry.getChannels().getChannel(2).getLevel() != 0) {
            fbDxyxChecked = new boolean[]{ok};
            skip = this.selectCodeFor(entry, fbDxyx, fbDxyxChecked);
            ok = fbDxyxChecked[0];
            if (!ok) {
                countAttached.addValue(10, fbDxyx);
            }

            // Channel 2's code spans bytes 12 and 13: bit 0 goes to bit 7 of byte 12 and the rest
            // into byte 13, e.g. 64 leaves bit 7 clear and ORs 32 into byte 13.
            if ((skip & 1) == 0) {
                super.data[12] &= 127;
            } else {
                super.data[12] |= 128;
            }

            super.data[13] |= (byte)(skip >> 1);
        }

        BitFlags fbBxyx = entry.getChannels().getChannel(4).flags;
        if (entry.getChannels().getChannel(4).getLevel() != 0) {
            fbDxyxChecked = new boolean[]{ok};
            skip = this.selectCodeFor(entry, fbBxyx, fbDxyxChecked);
            ok = fbDxyxChecked[0];
            if (!ok) {
                countAttached.addValue(7, fbBxyx);
            }

            super.data[14] = (byte)(super.data[14] | (byte)skip);
        }

        BitFlags fbYxxx = entry.getChannels().getChannel(8).flags;
        if (entry.getChannels().getChannel(8).getLevel() != 0) {
            fbDxyxChecked = new boolean[]{ok};
            skip = this.selectCodeFor(entry, fbYxxx, fbDxyxChecked);
            ok = fbDxyxChecked[0];
            if (!ok) {
                countAttached.addValue(8, fbYxxx);
            }

            if ((skip & 1) == 0) {
                super.data[14] &= 127;
            } else {
                super.data[14] |= 128;
            }

            super.data[15] |= (byte)(skip >> 1);
        }

        BitFlags fbData = entry.getChannels().getMainData();
        if (entry.getChannels().getMainValue() != 0) {
            fbDxyxChecked = new boolean[]{ok};
            skip = this.selectCodeFor(entry, fbData, fbDxyxChecked);
            if (!fbDxyxChecked[0]) {
                countAttached.addValue(11, fbData);
            }

            // The low two bits fill bits 6 and 7 of byte 15 and bits 2 to 15, shifted down, go
            // into byte 16, e.g. 64 ORs 16 into byte 16.
            byte temp = (byte)(skip & 3);
            if (temp != 0) {
                super.data[15] = (byte)(super.data[15] | temp << 6);
            }

            super.data[16] |= (byte)((skip & '\ufffc') >> 2);
        }

    }

    /**
     * Packs the four channel levels as nibbles: channels 1 and 2 into the low and high halves of
     * byte 10, channels 4 and 8 into byte 11.
     */
    private void writeCounts(CellStyle entry) {
        ChannelSet channels = entry.getChannels();
        int level = channels.getChannel(1).getLevel();
        if (level != 0) {
            super.data[10] |= (byte)level;
        }

        level = channels.getChannel(2).getLevel();
        if (level != 0) {
            super.data[10] |= (byte)((byte)level << 4);
        }

        level = channels.getChannel(4).getLevel();
        if (level != 0) {
            super.data[11] |= (byte)level;
        }

        level = channels.getChannel(8).getLevel();
        if (level != 0) {
            super.data[11] |= (byte)((byte)level << 4);
        }

        int value = entry.getChannels().getMainValue();
        if (value != 0) {
            // The main value's low three bits land in the top of byte 16 and its bit 3 in bit 0 of
            // byte 17; value 9 gives 288, so byte 16 gets 32 and bit 0 is set.
            int vbyte = (byte)value << 5;
            super.data[16] |= (byte)vbyte;
            if ((vbyte & 256) == 0) {
                super.data[17] &= 254;
            } else {
                super.data[17] |= 1;
            }

            int temp = entry.getChannels().getStateBits();
            // The byte cast keeps only the state bits' low two bits, placed in bits 6 and 7 of
            // byte 13.
            super.data[13] |= (byte)((temp & 255) << 6);
        }

    }

    /**
     * Sets bits 0 to 2 of byte 6: 257 to 1, 259 to 3, 807 to 7, 1284 to 4, 1286 to 6, 1792 to 0,
     * 1802 to 2 and 1821 to 5; other styles leave the bits alone.
     */
    private void writeCompression(CellStyle entry) {
        switch (entry.getBorderStyle()) {
            case 257:
                super.data[6] &= 248;
                super.data[6] |= 1;
                break;
            case 259:
                super.data[6] &= 248;
                super.data[6] |= 3;
                break;
            default:
                break;
            case 807:
                super.data[6] &= 248;
                super.data[6] |= 7;
                break;
            case 1284:
                super.data[6] &= 248;
                super.data[6] |= 4;
                break;
            case 1286:
                super.data[6] &= 248;
                super.data[6] |= 6;
                break;
            case 1792:
                super.data[6] &= 248;
                break;
            case 1802:
                super.data[6] &= 248;
                super.data[6] |= 2;
                break;
            case 1821:
                super.data[6] &= 248;
                super.data[6] |= 5;
        }

    }

    /**
     * Sets bits 4 to 6 of byte 6, mask 143 keeping the rest: 512 to 0, 1802 to 16, 528 to 32, 1821
     * to 48 and 807 to 64; other styles change nothing.
     */
    private void writeFlags(CellStyle entry) {
        switch (entry.getDiagonalStyle()) {
            case 512:
                super.data[6] &= 143;
                break;
            case 528:
                super.data[6] &= 143;
                super.data[6] |= 32;
                break;
            case 807:
                super.data[6] &= 143;
                super.data[6] |= 64;
                break;
            case 1802:
                super.data[6] &= 143;
                super.data[6] |= 16;
                break;
            case 1821:
                super.data[6] &= 143;
                super.data[6] |= 48;
        }

    }
}
