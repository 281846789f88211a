package com.belvovio.viewer.internal.barcode.settings;

import com.belvovio.viewer.internal.c.a.a.c.codec.TypeGroups;

/**
 * Holds the barcode type constants. Each one carries a short id, a type name and a group. The ids
 * run from 0 to 78 with no gaps, and NONE takes -1. Declaration order does not follow id order, so
 * a new type should take the next free id and also be added to getAll.
 */
public class Symbologies {

	/**
	 * <pubJApi> Represents the empty master. </pubJApi>
	 */
	public static final Token NONE = new Token((short) -1, "NONE", BarcodeGroup.NONE);

	/**
	 * <pubJApi> Represents the Codabar symbology. </pubJApi>
	 */
	public static final Token CODABAR = new Token((short) 0, "Codabar", BarcodeGroup.TYPE_1D);

	/**
	 * <pubJApi> Represents the Code11 symbology. </pubJApi>
	 */
	public static final Token CODE11 = new Token((short) 1, "Code11", BarcodeGroup.TYPE_1D);

	/**
	 * <pubJApi> Represents the Code39 (standard) symbology. </pubJApi>
	 */
	public static final Token CODE39_STANDARD = new Token((short) 2, "Code39Standard", BarcodeGroup.TYPE_1D);

	/**
	 * <pubJApi> Represents the Code39 (extended) symbology. </pubJApi>
	 */
	public static final Token CODE39_EXTENDED = new Token((short) 3, "Code39Extended", BarcodeGroup.TYPE_1D);

	/**
	 * <pubJApi> Represents the Code93 (standard) symbology. </pubJApi>
	 */
	public static final Token CODE93_STANDARD = new Token((short) 4, "Code93Standard", BarcodeGroup.TYPE_1D);

	/**
	 * <pubJApi> Represents the Code93 (extended) symbology. </pubJApi>
	 */
	public static final Token CODE93_EXTENDED = new Token((short) 5, "Code93Extended", BarcodeGroup.TYPE_1D);

	/**
	 * <pubJApi> Represents the Code128 symbology. </pubJApi>
	 */
	public static final Token CODE128 = new Token((short) 6, "Code128", BarcodeGroup.TYPE_1D);

	/**
	 * <pubJApi> Represents the GS1 Code 128 (also known as UCC/EAN-128)
	 * symbology. </pubJApi>
	 */
	public static final Token GS1_CODE128 = new Token((short) 7, "GS1Code128", BarcodeGroup.TYPE_1D);

	/**
	 * <pubJApi> Represents the EAN-8 symbology. </pubJApi>
	 */
	public static final Token EAN8 = new Token((short) 8, "EAN8", BarcodeGroup.TYPE_1D);

	/**
	 * <pubJApi> Represents the EAN-13 symbology. </pubJApi>
	 */
	public static final Token EAN13 = new Token((short) 9, "EAN13", BarcodeGroup.TYPE_1D);

	/**
	 * <pubJApi> Represents the EAN-14 symbology. </pubJApi>
	 */
	public static final Token EAN14 = new Token((short) 10, "EAN14", BarcodeGroup.TYPE_1D);

	/**
	 * <pubJApi> Represents the Shipping Container Code (SCC-14) symbology.
	 * </pubJApi>
	 */
	public static final Token SCC14 = new Token((short) 11, "SCC14", BarcodeGroup.TYPE_1D);

	/**
	 * <pubJApi> Represents the Serial Shipping Container Code (SSCC-18) symbology.
	 * </pubJApi>
	 */
	public static final Token SSCC18 = new Token((short) 12, "SSCC18", BarcodeGroup.TYPE_1D);

	/**
	 * <pubJApi> Represents the UPC-A symbology. </pubJApi>
	 */
	public static final Token UPCA = new Token((short) 13, "UPCA", BarcodeGroup.TYPE_1D);

	/**
	 * <pubJApi> Represents the UPC-E symbology. </pubJApi>
	 */
	public static final Token UPCE = new Token((short) 14, "UPCE", BarcodeGroup.TYPE_1D);

	/**
	 * <pubJApi> Represents the ISBN symbology. </pubJApi>
	 */
	public static final Token ISBN = new Token((short) 15, "ISBN", BarcodeGroup.TYPE_1D);

	/**
	 * <pubJApi> Represents the ISSN symbology. </pubJApi>
	 */
	public static final Token ISSN = new Token((short) 16, "ISSN", BarcodeGroup.TYPE_1D);

	/**
	 * <pubJApi> Represents the ISMN symbology. </pubJApi>
	 */
	public static final Token ISMN = new Token((short) 17, "ISMN", BarcodeGroup.TYPE_1D);

