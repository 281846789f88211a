/*
 * Defines the fixed catalogue of barcode types as shared Symbology constants, each pairing a short
 * code with a display name, plus a NONE marker. A static block sorts the constants into private
 * group arrays. The SymbologySet fields below then wrap those arrays, so callers get ready-made
 * sets for linear, two-dimensional, postal, common and all types. Static initializers run top to
 * bottom, so the constants exist before the block fills the arrays, and the arrays are filled
 * before the sets are built. getAll answers from CodeTable, not from these arrays.
 */
package com.belvovio.viewer.internal.barcode.symbology;

import com.belvovio.viewer.internal.cursor.CodeTable;

public class Symbologies {
    /**
     * NONE uses code -1, outside the 0 to 77 range of the real types. It is left out of every
     * group below, and SymbologySet's dedupe drops it when it is passed directly.
     */
    public static final Symbology NONE = new Symbology((short) -1, "NONE");

    /**
     * Each real type holds one code from 0 to 77. Declaration order does not follow code order.
     * Equality and hashing use the code together with the name, and SymbologySet keys by the code
     * alone, so a set built from two constants sharing a code keeps only the first one it meets.
     */
    public static final Symbology CODABAR = new Symbology((short) 0, "Codabar");
    public static final Symbology CODE11 = new Symbology((short) 1, "Code11");
    public static final Symbology CODE39_STANDARD = new Symbology((short) 2, "Code39Standard");
    public static final Symbology CODE39_EXTENDED = new Symbology((short) 3, "Code39Extended");
    public static final Symbology CODE93_STANDARD = new Symbology((short) 4, "Code93Standard");
    public static final Symbology CODE93_EXTENDED = new Symbology((short) 5, "Code93Extended");
    public static final Symbology CODE128 = new Symbology((short) 6, "Code128");
    public static final Symbology GS1_CODE128 = new Symbology((short) 7, "GS1Code128");
    public static final Symbology EAN8 = new Symbology((short) 8, "EAN8");
    public static final Symbology EAN13 = new Symbology((short) 9, "EAN13");
    public static final Symbology EAN14 = new Symbology((short) 10, "EAN14");
    public static final Symbology SCC14 = new Symbology((short) 11, "SCC14");
    public static final Symbology SSCC18 = new Symbology((short) 12, "SSCC18");
    public static final Symbology UPCA = new Symbology((short) 13, "UPCA");
    public static final Symbology UPCE = new Symbology((short) 14, "UPCE");
    public static final Symbology ISBN = new Symbology((short) 15, "ISBN");
    public static final Symbology STANDARD2OF5 = new Symbology((short) 16, "Standard2of5");
    public static final Symbology INTERLEAVED2OF5 = new Symbology((short) 17, "Interleaved2of5");
    public static final Symbology MATRIX2OF5 = new Symbology((short) 18, "Matrix2of5");
    public static final Symbology ITALIAN_POST25 = new Symbology((short) 19, "ItalianPost25");
    public static final Symbology IATA2OF5 = new Symbology((short) 20, "IATA2of5");
    public static final Symbology ITF14 = new Symbology((short) 21, "ITF14");
    public static final Symbology ITF6 = new Symbology((short) 22, "ITF6");
    public static final Symbology MSI = new Symbology((short) 23, "MSI");
    public static final Symbology VIN = new Symbology((short) 24, "VIN");
    public static final Symbology DEUTSCHE_POST_IDENTCODE = new Symbology((short) 25, "DeutschePostIdentcode");
    public static final Symbology DEUTSCHE_POST_LEITCODE = new Symbology((short) 26, "DeutschePostLeitcode");
    public static final Symbology OPC = new Symbology((short) 27, "OPC");
    public static final Symbology PZN = new Symbology((short) 28, "PZN");
    public static final Symbology PHARMACODE = new Symbology((short) 29, "Pharmacode");
    public static final Symbology DATA_MATRIX = new Symbology((short) 30, "DataMatrix");
    public static final Symbology GS1_DATA_MATRIX = new Symbology((short) 31, "GS1DataMatrix");
    public static final Symbology QR = new Symbology((short) 32, "QR");
    public static final Symbology AZTEC = new Symbology((short) 33, "Aztec");
    public static final Symbology PDF417 = new Symbology((short) 34, "Pdf417");
    public static final Symbology MACRO_PDF417 = new Symbology((short) 35, "MacroPdf417");
    public static final Symbology MICRO_PDF417 = new Symbology((short) 36, "MicroPdf417");
    /**
     * Code 65, declared beside the PDF417 family rather than in numeric order.
     */
    public static final Symbology CODABLOCK_F = new Symbology((short) 65, "CodablockF");
    public static final Symbology AUSTRALIA_POST = new Symbology((short) 37, "AustraliaPost");
    public static final Symbology POSTNET = new Symbology((short) 38, "Postnet");
    public static final Symbology PLANET = new Symbology((short) 39, "Planet");
    public static final Symbology ONE_CODE = new Symbology((short) 40, "OneCode");
    public static final Symbology RM4SCC = new Symbology((short) 41, "RM4SCC");
    /**
     * Declared with the postal types, though its code, 66, comes after DUTCH_KIX's 64.
     */
    public static final Symbology MAILMARK = new Symbology((short) 66, "Mailmark");
    public static final Symbology DATABAR_OMNI_DIRECTIONAL = new Symbology((short) 42, "DatabarOmniDirectional");
    public static final Symbology DATABAR_TRUNCATED = new Symbology((short) 43, "DatabarTruncated");
    public static final Symbology DATABAR_LIMITED = new Symbology((short) 44, "DatabarLimited");
    public static final Symbology DATABAR_EXPANDED = new Symbology((short) 45, "DatabarExpanded");
    /**
     * The stacked DataBar variants take codes 53 to 55, after CODE16K's 52, even though they are
     * declared next to codes 42 to 45.
     */
    public static final Symbology DATABAR_STACKED_OMNI_DIRECTIONAL = new Symbology((short) 53, "DatabarStackedOmniDirectional");
    public static final Symbology DATABAR_STACKED = new Symbology((short) 54, "DatabarStacked");
    public static final Symbology DATABAR_EXPANDED_STACKED = new Symbology((short) 55, "DatabarExpandedStacked");
    public static final Symbology PATCH_CODE = new Symbology((short) 46, "PatchCode");
    public static final Symbology ISSN = new Symbology((short) 47, "ISSN");
    public static final Symbology ISMN = new Symbology((short) 48, "ISMN");
    public static final Symbology SUPPLEMENT = new Symbology((short) 49, "Supplement");
    public static final Symbology AUSTRALIAN_POSTE_PARCEL = new Symbology((short) 50, "AustralianPosteParcel");
    public static final Symbology SWISS_POST_PARCEL = new Symbology((short) 51, "SwissPostParcel");
    public static final Symbology CODE16K = new Symbology((short) 52, "Code16K");
    public static final Symbology MICRO_QR = new Symbology((short) 56, "MicroQR");
    public static final Symbology COMPACT_PDF417 = new Symbology((short) 57, "CompactPdf417");
    public static final Symbology GS1_QR = new Symbology((short) 58, "GS1QR");
    public static final Symbology MAXI_CODE = new Symbology((short) 59, "MaxiCode");
    public static final Symbology MICR_E13B = new Symbology((short) 60, "MicrE13B");
    public static final Symbology CODE32 = new Symbology((short) 61, "Code32");
    public static final Symbology DATA_LOGIC2OF5 = new Symbology((short) 62, "DataLogic2of5");
    public static final Symbology DOT_CODE = new Symbology((short) 63, "DotCode");
    /**
     * Code 77, the highest value used here.
     */
    public static final Symbology GS1_DOT_CODE = new Symbology((short) 77, "GS1DotCode");
    public static final Symbology DUTCH_KIX = new Symbology((short) 64, "DutchKIX");
    /**
     * The HIBC LIC and PAS variants fill the contiguous codes 67 to 76.
     */
    public static final Symbology HIBC_CODE39_LIC = new Symbology((short) 67, "HIBCCode39LIC");
    public static final Symbology HIBC_CODE128_LIC = new Symbology((short) 68, "HIBCCode128LIC");
    public static final Symbology HIBC_AZTEC_LIC = new Symbology((short) 69, "HIBCAztecLIC");
    public static final Symbology HIBC_DATA_MATRIX_LIC = new Symbology((short) 70, "HIBCDataMatrixLIC");
    public static final Symbology HIBC_QR_LIC = new Symbology((short) 71, "HIBCQRLIC");
    public static final Symbology HIBC_CODE39_PAS = new Symbology((short) 72, "HIBCCode39PAS");
    public static final Symbology HIBC_CODE128_PAS = new Symbology((short) 73, "HIBCCode128PAS");
    public static final Symbology HIBC_AZTEC_PAS = new Symbology((short) 74, "HIBCAztecPAS");
    public static final Symbology HIBC_DATA_MATRIX_PAS = new Symbology((short) 75, "HIBCDataMatrixPAS");
    public static final Symbology HIBC_QR_PAS = new Symbology((short) 76, "HIBCQRPAS");
    /**
     * These arrays only seed the public SymbologySet fields. Because they are private, callers
     * reach the groups only through those sets.
     */
    private static final Symbology[] ALL;
    private static final Symbology[] LINEAR;
    private static final Symbology[] TWO_DIMENSIONAL;
    private static final Symbology[] POSTAL;
    private static final Symbology[] COMMON;

