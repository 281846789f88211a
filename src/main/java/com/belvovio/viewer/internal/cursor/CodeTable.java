/*
 * Holds four static, ordered tables of Symbology constants taken from Symbologies. The tables are
 * built once when the class is initialized and are read by other code through the public fields.
 * The first table has 78 entries, and each entry of the other three tables also appears in it. The
 * second table keeps the first table's order, while the third and fourth use orders of their own.
 * The second and third tables share no entry, and the fourth mixes entries from both with some
 * found in neither.
 */
package com.belvovio.viewer.internal.cursor;

import com.belvovio.viewer.internal.barcode.symbology.Symbologies;
import com.belvovio.viewer.internal.barcode.symbology.Symbology;

/**
 * Has no methods or instance state and serves only to hold the static arrays, so no instance is
 * needed to reach them.
 */
public class CodeTable {
    /**
     * Master list of 78 entries that includes every value found in the other three arrays. The
     * order is kept as written, so code that walks or indexes it sees this sequence, and adding or
     * moving an entry shifts the index of everything after it.
     */
    public static final Symbology[] primaryCodes = new Symbology[]{
            Symbologies.AUSTRALIA_POST, Symbologies.AZTEC, Symbologies.ISBN, Symbologies.CODABAR, Symbologies.CODE11, Symbologies.CODE128, Symbologies.GS1_CODE128,
            Symbologies.CODE39_EXTENDED, Symbologies.CODE39_STANDARD, Symbologies.CODE93_EXTENDED, Symbologies.CODE93_STANDARD, Symbologies.DATA_MATRIX,
            Symbologies.DEUTSCHE_POST_IDENTCODE, Symbologies.DEUTSCHE_POST_LEITCODE, Symbologies.EAN13, Symbologies.EAN14, Symbologies.EAN8, Symbologies.IATA2OF5,
            Symbologies.INTERLEAVED2OF5, Symbologies.ISSN, Symbologies.ISMN, Symbologies.ITALIAN_POST25, Symbologies.ITF14, Symbologies.ITF6, Symbologies.MACRO_PDF417,
            Symbologies.MATRIX2OF5, Symbologies.MSI, Symbologies.ONE_CODE, Symbologies.OPC, Symbologies.PATCH_CODE, Symbologies.PDF417, Symbologies.MICRO_PDF417,
            Symbologies.PLANET, Symbologies.POSTNET, Symbologies.PZN, Symbologies.QR, Symbologies.MICRO_QR,
            Symbologies.RM4SCC, Symbologies.MAILMARK, Symbologies.SCC14, Symbologies.SSCC18, Symbologies.STANDARD2OF5, Symbologies.SUPPLEMENT,
            Symbologies.UPCA, Symbologies.UPCE, Symbologies.VIN, Symbologies.PHARMACODE, Symbologies.GS1_DATA_MATRIX, Symbologies.DATABAR_OMNI_DIRECTIONAL, Symbologies.DATABAR_TRUNCATED,
            Symbologies.DATABAR_LIMITED, Symbologies.DATABAR_EXPANDED, Symbologies.SWISS_POST_PARCEL, Symbologies.AUSTRALIAN_POSTE_PARCEL,
            Symbologies.CODE16K, Symbologies.DATABAR_STACKED_OMNI_DIRECTIONAL, Symbologies.DATABAR_STACKED, Symbologies.DATABAR_EXPANDED_STACKED, Symbologies.COMPACT_PDF417,
            Symbologies.GS1_QR, Symbologies.MAXI_CODE, Symbologies.MICR_E13B, Symbologies.CODE32, Symbologies.DATA_LOGIC2OF5, Symbologies.DOT_CODE,
            Symbologies.DUTCH_KIX, Symbologies.CODABLOCK_F, Symbologies.HIBC_CODE39_LIC, Symbologies.HIBC_CODE128_LIC, Symbologies.HIBC_AZTEC_LIC, Symbologies.HIBC_DATA_MATRIX_LIC,
            Symbologies.HIBC_QR_LIC, Symbologies.HIBC_CODE39_PAS, Symbologies.HIBC_CODE128_PAS, Symbologies.HIBC_AZTEC_PAS, Symbologies.HIBC_DATA_MATRIX_PAS, Symbologies.HIBC_QR_PAS,
            Symbologies.GS1_DOT_CODE
    };