	/**
	 * <pubJApi> Represents the Standard 2-of-5 symbology. </pubJApi>
	 */
	public static final Token STANDARD_2OF5 = new Token((short) 18, "Standard2of5", BarcodeGroup.TYPE_1D);

	/**
	 * <pubJApi> Represents the Interleaved 2-of-5 symbology. </pubJApi>
	 */
	public static final Token INTERLEAVED_2OF5 = new Token((short) 19, "Interleaved2of5", BarcodeGroup.TYPE_1D);

	/**
	 * <pubJApi> Represents the Matrix 2-of-5 symbology. </pubJApi>
	 */
	public static final Token MATRIX_2OF5 = new Token((short) 20, "Matrix2of5", BarcodeGroup.TYPE_1D);

	/**
	 * <pubJApi> Represents the ItalianPost25 symbology. </pubJApi>
	 */
	public static final Token ITALIAN_POST_25 = new Token((short) 21, "ItalianPost25", BarcodeGroup.TYPE_1D);

	/**
	 * <pubJApi> Represents the IATA-2of5 symbology. </pubJApi>
	 */
	public static final Token IATA_2OF5 = new Token((short) 22, "IATA2of5", BarcodeGroup.TYPE_1D);

	/**
	 * <pubJApi> Represents the ITF-14 symbology. </pubJApi>
	 */
	public static final Token ITF14 = new Token((short) 23, "ITF14", BarcodeGroup.TYPE_1D);

	/**
	 * <pubJApi> Represents the ITF-6 symbology. </pubJApi>
	 */
	public static final Token ITF6 = new Token((short) 24, "ITF6", BarcodeGroup.TYPE_1D);

	/**
	 * <pubJApi> Represents the MSI symbology. </pubJApi>
	 */
	public static final Token MSI = new Token((short) 25, "MSI", BarcodeGroup.TYPE_1D);

	/**
	 * <pubJApi> Represents the VIN symbology. </pubJApi>
	 */
	public static final Token VIN = new Token((short) 26, "VIN", BarcodeGroup.TYPE_1D);

	/**
	 * <pubJApi> Represents the Deutsche Post Identcode symbology. </pubJApi>
	 */
	public static final Token DEUTSCHE_POST_IDENTCODE = new Token((short) 27,
			"DeutschePostIdentcode", BarcodeGroup.TYPE_1D);

	/**
	 * <pubJApi> Represents the Deutsche Post Leitcode symbology. </pubJApi>
	 */
	public static final Token DEUTSCHE_POST_LEITCODE = new Token((short) 28,
			"DeutschePostLeitcode", BarcodeGroup.TYPE_1D);

	/**
	 * <pubJApi> Represents the OPC symbology. </pubJApi>
	 */
	public static final Token OPC = new Token((short) 29, "OPC", BarcodeGroup.TYPE_1D);

	/**
	 * <pubJApi> Represents the PZN symbology. </pubJApi>
	 */
	public static final Token PZN = new Token((short) 30, "PZN", BarcodeGroup.TYPE_1D);

	/**
	 * <pubJApi> Represents the Code16K symbology. </pubJApi>
	 */
	public static final Token CODE16K = new Token((short) 31, "Code16K", BarcodeGroup.TYPE_1D);

	/**
	 * <pubJApi> Represents the Pharmacode symbology.
	 * </pubJApi>
	 */
	public static final Token PHARMACODE = new Token((short) 32, "Pharmacode",
			BarcodeGroup.TYPE_1D);

	/**
	 * <pubJApi> Represents the Data Matrix symbology. </pubJApi>
	 */
	public static final Token DATA_MATRIX = new Token((short) 33, "DataMatrix",
			BarcodeGroup.TYPE_2D);

	/**
	 * <pubJApi> Represents the QR symbology. </pubJApi>
	 */
	public static final Token QR = new Token((short) 34, "QR", BarcodeGroup.TYPE_2D);

	/**
	 * <pubJApi> Represents the Aztec symbology. </pubJApi>
	 */
	public static final Token AZTEC = new Token((short) 35, "Aztec", BarcodeGroup.TYPE_2D);

	/**
	 * <pubJApi> Represents the PDF417 symbology. </pubJApi>
	 */
	public static final Token PDF417 = new Token((short) 36, "Pdf417", BarcodeGroup.TYPE_2D);

	/**
	 * <pubJApi> Represents the MacroPDF417 symbology. </pubJApi>
	 */
	public static final Token MACRO_PDF417 = new Token((short) 37, "MacroPdf417",
			BarcodeGroup.TYPE_2D);

