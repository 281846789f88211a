/*
 * Turns the string settings of a BarcodeParameters into a barcode image. getBarcodeImage() maps
 * the type text to an encoding and returns null for missing or unsupported input. It then creates
 * a BarcodeGenerator and writes code text, colors, height, text placement and scaling onto its
 * parameters, using the three static parsers to turn strings into values with fallbacks. The steps
 * run in a fixed order because later ones read what earlier ones set: QR sizing replaces the
 * height, and the scaling factor multiplies whatever height is there by then.
 */
package com.belvovio.viewer.domain.documents.common.barcode;

import com.belvovio.viewer.internal.barcode.settings.EncodeTypes;
import com.belvovio.viewer.internal.barcode.settings.EncodeType;
import com.belvovio.viewer.internal.barcode.settings.ImageInterpolation;
import com.belvovio.viewer.internal.barcode.settings.BarcodeGenerator;
import com.belvovio.viewer.internal.barcode.settings.Symbology;
import com.belvovio.viewer.internal.barcode.settings.CodeLocation;
import com.belvovio.viewer.internal.c.a.ms.System.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.layout7.FieldBarcodeGenerator;
import com.belvovio.viewer.internal.layout7.BarcodeParameters;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.utils.ArgbColor;

import java.awt.image.BufferedImage;
import java.util.Locale;

/**
 * Renderer for barcode
 */
public class BarcodeImageRenderer implements FieldBarcodeGenerator {

    /**
     * Converts a whole number of twips to millimetres: 1440 twips make an inch and an inch is 25.4
     * mm, so "1440" gives 25.4 and "720" gives 12.7. Text that is not an integer, null included,
     * yields defaultValue instead.
     */
    private static float parseTwips(String twipsStr, float defaultValue) {
        float result;
        try {
            int twips = Integer.parseInt(twipsStr);
            result = (float) (25.4 * twips / 1440);
        } catch (NumberFormatException e) {
            result = defaultValue;
        }
        return result;
    }

    /**
     * Strips every "0x" and parses the rest as a base-10 integer, then takes bits 16 and up as
     * red, bits 8 to 15 as green and the low byte as blue. For example "16711680" gives red 255,
     * green 0, blue 0. Text that fails to parse yields defaultColor.
     */
    private static java.awt.Color parseColor(String rgbStr, java.awt.Color defaultColor) {
        java.awt.Color result;
        try {
            int rgb = Integer.parseInt(rgbStr.replace("0x", ""));
            int red = rgb >> 16;
            int green = (rgb & 0xFF00) >> 8;
            int blue = rgb & 0xFF;
            result = ArgbColor.fromSystemColor(
                com.belvovio.viewer.internal.c.a.ms.System.Drawing.Color.fromArgb(red, green, blue)).toAwtColor();
        } catch (NumberFormatException e) {
            result = defaultColor;
        }
        return result;
    }

    /**
     * Reads a percentage and returns it as a factor: "250" gives 2.5 and "10000" gives 100. Text
     * that does not parse, or a value below 10 or above 10000 such as "5", yields defaultValue.
     */
    private static float parseScale(String scaleStr, float defaultValue) {
        boolean failed = false;
        int scale = 0;
        try {
            scale = Integer.parseInt(scaleStr);
        } catch (NumberFormatException e) {
            failed = true;
        }

        if (!failed && (scale < 10 || scale > 10000)) {
            failed = true;
        }

        float result;
        if (failed) {
            result = defaultValue;
        } else {
            result = scale / 100F;
        }
        return result;
    }

