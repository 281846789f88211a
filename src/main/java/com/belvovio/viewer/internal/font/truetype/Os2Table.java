/*
 * Reads a TrueType OS/2 metrics table field by field from a DataReader and exposes selection flags
 * in a remapped form. The fields are read in the order the reader delivers them, so reordering any
 * statement misassigns every later field. Groups of fields after the first are read only when
 * TypeHelper.compareShifted(version, 8) passes the checks in the constructor; fields that are not
 * reached keep their defaults (0 or null).
 */
package com.belvovio.viewer.internal.font.truetype;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.encoding.DataReader;

class Os2Table {

    // <editor-fold defaultstate="collapsed" desc="Fields">
    int version;
    short avgCharWidth;
    int weightClass;
    int widthClass;
    int fsType;
    short subscriptXSize;
    short subscriptYSize;
    short subscriptXOffset;
    short subscriptYOffset;
    short superscriptXSize;
    short superscriptYSize;
    short superscriptXOffset;
    short superscriptYOffset;
    short strikeoutSize;
    short strikeoutPosition;
    short familyClass;
    byte[] panose;
    long unicodeRange1;
    long unicodeRange2;
    long unicodeRange3;
    long unicodeRange4;
    byte[] vendorId;
    int selection;
    int firstCharIndex;
    int lastCharIndex;

    // Version 0
    short typoAscender;
    short typoDescender;
    short typoLineGap;
    int winAscent;
    int winDescent;
    // Version 1
    long codePageRange1;
    long codePageRange2;
    // Version 2, 3, 4
    short xHeight;
    short capHeight;
    int defaultChar;
    int breakChar;
    int maxContext;

    // </editor-fold>
    int getSelectionFlags() {
        int fsSelection = 0;
        fsSelection |= (TypeHelper.shiftRight(selection, 8) & 0x01) != 0 ? 2 : 0;
        fsSelection |= (TypeHelper.shiftRight(selection, 8) & 0x02) != 0 ? 4 : 0;
        fsSelection |= (TypeHelper.shiftRight(selection, 8) & 0x10) != 0 ? 8 : 0;
        fsSelection |= (TypeHelper.shiftRight(selection, 8) & 0x20) != 0 ? 1 : 0;

        return fsSelection;
    }

    /**
     * Reads sequentially and stops early depending on the version, so the reader is left just past
     * the last field read.
     */
    Os2Table(DataReader reader) {
        version = reader.readUInt();
        // ver 0
        avgCharWidth = reader.readShort();
        weightClass = reader.readUInt();
        widthClass = reader.readUInt();
        fsType = reader.readUInt();
        subscriptXSize = reader.readShort();
        subscriptYSize = reader.readShort();
        subscriptXOffset = reader.readShort();
        subscriptYOffset = reader.readShort();
        superscriptXSize = reader.readShort();
        superscriptYSize = reader.readShort();
        superscriptXOffset = reader.readShort();
        superscriptYOffset = reader.readShort();
        strikeoutSize = reader.readShort();
        strikeoutPosition = reader.readShort();
        familyClass = reader.readShort();
        panose = reader.readBytes(10);
        unicodeRange1 = reader.readLong();
        // ver 1
        if (TypeHelper.compareShifted(version, 8) > 0) {
            unicodeRange2 = reader.readLong();
            unicodeRange3 = reader.readLong();
            unicodeRange4 = reader.readLong();
        }

        vendorId = reader.readBytes(4);
        selection = reader.readUInt();
        firstCharIndex = reader.readUInt();
        lastCharIndex = reader.readUInt();
        // ver 0
        typoAscender = reader.readShort();
        typoDescender = reader.readShort();
        typoLineGap = reader.readShort();
        winAscent = reader.readUInt();
        winDescent = reader.readUInt();
        // ver 1
        if (TypeHelper.compareShifted(version, 8) <= 0) {
            return;
        }

        codePageRange1 = reader.readLong();
        codePageRange2 = reader.readLong();
        // ver 2, 3, 4
        if (TypeHelper.compareShifted(version, 8) <= 1) {
            return;
        }

        xHeight = reader.readShort();
        capHeight = reader.readShort();
        defaultChar = reader.readUInt();
        breakChar = reader.readUInt();
        maxContext = reader.readUInt();
    }
}