	/**
	 * <pubJApi> Represents the GS1 Data Matrix symbology. </pubJApi>
	 */
	public static final Token GS1_DATA_MATRIX = new Token((short) 48, "GS1DataMatrix",
			BarcodeGroup.TYPE_2D);

	/**
	 * <pubJApi> Represents the Micro PDF417 symbology. </pubJApi>
	 */
	public static final Token MICRO_PDF417 = new Token((short) 55, "MicroPdf417",
			BarcodeGroup.TYPE_2D);

	/**
	 * Id 56, grouped as 2D alongside plain QR.
	 */
	public static final Token GS1_QR = new Token((short) 56, "GS1QR", BarcodeGroup.TYPE_2D);

	/**
	 * Id 57. isMaxiCode matches only this constant.
	 */
	public static final Token MAXI_CODE = new Token((short) 57, "MaxiCode",
			BarcodeGroup.TYPE_2D);

	/**
	 * Id 60. isDotCode treats this and GS1_DOT_CODE (78) alike.
	 */
	public static final Token DOT_CODE = new Token((short) 60, "DotCode",
			BarcodeGroup.TYPE_2D);

	/**
	 * <pubJApi> Represents the Australia Post symbology. </pubJApi>
	 */
	public static final Token AUSTRALIA_POST = new Token((short) 38, "AustraliaPost",
			BarcodeGroup.POSTAL);

	/**
	 * <pubJApi> Represents the Postnet symbology. </pubJApi>
	 */
	public static final Token POSTNET = new Token((short) 39, "Postnet", BarcodeGroup.POSTAL);

	/**
	 * <pubJApi> Represents the Planet symbology. </pubJApi>
	 */
	public static final Token PLANET = new Token((short) 40, "Planet", BarcodeGroup.POSTAL);

	/**
	 * <pubJApi> Represents the OneCode symbology. </pubJApi>
	 */
	public static final Token ONE_CODE = new Token((short) 41, "OneCode",
			BarcodeGroup.POSTAL);

	/**
	 * <pubJApi> Represents the RM4SCC symbology. </pubJApi>
	 */
	public static final Token RM4SCC = new Token((short) 42, "RM4SCC", BarcodeGroup.POSTAL);
	
	/**
	 * Id 66 sits among the postal types although its neighbours have lower ids. getAll lists it
	 * right after RM4SCC.
	 */
	public static final Token MAILMARK = new Token((short) 66, "Mailmark", BarcodeGroup.POSTAL);

	/**
	 * <pubJApi> Represents the DataBar omnidirectional symbology. </pubJApi>
	 */
	public static final Token DATABAR_OMNI_DIRECTIONAL = new Token((short) 43,
			"DatabarOmniDirectional", BarcodeGroup.DATABAR);

	/**
	 * <pubJApi> Represents the DataBar Truncated symbology. </pubJApi>
	 */
	public static final Token DATABAR_TRUNCATED = new Token((short) 44,
			"DatabarTruncated", BarcodeGroup.DATABAR);

	/**
	 * <pubJApi> Represents the DataBar Limited symbology. </pubJApi>
	 */
	public static final Token DATABAR_LIMITED = new Token((short) 45, "DatabarLimited",
			BarcodeGroup.DATABAR);

	/**
	 * <pubJApi> Represents the DataBar Expanded symbology. </pubJApi>
	 */
	public static final Token DATABAR_EXPANDED = new Token((short) 46,
			"DatabarExpanded", BarcodeGroup.DATABAR);

	/**
	 * <pubJApi> Represents the DataBar Expanded Stacked symbology. </pubJApi>
	 */
	public static final Token DATABAR_EXPANDED_STACKED = new Token((short) 52,
			"DatabarExpandedStacked", BarcodeGroup.DATABAR);

	/**
	 * Id 53, in the DataBar group with the other stacked variants.
	 */
	public static final Token DATABAR_STACKED = new Token((short) 53,
			"DatabarStacked",BarcodeGroup.DATABAR);

	/**
	 * Id 54, in the DataBar group.
	 */
	public static final Token DATABAR_STACKED_OMNI_DIRECTIONAL = new Token(
			(short) 54, "DatabarStackedOmniDirectional",
			BarcodeGroup.DATABAR);

	/**
	 * <pubJApi> Represents the SingaporePost symbology. </pubJApi>
	 */
	public static final Token SINGAPORE_POST = new Token((short) 47, "SingaporePost",
			BarcodeGroup.POSTAL);