    static {
        // ALL lists the 78 real constants, each code from 0 to 77 exactly once, and omits NONE.
        // Its order does not follow the codes.
        ALL = new Symbology[]{
                AUSTRALIA_POST,
                AZTEC,
                ISBN,
                CODABAR,
                CODE11,
                CODE128,
                GS1_CODE128,
                CODE39_EXTENDED,
                CODE39_STANDARD,
                CODE93_EXTENDED,
                CODE93_STANDARD,
                DATA_MATRIX,
                DEUTSCHE_POST_IDENTCODE,
                DEUTSCHE_POST_LEITCODE,
                EAN13,
                EAN14,
                EAN8,
                IATA2OF5,
                INTERLEAVED2OF5,
                ISSN,
                ISMN,
                ITALIAN_POST25,
                ITF14,
                ITF6,
                MACRO_PDF417,
                MATRIX2OF5,
                MSI,
                ONE_CODE,
                OPC,
                PATCH_CODE,
                PDF417,
                MICRO_PDF417,
                PLANET,
                POSTNET,
                PZN,
                QR,
                MICRO_QR,
                RM4SCC,
                MAILMARK,
                SCC14,
                SSCC18,
                STANDARD2OF5,
                SUPPLEMENT,
                UPCA,
                UPCE,
                VIN,
                PHARMACODE,
                GS1_DATA_MATRIX,
                DATABAR_OMNI_DIRECTIONAL,
                DATABAR_TRUNCATED,
                DATABAR_LIMITED,
                DATABAR_EXPANDED,
                SWISS_POST_PARCEL,
                AUSTRALIAN_POSTE_PARCEL,
                CODE16K,
                DATABAR_STACKED_OMNI_DIRECTIONAL,
                DATABAR_STACKED,
                DATABAR_EXPANDED_STACKED,
                COMPACT_PDF417,
                GS1_QR,
                MAXI_CODE,
                MICR_E13B,
                CODE32,
                DATA_LOGIC2OF5,
                DOT_CODE,
                DUTCH_KIX,
                CODABLOCK_F,
                HIBC_CODE39_LIC,
                HIBC_CODE128_LIC,
                HIBC_AZTEC_LIC,
                HIBC_DATA_MATRIX_LIC,
                HIBC_QR_LIC,
                HIBC_CODE39_PAS,
                HIBC_CODE128_PAS,
                HIBC_AZTEC_PAS,
                HIBC_DATA_MATRIX_PAS,
                HIBC_QR_PAS,
                GS1_DOT_CODE
        };
        // LINEAR has 51 entries. Together with TWO_DIMENSIONAL's 19 and POSTAL's 7, the three
        // groups share no member and cover 77 of ALL's 78, leaving MICR_E13B in ALL alone.
        // CODE16K, CODABLOCK_F and the stacked DataBar types are grouped here.
        LINEAR = new Symbology[]{
                ISBN,
                CODABAR,
                CODE11,
                CODE128,
                GS1_CODE128,
                CODE39_EXTENDED,
                CODE39_STANDARD,
                CODE93_EXTENDED,
                CODE93_STANDARD,
                DEUTSCHE_POST_IDENTCODE,
                DEUTSCHE_POST_LEITCODE,
                EAN13,
                EAN14,
                EAN8,
                IATA2OF5,
                INTERLEAVED2OF5,
                ISSN,
                ISMN,
                ITALIAN_POST25,
                ITF14,
                ITF6,
                MATRIX2OF5,
                MSI,
                OPC,
                PATCH_CODE,
                PZN,
                SCC14,
                SSCC18,
                STANDARD2OF5,
                SUPPLEMENT,
                UPCA,
                UPCE,
                VIN,
                PHARMACODE,
                DATABAR_OMNI_DIRECTIONAL,
                DATABAR_TRUNCATED,
                DATABAR_LIMITED,
                DATABAR_EXPANDED,
                SWISS_POST_PARCEL,
                AUSTRALIAN_POSTE_PARCEL,
                CODE16K,
                DATABAR_STACKED_OMNI_DIRECTIONAL,
                DATABAR_STACKED,
                DATABAR_EXPANDED_STACKED,
                CODE32,
                DATA_LOGIC2OF5,
                CODABLOCK_F,
                HIBC_CODE39_LIC,
                HIBC_CODE128_LIC,
                HIBC_CODE39_PAS,
                HIBC_CODE128_PAS
        };
        // TWO_DIMENSIONAL holds 19 types. These include the GS1 variants of Data Matrix, QR and
        // DotCode and the HIBC variants of Aztec, Data Matrix and QR.
        TWO_DIMENSIONAL = new Symbology[]{
                AZTEC,
                DATA_MATRIX,
                MACRO_PDF417,
                PDF417,
                MICRO_PDF417,
                QR,
                MICRO_QR,
                GS1_DATA_MATRIX,
                COMPACT_PDF417,
                GS1_QR,
                MAXI_CODE,
                DOT_CODE,
                GS1_DOT_CODE,
                HIBC_AZTEC_LIC,
                HIBC_DATA_MATRIX_LIC,
                HIBC_QR_LIC,
                HIBC_AZTEC_PAS,
                HIBC_DATA_MATRIX_PAS,
                HIBC_QR_PAS
        };
        // POSTAL holds 7 types. The two parcel types and the two Deutsche Post codes sit in LINEAR
        // instead.
        POSTAL = new Symbology[]{
                PLANET,
                POSTNET,
                AUSTRALIA_POST,
                ONE_CODE,
                RM4SCC,
                MAILMARK,
                DUTCH_KIX
        };
        // COMMON is a 37-entry selection that cuts across the other groups. It takes linear,
        // two-dimensional and postal types alike, so it overlaps each of them rather than forming
        // a separate partition.
        COMMON = new Symbology[]{
                CODE39_STANDARD,
                CODE39_EXTENDED,
                VIN,
                CODE128,
                GS1_CODE128,
                EAN14,
                EAN8,
                EAN13,
                UPCA,
                ISMN,
                ISBN,
                ISSN,
                SUPPLEMENT,
                INTERLEAVED2OF5,
                ITF6,
                ITF14,
                DATA_MATRIX,
                GS1_DATA_MATRIX,
                QR,
                GS1_QR,
                MICRO_QR,
                AZTEC,
                PDF417,
                MACRO_PDF417,
                COMPACT_PDF417,
                AUSTRALIA_POST,
                POSTNET,
                PLANET,
                ONE_CODE,
                RM4SCC,
                DUTCH_KIX,
                DATABAR_OMNI_DIRECTIONAL,
                DATABAR_TRUNCATED,
                DATABAR_LIMITED,
                DATABAR_EXPANDED,
                DATABAR_STACKED_OMNI_DIRECTIONAL,
                DATABAR_STACKED
        };
    }

