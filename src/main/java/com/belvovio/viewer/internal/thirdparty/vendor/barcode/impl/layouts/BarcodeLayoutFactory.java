/*
 * Maps a requested symbology to a newly built layout object whose configure method then writes
 * that symbology's preset sample text, sizes, spacings and paddings into a BarcodeRenderSettings.
 * A caller first gets the layout from forType and then calls configure on it with its settings.
 * The factory holds no state and keeps no cache, so each call hands back a fresh instance that the
 * caller alone owns. Several symbologies map to the same class; for example, PostalLayout serves
 * the HIBC PAS variants of Aztec, Data Matrix and QR. The selection is one chain of equals checks
 * tested from top to bottom. A type that matches no branch ends in a BarcodeException rather than
 * a default layout.
 */
package com.belvovio.viewer.internal.thirdparty.vendor.barcode.impl.layouts;

import com.belvovio.viewer.internal.thirdparty.vendor.barcode.BarcodeException;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.barcode.settings.BarcodeType;
import com.belvovio.viewer.internal.barcode.settings.Symbologies;

/**
 * Exposes only the static forType lookup and declares no fields. Calling forType twice with the
 * same type therefore yields two distinct layout objects that configure settings identically. To
 * support a new symbology, add a branch before the final else and return its layout class there.
 * Without such a branch, that type falls through to the exception at the end of the chain.
 */
public class BarcodeLayoutFactory {