    /**
     * Holds 51 entries, each also in primaryCodes and in the same relative order there; for
     * example, ISBN precedes CODABAR in both. It leaves out, among others, AZTEC, QR, PDF417 and
     * every entry of tertiaryCodes.
     */
    public static final Symbology[] secondaryCodes = new Symbology[]{
            Symbologies.ISBN, Symbologies.CODABAR, Symbologies.CODE11, Symbologies.CODE128, Symbologies.GS1_CODE128, Symbologies.CODE39_EXTENDED,
            Symbologies.CODE39_STANDARD, Symbologies.CODE93_EXTENDED, Symbologies.CODE93_STANDARD, Symbologies.DEUTSCHE_POST_IDENTCODE,
            Symbologies.DEUTSCHE_POST_LEITCODE, Symbologies.EAN13, Symbologies.EAN14, Symbologies.EAN8, Symbologies.IATA2OF5, Symbologies.INTERLEAVED2OF5,
            Symbologies.ISSN, Symbologies.ISMN, Symbologies.ITALIAN_POST25, Symbologies.ITF14, Symbologies.ITF6, Symbologies.MATRIX2OF5, Symbologies.MSI,
            Symbologies.OPC, Symbologies.PATCH_CODE, Symbologies.PZN, Symbologies.SCC14, Symbologies.SSCC18, Symbologies.STANDARD2OF5, Symbologies.SUPPLEMENT,
            Symbologies.UPCA, Symbologies.UPCE, Symbologies.VIN, Symbologies.PHARMACODE,
            Symbologies.DATABAR_OMNI_DIRECTIONAL, Symbologies.DATABAR_TRUNCATED,
            Symbologies.DATABAR_LIMITED, Symbologies.DATABAR_EXPANDED, Symbologies.SWISS_POST_PARCEL, Symbologies.AUSTRALIAN_POSTE_PARCEL, Symbologies.CODE16K,
            Symbologies.DATABAR_STACKED_OMNI_DIRECTIONAL, Symbologies.DATABAR_STACKED, Symbologies.DATABAR_EXPANDED_STACKED, Symbologies.CODE32,
            Symbologies.DATA_LOGIC2OF5, Symbologies.CODABLOCK_F, Symbologies.HIBC_CODE39_LIC, Symbologies.HIBC_CODE128_LIC, Symbologies.HIBC_CODE39_PAS, Symbologies.HIBC_CODE128_PAS
    };

    /**
     * Holds seven entries, none of which appear in secondaryCodes. Their order differs from
     * primaryCodes, where AUSTRALIA_POST comes before PLANET and POSTNET.
     */
    public static final Symbology[] tertiaryCodes = new Symbology[]{
            Symbologies.PLANET, Symbologies.POSTNET, Symbologies.AUSTRALIA_POST, Symbologies.ONE_CODE, Symbologies.RM4SCC, Symbologies.MAILMARK, Symbologies.DUTCH_KIX
    };

    /**
     * Holds 37 entries in an order of its own, starting with CODE39_STANDARD and CODE39_EXTENDED
     * and ending with the DATABAR group. It has six of the seven tertiaryCodes entries, leaving
     * out MAILMARK, alongside entries such as DATA_MATRIX and QR that secondaryCodes lacks.
     */
    public static final Symbology[] quaternaryCodes = new Symbology[]{
            Symbologies.CODE39_STANDARD, Symbologies.CODE39_EXTENDED, Symbologies.VIN, Symbologies.CODE128, Symbologies.GS1_CODE128, Symbologies.EAN14,
            Symbologies.EAN8, Symbologies.EAN13, Symbologies.UPCA, Symbologies.ISMN, Symbologies.ISBN, Symbologies.ISSN, Symbologies.SUPPLEMENT,
            Symbologies.INTERLEAVED2OF5, Symbologies.ITF6, Symbologies.ITF14, Symbologies.DATA_MATRIX, Symbologies.GS1_DATA_MATRIX, Symbologies.QR,
            Symbologies.GS1_QR, Symbologies.MICRO_QR, Symbologies.AZTEC, Symbologies.PDF417, Symbologies.MACRO_PDF417, Symbologies.COMPACT_PDF417,
            Symbologies.AUSTRALIA_POST, Symbologies.POSTNET, Symbologies.PLANET, Symbologies.ONE_CODE, Symbologies.RM4SCC,
            Symbologies.DUTCH_KIX, Symbologies.DATABAR_OMNI_DIRECTIONAL, Symbologies.DATABAR_TRUNCATED,
            Symbologies.DATABAR_LIMITED, Symbologies.DATABAR_EXPANDED, Symbologies.DATABAR_STACKED_OMNI_DIRECTIONAL, Symbologies.DATABAR_STACKED
    };
}
