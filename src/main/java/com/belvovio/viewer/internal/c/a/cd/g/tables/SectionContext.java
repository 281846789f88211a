/*
 * Keeps the class records of a section in order and translates between their list positions and
 * fixed type codes. Class numbers from 500 upward address records by position: typeCodeAt turns
 * such a number into a fixed code by looking up the record's linetype name in a name table.
 * handleCodeOf goes the other way, turning a fixed code into 500 plus the position of a record
 * carrying the matching name. When nothing matches, the first returns 0 and the second returns its
 * input.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tables;

import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FuncDelegate;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class SectionContext extends ItemList<TableEntry> {
    /**
     * A name's position in this table is the selector in typeCodeOf's switch, so inserting or
     * reordering names shifts every later code; the 66 names, indices 0 to 65, each have a case.
     */
    private static final StringIndexMap typeNames = new StringIndexMap(
            "ACAD_TABLE",
            "CELLSTYLEMAP",
            "DBCOLOR",
            "DICTIONARYVAR",
            "ACDBDICTIONARYWDFLT",
            "DICTIONARYWDFLT",
            "FIELD",
            "FIELDLIST",
            "GROUP",
            "HATCH",
            "IDBUFFER",
            "IMAGE",
            "IMAGEDEF",
            "IMAGEDEFREACTOR",
            "LAYER_INDEX",
            "LAYOUT",
            "LIGHT",
            "LWPLINE",
            "LWPOLYLINE",
            "MATERIAL",
            "MESH",
            "MULTILEADER",
            "MLEADERSTYLE",
            "OLE2FRAME",
            "ACDBPLACEHOLDER",
            "PLACEHOLDER",
            "RASTERVARIABLES",
            "SCALE",
            "SORTENTSTABLE",
            "SPATIAL_FILTER",
            "SPATIAL_INDEX",
            "SUN",
            "TABLEGEOMETRY",
            "TABLESTYLE",
            "VBA_PROJECT",
            "VISUALSTYLE",
            "WIPEOUTVARIABLE",
            "WIPEOUTVARIABLES",
            "WIPEOUT",
            "XRECORD",
            "DGNUNDERLAY",
            "DGNDEFINITION",
            "DWFUNDERLAY",
            "DWFDEFINITION",
            "PDFUNDERLAY",
            "PDFDEFINITION",
            "ACSH_HISTORY_CLASS",
            "PLANESURFACE",
            "EXTRUDEDSURFACE",
            "REVOLVEDSURFACE",
            "LOFTEDSURFACE",
            "SWEPTSURFACE",
            "ACDBSECTIONVIEWSTYLE",
            "ACDBDETAILVIEWSTYLE",
            "RAPIDRTRENDERSETTINGS",
            "ACDBPERSSUBENTMANAGER",
            "ACDBASSOCPERSSUBENTMANAGER",
            "ACAD_EVALUATION_GRAPH",
            "DIMASSOC",
            "ARC_DIMENSION",
            "LARGE_RADIAL_DIMENSION",
            "IMAGEDEF_REACTOR",
            "ACIDBLOCKREFERENCE",
            "SOLID_BACKGROUND",
            "GRADIENT_BACKGROUND",
            "SKYLIGHT_BACKGROUND");

    /**
     * Returns 0 when the number falls outside 500 to 499 + size(), or when neither the name nor
     * the data size fallback matches.
     */
    public final int typeCodeAt(int index) {
        int result = 0;

        // Class numbers from 500 on refer to entries of this list.
        int position = index - 500;
        if (position < size() && position >= 0) {
            TableEntry entry = get_Item(position);

            // For a record at position 3 whose linetype name is LAYOUT, typeCodeAt(503) returns
            // 0x52.
            result = typeCodeOf(entry.getLinetypeName());
            // Unknown names fall back to the data size field, accepted only when it equals 0x01f2
            // or 0x01f3; any other value leaves 0.
            if (result == 0) {
                if (entry.getDataSize() == 0x01f2) {
                    result = 0x01f2;
                } else if (entry.getDataSize() == 0x01f3) {
                    result = 0x01f3;
                }
            }
        }

        return result;
    }

    /**
     * Only codes named in nameOfType can be remapped: for 0x52 the name LAYOUT is searched, and a
     * match at position 2 gives 502. Codes without a name, or whose name no record carries, come
     * back unchanged.
     */
    public final int handleCodeOf(int code) {
        // A final one-element array lets the anonymous predicate below read the name.
        final String[] names = {nameOfType(code)};
        if (Strings.isNullOrEmpty(names[0])) {
            return code;
        }

        // The predicate is tested against each record's linetype name; a result of -1 is treated
        // as no match.
        int index = findIndex(new FuncDelegate<TableEntry>() {
            @Override
            public boolean invoke(TableEntry entry) {
                return Strings.equals(entry.getLinetypeName(), names[0]);
            }
        });

        if (index == -1) {
            return code;
        }

        // Adds back the 500 offset that typeCodeAt subtracts, so typeCodeAt(502) turns the 502
        // from the example above back into 0x52.
        return index + 500;
    }

    /**
     * Normalizes the name, finds its index in typeNames and maps that index to a code; a name
     * absent from the table selects no case and yields 0.
     */
    private int typeCodeOf(String value) {
        int result = 0;

        switch (typeNames.indexOf(Strings.normalize(value))) {
            case 0:
                result = 0x53;
                break;
            case 1:
                result = 0x54;
                break;
            case 2:
                result = 0x55;
                break;
            case 3:
                result = 0x56;
                break;
            // Several names share a code: indices 4 and 5 give 0x46, 24 and 25 give 0x67, 36 and
            // 37 give 0x80, and 13 and 61 both give 0x5e, so a reverse lookup cannot tell such
            // pairs apart.
            case 4: // 70
            case 5:
                result = 0x46;
                break;
            case 6:
                result = 0x58;
                break;
            case 7:
                result = 0x7a;
                break;
            case 8:
                result = 0x59;
                break;
            case 9:
                result = 0x4e;
                break;
            case 10:
                result = 0x5b;
                break;
            case 11:
                result = 0x5c;
                break;
            case 12:
                result = 0x5d;
                break;
            case 13:
                result = 0x5e;
                break;
            case 14:
                result = 0x5f;
                break;
            case 15:
                result = 0x52;
                break;
            case 16:
                result = 0x60;
                break;
            case 17:
                result = 0x61;
                break;
            case 18:
                result = 0x4d;
                break;
            case 19:
                result = 0x62;
                break;
            case 20:
                result = 0x65;
                break;
            case 21:
                result = 0x63;
                break;
            case 22:
                result = 100;
                break;
            case 23:
                result = 102;
                break;
            // Both spellings map to 0x67, which nameOfType turns back into the first spelling
            // only.
            case 24: // 103
            case 25:
                result = 0x67;
                break;
            case 26:

                result = 0x69;
                break;
            case 27:
                result = 0x6a;
                break;
            case 28:
                result = 0x6b;
                break;
            case 29:
                result = 0x6c;
                break;
            case 30:
                result = 0x6d;
                break;
            case 31:
                result = 110;
                break;
            case 32:
                result = 0x6f;
                break;
            case 33:
                result = 0x70;
                break;
            case 34:
                result = 0x7e;
                break;
            case 35:
                result = 0x7f;
                break;
            // 0x80 maps back to the singular WIPEOUTVARIABLE in nameOfType.
            case 36: // 128
            case 37:
                result = 0x80;
                break;
            // nameOfType maps 0x01fd back to WIPEOUT.
            case 38:
                result = 0x01fd;
                break;
            case 39:
                result = 0x4f;
                break;
            case 40:
                result = 130;
                break;
            case 41:
                result = 0x83;
                break;
            case 42:
                result = 0x84;
                break;
            case 43:
                result = 0x85;
                break;
            case 44:
                result = 0x86;
                break;
            case 45:
                result = 0x87;
                break;
            // Indices 46 to 51 give codes above 0x200 that nameOfType has no name for, so
            // handleCodeOf returns such codes unchanged.
            case 46:
                result = 0x0206;
                break;
            case 47:
                result = 0x020a;
                break;
            case 48:
                result = 0x020f;
                break;
            case 49:
                result = 0x0216;
                break;
            case 50:
                result = 0x0218;
                break;
            case 51:
                result = 0x021a;
                break;
            case 52:
                result = 0x71;
                break;
            case 53:
                result = 0x72;
                break;
            case 54:
                result = 0x73;
                break;
            case 55:
                result = 0x74;
                break;
            case 56:
                result = 0x75;
                break;
            case 57:
                result = 0x76;
                break;
            case 58:
                result = 0x77;
                break;
            case 59:
                result = 120;
                break;
            case 60:
                result = 0x79;
                break;
            // Same code as index 13, reached through the other spelling of that name.
            case 61:
                result = 0x5e;
                break;
            case 62:
                result = 0x88;
                break;
            case 63:
                result = 0x7b;
                break;
            case 64:
                result = 0x7c;
                break;
            case 65:
                result = 0x7d;
                break;
        }

        // Zero is the no-match result that typeCodeAt tests before trying its data size fallback.
        return result;
    }

    /**
     * Covers only part of the codes typeCodeOf produces; any other value returns the empty string,
     * which handleCodeOf treats as no remapping.
     */
    private String nameOfType(int value) {
        String name = Strings.EMPTY;

        switch (value) {
            case 0x46: // 70
                name = "ACDBDICTIONARYWDFLT";
                break;
            // 80 is never produced by typeCodeOf but still maps to the same name as 0x67.
            case 80: // 80
            case 0x67: // 103
                name = "ACDBPLACEHOLDER";
                break;
            case 0x52: // 82
                name = "LAYOUT";
                break;
            case 0x55: // 85
                name = "DBCOLOR";
                break;
            case 0x56: // 86
                name = "DICTIONARYVAR";
                break;
            case 0x58: // 88
                name = "FIELD";
                break;
            case 0x5c: // 92
                name = "IMAGE";
                break;
            case 0x62: // 98
                name = "MATERIAL";
                break;
            case 0x63: // 99
                name = "MULTILEADER";
                break;
            case 100: // 100
                name = "MLEADERSTYLE";
                break;
            case 0x6a: // 106
                name = "SCALE";
                break;
            case 0x70: // 112
                name = "TABLESTYLE";
                break;
            case 0x71: // 113
                name = "ACDBSECTIONVIEWSTYLE";
                break;
            case 0x72: // 114
                name = "ACDBDETAILVIEWSTYLE";
                break;
            case 0x74: // 116
                name = "ACDBPERSSUBENTMANAGER";
                break;
            case 0x75: // 117
                name = "ACDBASSOCPERSSUBENTMANAGER";
                break;
            case 0x76: // 118
                name = "ACAD_EVALUATION_GRAPH";
                break;
            case 0x77: // 119
                name = "DIMASSOC";
                break;
            case 120: // 120
                name = "ARC_DIMENSION";
                break;
            case 0x79: // 121
                name = "LARGE_RADIAL_DIMENSION";
                break;
            case 0x7a: // 122
                name = "FIELDLIST";
                break;
            case 0x7b: // 123
                name = "SOLID_BACKGROUND";
                break;
            case 0x7c: // 124
                name = "GRADIENT_BACKGROUND";
                break;
            case 0x7d: // 125
                name = "SKYLIGHT_BACKGROUND";
                break;
            case 0x7f: // 127
                name = "VISUALSTYLE";
                break;
            case 0x80: // 128
                name = "WIPEOUTVARIABLE";
                break;
            case 130: // 130
                name = "DGNUNDERLAY";
                break;
            case 0x83: // 131
                name = "DGNDEFINITION";
                break;
            case 0x84: // 132
                name = "DWFUNDERLAY";
                break;
            case 0x85: // 133
                name = "DWFDEFINITION";
                break;
            case 0x86: // 134
                name = "PDFUNDERLAY";
                break;
            case 0x87: // 135
                name = "PDFDEFINITION";
                break;
            case 0x01fd: // 509
                name = "WIPEOUT";
                break;
        }

        // Where two names share a code, the name returned is the one that appears first in
        // typeNames.
        return name;
    }
}