	/**
	 * <pubJApi> Represents the AustralianPosteParcel symbology. </pubJApi>
	 */
	public static final Token AUSTRALIAN_POSTE_PARCEL = new Token((short) 49,
			"AustralianPosteParcel", BarcodeGroup.TYPE_1D);

	/**
	 * <pubJApi> Represents the SwissPostParcel symbology. </pubJApi>
	 */
	public static final Token SWISS_POST_PARCEL = new Token((short) 50, "SwissPostParcel",
			BarcodeGroup.TYPE_1D);

	/**
	 * <pubJApi> Represents the Patch code. </pubJApi>
	 */
	public static final Token PATCH_CODE = new Token((short) 51, "PatchCode",
			BarcodeGroup.TYPE_1D);

	/**
	 * Id 58, a 1D type.
	 */
	public static final Token CODE32 = new Token((short) 58, "Code32", BarcodeGroup.TYPE_1D);

	/**
	 * <pubJApi> Represents the Data Logic 2-of-5 symbology. </pubJApi>
	 */
	public static final Token DATA_LOGIC_2OF5 = new Token((short) 59, "DataLogic2of5",
			BarcodeGroup.TYPE_1D);

	/**
	 * <pubJApi> Represents the Dutch KIX symbology. </pubJApi>
	 */
	public static final Token DUTCH_KIX = new Token((short) 61, "DutchKIX", BarcodeGroup.POSTAL);

	/**
	 * <pubJApi> Represents the coupon code. </pubJApi>
	 */
	public static final Token UPCA_GS1_CODE128_COUPON = new Token((short) 62,
			"UpcaGs1Code128Coupon", BarcodeGroup.COUPON);

	/**
	 * <pubJApi> Represents the coupon code. </pubJApi>
	 */
	public static final Token UPCA_GS1_DATABAR_COUPON = new Token((short) 63,
			"UpcaGs1DatabarCoupon", BarcodeGroup.COUPON);

	/**
	 * <pubJApi> Represents the CodablockF symbology. </pubJApi>
	 */
	public static final Token CODABLOCK_F = new Token((short) 64, "CodablockF",
			BarcodeGroup.TYPE_1D);

	/**
	 * <pubJApi> Represents the GS1 CodablockF symbology. </pubJApi>
	 */
	public static final Token GS1_CODABLOCK_F = new Token((short) 65, "GS1CodablockF",
			BarcodeGroup.TYPE_1D);

	/**
	 * <pubJApi> Represents the GS1 CompositeBar symbology. </pubJApi>
	 */
	public static final Token GS1_COMPOSITE_BAR = new Token((short) 67,
			"GS1CompositeBar", BarcodeGroup.TYPE_2D);

	/**
	 * <pubJApi> Represents the HIBC Code39 LIC symbology. </pubJApi>
	 */
	public static final Token HIBC_CODE39_LIC = new Token((short) 68, "HIBCCode39LIC",
			BarcodeGroup.TYPE_1D);

	/**
	 * <pubJApi> Represents the HIBC Code128 LIC symbology. </pubJApi>
	 */
	public static final Token HIBC_CODE128_LIC = new Token((short) 69, "HIBCCode128LIC",
			BarcodeGroup.TYPE_1D);

	/**
	 * <pubJApi> Represents the HIBC Aztec LIC symbology. </pubJApi>
	 */
	public static final Token HIBC_AZTEC_LIC = new Token((short) 70, "HIBCAztecLIC",
			BarcodeGroup.TYPE_2D);

	/**
	 * <pubJApi> Represents the HIBC Data Matrix LIC symbology. </pubJApi>
	 */
	public static final Token HIBC_DATA_MATRIX_LIC = new Token((short) 71,
			"HIBCDataMatrixLIC", BarcodeGroup.TYPE_2D);

	/**
	 * <pubJApi> Represents the HIBC QR LIC symbology. </pubJApi>
	 */
	public static final Token HIBC_QR_LIC = new Token((short) 72, "HIBCQRLIC",
			BarcodeGroup.TYPE_2D);

	/**
	 * <pubJApi> Represents the HIBC Code39 PAS symbology. </pubJApi>
	 */
	public static final Token HIBC_CODE39_PAS = new Token((short) 73, "HIBCCode39PAS",
			BarcodeGroup.TYPE_1D);

	/**
	 * <pubJApi> Represents the HIBC Code128 PAS symbology. </pubJApi>
	 */
	public static final Token HIBC_CODE128_PAS = new Token((short) 74, "HIBCCode128PAS",
			BarcodeGroup.TYPE_1D);