    /**
     * Returns the layout for type. The type must not be null, because the very first check calls
     * type.equals, and calling a method on a null reference throws NullPointerException before any
     * branch is tried. Worked example: forType(Symbologies.ISBN) fails every earlier check,
     * reaches the ISBN branch and returns a BookLayout. That layout's configure runs the
     * Ean13SmallTemplate setup first, then sets the text to 978012345678 with 95 px of top padding
     * and 104 px of bottom padding. Because matching uses equals, any BarcodeType equal to a
     * Symbologies constant selects the same branch as the constant itself.
     */
    public static BarcodeLayout forType(BarcodeType type) {
        // Each branch returns at once when it matches, so the first equal check decides the
        // layout. Pairs joined by || share one layout class: STANDARD_2OF5 with ITALIAN_POST_25,
        // DATA_MATRIX with QR, and PLANET with POSTNET. The HIBC variants are grouped the same way
        // through separate branches that return the same class: the LIC forms of Aztec, Data
        // Matrix and QR all get SmallSquareBarcodeLayout, and the Code39 and Code128 PAS forms get
        // WideTextBarcodeLayout. A type that matches nothing reaches the final else. It throws
        // BarcodeException with the type name from getTypeName placed in the {0} slot of the
        // message. Since forType declares no throws clause, that exception is unchecked.
        if (type.equals(Symbologies.AUSTRALIA_POST))
            return new BarcodeSerialTemplate();

        else if (type.equals(Symbologies.CODE39_STANDARD))
            return new AltTallStripTemplate();

        else if (type.equals(Symbologies.CODE39_EXTENDED))
            return new TallStripTemplate();

        else if (type.equals(Symbologies.CODE93_STANDARD))
            return new EmptyTallBarcodeLayout();

        else if (type.equals(Symbologies.CODE93_EXTENDED))
            return new NarrowTallTemplate();

        else if (type.equals(Symbologies.CODABAR))
            return new NarrowStripTemplate();

        else if (type.equals(Symbologies.CODE11))
            return new StripTemplate();

        else if (type.equals(Symbologies.CODE128))
            return new CaptionTemplate();

        else if (type.equals(Symbologies.GS1_CODE128))
            return new GS1ContentBarcodeLayout();

        else if (type.equals(Symbologies.EAN13))
            return new Ean13SmallTemplate();

        else if (type.equals(Symbologies.EAN8))
            return new EightDigitBarcodeLayout();

        else if (type.equals(Symbologies.STANDARD_2OF5) || type.equals(Symbologies.ITALIAN_POST_25))
            return new CaptionedBaseTemplate();

        else if (type.equals(Symbologies.ISBN))
            return new BookLayout();

        else if (type.equals(Symbologies.ISMN))
            return new BookAltLayout();

        else if (type.equals(Symbologies.ISSN))
            return new TwelveDigitBarcodeLayout();

        else if (type.equals(Symbologies.ITF14))
            return new TallMatrixTemplate();

        else if (type.equals(Symbologies.ITF6))
            return new SixDigitBarcodeLayout();

        else if (type.equals(Symbologies.DATA_MATRIX) || type.equals(Symbologies.QR))
            return new ThickStrokeBarcodeLayout();

        else if (type.equals(Symbologies.MICRO_PDF417))
            return new CompactCellTemplate();

        else if (type.equals(Symbologies.MSI))
            return new MediumStripTemplate();

        else if (type.equals(Symbologies.DATA_LOGIC_2OF5))
            return new TallBarcodeLayout();

        else if (type.equals(Symbologies.MAILMARK))
            return new EmptyNarrowBarcodeLayout();

        else if (type.equals(Symbologies.ONE_CODE))
            return new TwentyDigitBarcodeLayout();

        else if (type.equals(Symbologies.DEUTSCHE_POST_LEITCODE))
            return new EightDigitTemplate();

        else if (type.equals(Symbologies.PHARMACODE))
            return new SixDigitTemplate();

        else if (type.equals(Symbologies.PLANET) || type.equals(Symbologies.POSTNET))
            return new TenDigitBarcodeLayout();

        else if (type.equals(Symbologies.DUTCH_KIX))
            return new NineDigitBarcodeLayout();

        else if (type.equals(Symbologies.AUSTRALIAN_POSTE_PARCEL))
            return new LongCodeTemplate();

        else if (type.equals(Symbologies.PZN))
            return new ShortStripLayout();

        else if (type.equals(Symbologies.RM4SCC))
            return new TenDigitTallBarcodeLayout();

        else if (type.equals(Symbologies.EXTENDED_GS1))
            return new ExtendedGS1BarcodeLayout();

        else if (type.equals(Symbologies.UPCA))
            return new FontSizedLayout();

        else if (type.equals(Symbologies.PIXEL_STRIP))
            return new PixelStripLayout();

        else if (type.equals(Symbologies.SSCC18))
            return new DigitGroupLayout();

        else if (type.equals(Symbologies.UPCE))
            return new SevenDigitBarcodeLayout();

        else if (type.equals(Symbologies.EAN8_STYLE))
            return new Ean8Template();

        else if (type.equals(Symbologies.SINGAPORE_POST))
            return new SmallStripLayout();

        else if (type.equals(Symbologies.DEUTSCHE_POST_IDENTCODE))
            return new ElevenDigitBarcodeLayout();

        else if (type.equals(Symbologies.VIN))
            return new Ean13Template();

        else if (type.equals(Symbologies.IATA_2OF5))
            return new ShortCodeLayout();

        else if (type.equals(Symbologies.SWISS_POST_PARCEL))
            return new SixteenDigitBarcodeLayout();

        else if (type.equals(Symbologies.GS1_DATABAR_TRUNCATED))
            return new GtinCheckTemplate();

        else if (type.equals(Symbologies.PATCH_CODE))
            return new PatchLabelTemplate();

        else if (type.equals(Symbologies.OMNI))
            return new SquareLayout();

        else if (type.equals(Symbologies.CODE16K))
            return new MediumCellTemplate();

        else if (type.equals(Symbologies.DATABAR_LIMITED))
            return new PlainLayout();

        else if (type.equals(Symbologies.DATABAR_EXPANDED))
            return new NarrowStripLayout();

        else if (type.equals(Symbologies.DATABAR_STACKED))
            return new GS1ExtendedBarcodeLayout();

        else if (type.equals(Symbologies.DATABAR_EXPANDED_STACKED))
            return new TallFontLayout();

        else if (type.equals(Symbologies.DATABAR_STACKED_OMNI_DIRECTIONAL))
            return new LargeCellTemplate();

        else if (type.equals(Symbologies.AZTEC))
            return new SquareBarcodeLayout();

        else if (type.equals(Symbologies.DATA_MATRIX_ALT))
            return new CodecLayout();

        else if (type.equals(Symbologies.PDF417))
            return new ChecksumSquareBarcodeLayout();

        else if (type.equals(Symbologies.GS1_QR) || type.equals(Symbologies.GS1_DATA_MATRIX))
            return new ChecksumBarcodeLayout();

        else if (type.equals(Symbologies.GS1_QR) || type.equals(Symbologies.GS1_DATA_MATRIX))
            return new SmallCodeTemplate();

        else if (type.equals(Symbologies.HIBC_CODE39_LIC))
            return new ShortNumericLayout();

        else if (type.equals(Symbologies.CODE32))
            return new ScaledBarcodeLayout();

        else if (type.equals(Symbologies.UPCA_GS1_CODE128_COUPON))
            return new WideStripTemplate();

        else if (type.equals(Symbologies.UPCA_GS1_DATABAR_COUPON))
            return new GtinWideTemplate();

        else if (type.equals(Symbologies.SCC14))
            return new GridTableTemplate();

        else if (type.equals(Symbologies.FONT_BARCODE))
            return new FontBarcodeLayout();

        else if (type.equals(Symbologies.CODABLOCK_F))
            return new DateCodeBarcodeLayout();

        else if (type.equals(Symbologies.GS1_CODABLOCK_F))
            return new TwoRowCellTemplate();

        else if (type.equals(Symbologies.DATABAR_OMNI_DIRECTIONAL))
            return new ShortCodeTemplate();

        else if (type.equals(Symbologies.GS1_COMPOSITE_BAR))
            return new SymbologyLayout();

        else if (type.equals(Symbologies.HIBC_CODE39_ALT))
            return new WideCodeBarcodeLayout();

        else if (type.equals(Symbologies.HIBC_CODE128_LIC))
            return new WideCodeBarcodeLayout();

        else if (type.equals(Symbologies.HIBC_AZTEC_LIC))
            return new SmallSquareBarcodeLayout();

        else if (type.equals(Symbologies.HIBC_DATA_MATRIX_LIC))
            return new SmallSquareBarcodeLayout();

        else if (type.equals(Symbologies.HIBC_QR_LIC))
            return new SmallSquareBarcodeLayout();

        else if (type.equals(Symbologies.HIBC_CODE39_PAS))
            return new WideTextBarcodeLayout();

        else if (type.equals(Symbologies.HIBC_CODE128_PAS))
            return new WideTextBarcodeLayout();

        else if (type.equals(Symbologies.HIBC_AZTEC_PAS))
            return new PostalLayout();

        else if (type.equals(Symbologies.HIBC_DATA_MATRIX_PAS))
            return new PostalLayout();

        else if (type.equals(Symbologies.HIBC_QR_PAS))
            return new PostalLayout();

        else if (type.equals(Symbologies.GS1_DOT_CODE))
            return new GS1BarcodeLayout();

        else throw new BarcodeException(StringUtils.format("Symbology {0} is not supported",
                new Object[]{type.getTypeName()}));
    }
}