    @Override
    public BufferedImage getBarcodeImage(BarcodeParameters style) {
        // Nothing is rendered when either getBarcodeType() or getBarcodeValue() is null.
        if (style.getBarcodeType() == null || style.getBarcodeValue() == null) {
            return null;
        }

        EncodeType barcodeType;

        // Upper-casing with Locale.ROOT makes the match case-insensitive and independent of the
        // default locale, so "qr" and "Qr" both select QR.
        String barcodeTypeStr = style.getBarcodeType().toUpperCase(Locale.ROOT);
        switch (barcodeTypeStr) {
            case "QR":
                barcodeType = EncodeTypes.QR;
                break;
            case "CODE128":
                barcodeType = EncodeTypes.CODE128;
                break;
            case "CODE39":
                barcodeType = EncodeTypes.CODE39;
                break;
            case "ITF14":
                barcodeType = EncodeTypes.ITF14;
                break;
            case "EAN8":
                barcodeType = EncodeTypes.EAN8;
                break;
            case "EAN13":
                barcodeType = EncodeTypes.EAN13;
                break;
            case "UPCA":
                barcodeType = EncodeTypes.UPCA;
                break;
            case "UPCE":
                barcodeType = EncodeTypes.UPCE;
                break;
            // "CASE" and unknown types both map to EncodeTypes.NONE, and that value returns null just
            // below. Only unknown types are logged.
            case "CASE":
                barcodeType = EncodeTypes.NONE;
                break;
            default:
                ViewerLogger.warning("3177789fec05 - Unknown type: {}", barcodeTypeStr);
                barcodeType = EncodeTypes.NONE;
                break;
        }

        if (barcodeType.equals(EncodeTypes.NONE)) {
            return null;
        }

        BarcodeGenerator renderer = newBarcodeGenerator(barcodeType);
        renderer.setCodeText(style.getBarcodeValue());

        if (barcodeType.equals(EncodeTypes.QR)) {
            renderer.getParameters().getBarcode().getCodeText().setDisplayText(style.getBarcodeValue());
        }

        if (style.getForegroundColor() != null) {
            // Colors that fail to parse fall back to black, here and for the background below.
            renderer.getParameters().getBarcode().setBarColor(parseColor(style.getForegroundColor(), java.awt.Color.BLACK));
        }

        if (style.getBackgroundColor() != null) {
            // Set background color
            renderer.getParameters().setBackgroundColor(parseColor(style.getBackgroundColor(), java.awt.Color.BLACK));
        }

        // The height string is read as twips and stored in millimetres, and nearest-neighbour
        // interpolation is chosen whenever a height is given.
        if (style.getSymbolHeight() != null) {
            // On a parse failure, getHeight() keeps its current value.
            renderer.getParameters().getHeight().setValue(parseTwips(style.getSymbolHeight(), renderer.getParameters().getHeight().getValue()));
            renderer.getParameters().setInterpolation(ImageInterpolation.NEAREST);
        }

        // By default set text position to NONE
        renderer.getParameters().getBarcode().getCodeText().setLocation(CodeLocation.NONE);

        // When isDisplayText() is true it replaces the NONE default set just above.
        if (style.isDisplayText()) {
            renderer.getParameters().getBarcode().getCodeText().setLocation(CodeLocation.BELOW);
        }

        // Don't show additional text
        renderer.getParameters().getCaption().setText(StringExtensions.Empty);

        // Adjust scale
        float zoom = 2.4F;
        float scale = 1F;
        // For QR, getSymbolSize() is enlarged by zoom and getHeight() is then copied from it, so the
        // order matters. If getSymbolSize().getValue() is 10, both become 24 and scale becomes 0.96.
        if (barcodeType.equals(EncodeTypes.QR)) {
            renderer.getParameters().setInterpolation(ImageInterpolation.NEAREST);
            renderer.getParameters().getSymbolSize().setValue(renderer.getParameters().getSymbolSize().getValue() * zoom);

            // For QR this overwrites any height parsed from getSymbolHeight() above, so the symbol
            // height string has no effect on QR size.
            renderer.getParameters().getHeight().setValue(renderer.getParameters().getSymbolSize().getValue());

            scale = renderer.getParameters().getHeight().getValue() / 25;
            renderer.getParameters().getBarcode().getAspectX().setValue(scale);
            renderer.getParameters().getBarcode().getAspectY().setValue(scale);
        }

        // A getScalingFactor() value that does not parse or is out of range falls back to zoom, giving a 2.4x
        // factor. Only QR applies scale to getAspectX() and getAspectY(). For other types scale stays
        // 1 and is not used.
        if (style.getScalingFactor() != null) {
            // Example: "200" gives additionZoom 2, so a QR height of 24 becomes 48, the symbol
            // size follows it to 48 and both aspects become 0.96 * 2 = 1.92.
            float additionZoom = parseScale(style.getScalingFactor(), zoom);

            renderer.getParameters().getHeight().setValue(renderer.getParameters().getHeight().getValue() * additionZoom);
            if (barcodeType.equals(EncodeTypes.QR)) {
                renderer.getParameters().getSymbolSize().setValue(renderer.getParameters().getHeight().getValue());
                renderer.getParameters().getBarcode().getAspectX().setValue(scale * additionZoom);
                renderer.getParameters().getBarcode().getAspectY().setValue(scale * additionZoom);
            }

            // Any scaling factor, valid or not, forces nearest-neighbour interpolation.
            renderer.getParameters().setInterpolation(ImageInterpolation.NEAREST);
        }

        // Every setting above must be applied before this call, since the image is rendered from
        // the parameters as they stand now.
        return renderer.generateBarCodeImage();
    }

    @Override
    public BufferedImage b(BarcodeParameters style) {
        // Always throws; only getBarcodeImage() produces an image.
        throw new NotImplementedException();
    }

    private static BarcodeGenerator newBarcodeGenerator(Symbology symbology) {
        return new BarcodeGenerator(symbology);
    }
}