	/**
	 * <pubJApi> Represents the HIBC Aztec PAS symbology. </pubJApi>
	 */
	public static final Token HIBC_AZTEC_PAS = new Token((short) 75, "HIBCAztecPAS",
			BarcodeGroup.TYPE_2D);

	/**
	 * <pubJApi> Represents the HIBC Data Matrix PAS symbology. </pubJApi>
	 */
	public static final Token HIBC_DATA_MATRIX_PAS = new Token((short) 76,
			"HIBCDataMatrixPAS", BarcodeGroup.TYPE_2D);

	/**
	 * <pubJApi> Represents the HIBC QR PAS symbology. </pubJApi>
	 */
	public static final Token HIBC_QR_PAS = new Token((short) 77, "HIBCQRPAS",
			BarcodeGroup.TYPE_2D);

	/**
	 * <pubJApi> Represents the GS1 DotCode symbology. </pubJApi>
	 */
	public static final Token GS1_DOT_CODE = new Token((short) 78, "GS1DotCode",
			BarcodeGroup.TYPE_2D);
	
	private static BarcodeType[] cachedSymbologies = null;
	
	/**
	 * Builds a new array on every call, so a caller may change it without affecting later calls.
	 * NONE is left out, giving 79 entries for ids 0 to 78. The array is not in id order; for
	 * example MAILMARK (66) comes at index 43. Never index it by id.
	 */
	public static BarcodeType[] getAll()
	{
		return new BarcodeType[] { CODABAR, CODE11, CODE39_STANDARD, CODE39_EXTENDED, CODE93_STANDARD,
				CODE93_EXTENDED, CODE128, GS1_CODE128, EAN8, EAN13, EAN14, SCC14, SSCC18, UPCA, UPCE, ISBN, ISSN, ISMN,
				STANDARD_2OF5, INTERLEAVED_2OF5, MATRIX_2OF5, ITALIAN_POST_25, IATA_2OF5, ITF14, ITF6, MSI, VIN,
				DEUTSCHE_POST_IDENTCODE, DEUTSCHE_POST_LEITCODE, OPC, PZN, CODE16K, PHARMACODE, DATA_MATRIX, QR, AZTEC,
				PDF417, MACRO_PDF417, AUSTRALIA_POST, POSTNET, PLANET, ONE_CODE, RM4SCC, MAILMARK, DATABAR_OMNI_DIRECTIONAL, DATABAR_TRUNCATED,
				DATABAR_LIMITED, DATABAR_EXPANDED, SINGAPORE_POST, GS1_DATA_MATRIX, AUSTRALIAN_POSTE_PARCEL,
				SWISS_POST_PARCEL, PATCH_CODE, DATABAR_EXPANDED_STACKED, DATABAR_STACKED,
				DATABAR_STACKED_OMNI_DIRECTIONAL,
				MICRO_PDF417, GS1_QR, MAXI_CODE, CODE32, DATA_LOGIC_2OF5, DOT_CODE, DUTCH_KIX, UPCA_GS1_CODE128_COUPON,
				UPCA_GS1_DATABAR_COUPON, CODABLOCK_F, GS1_CODABLOCK_F, GS1_COMPOSITE_BAR,
				HIBC_CODE39_LIC, HIBC_CODE128_LIC, HIBC_AZTEC_LIC, HIBC_DATA_MATRIX_LIC, HIBC_QR_LIC, HIBC_CODE39_PAS,
				HIBC_CODE128_PAS, HIBC_AZTEC_PAS, HIBC_DATA_MATRIX_PAS, HIBC_QR_PAS, GS1_DOT_CODE };
	}
	
	/**
	 * True when the symbology falls in any of the five TypeGroups checks, or is MaxiCode, or is
	 * either DotCode variant. Evaluation stops at the first match, so the order of the checks does
	 * not change the result.
	 */
	public static boolean isSpecial(BarcodeType symbology)
	{
		return TypeGroups.isGroup3(symbology)
				|| TypeGroups.isGroup2(symbology)
				|| TypeGroups.isGroup5(symbology)
				|| TypeGroups.isGroup4(symbology)
				|| isMaxiCode(symbology)
				|| isDotCode(symbology)
				|| TypeGroups.isGroup1(symbology);
	}

	
	/**
	 * Compared with equals rather than ==. A null argument throws NullPointerException.
	 */
	static boolean isMaxiCode(BarcodeType symbology)
	{
		return symbology.equals(MAXI_CODE);
	}
	
	/**
	 * Both plain DotCode and GS1 DotCode count, ids 60 and 78.
	 */
	static boolean isDotCode(BarcodeType symbology)
	{
		return symbology.equals(DOT_CODE) || symbology.equals(GS1_DOT_CODE);
	}
}