    /**
     * These fields must stay below the static block. Static initializers run in textual order, so
     * placed above it they would receive still-null arrays and fail when the constructor reads the
     * length. Because the arrays are typed Symbology[], the Symbology... constructor is chosen.
     * That constructor keys by code directly and bypasses dedupe's NONE filtering and its
     * empty-means-all rule.
     */
    public static final SymbologySet LINEAR_SYMBOLOGIES = new SymbologySet(LINEAR);
    public static final SymbologySet TWO_DIMENSIONAL_SYMBOLOGIES = new SymbologySet(TWO_DIMENSIONAL);
    public static final SymbologySet POSTAL_SYMBOLOGIES = new SymbologySet(POSTAL);
    public static final SymbologySet COMMON_SYMBOLOGIES = new SymbologySet(COMMON);
    /**
     * Built from ALL rather than from getAll, so its contents depend only on the constants above.
     */
    public static final SymbologySet ALL_SYMBOLOGIES = new SymbologySet(ALL);

    /**
     * Reads CodeTable.primaryCodes instead of ALL, and the same array object is returned on each
     * call with no copy made here. SymbologySet uses it as the member list for a set built from no
     * arguments. It also uses its length to decide when toString prints AllSupportedTypes.
     */
    public static Symbology[] getAll() {
        return CodeTable.primaryCodes;
    }
}
