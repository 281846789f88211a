package com.belvovio.viewer.domain.documents.common.barcode;

import com.belvovio.viewer.internal.barcode.settings.E;
import com.belvovio.viewer.internal.barcode.settings.ad;
import com.belvovio.viewer.internal.barcode.settings.b;
import com.belvovio.viewer.internal.barcode.settings.g;
import com.belvovio.viewer.internal.barcode.settings.i;
import com.belvovio.viewer.internal.barcode.settings.u;
import com.belvovio.viewer.internal.c.a.ms.System.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.layout7.BarcodeGenerator;
import com.belvovio.viewer.internal.layout7.BarcodeParameters;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.utils.ArgbColor;

import java.awt.image.BufferedImage;
import java.util.Locale;

/**
 * Renderer for barcode
 */
public class BarcodeImageRenderer implements BarcodeGenerator {

    /**
     * Converts twips to millimetres: 1440 twips is one inch, or 25.4 mm. For example, "720" gives
     * 12.7. Text that is not an integer gives defaultValue.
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
     * Removes "0x", then reads the text as a decimal integer packed as 0xRRGGBB. For example,
     * "16711680" gives red 255, green 0, blue 0. Text that does not parse gives defaultColor.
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
     * Reads a percentage from 10 to 10000 as a factor from 0.1 to 100. For example, "250" gives
     * 2.5. Values out of range or that do not parse give defaultValue.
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

        ad barcodeType;

        // Locale.ROOT keeps the type matching independent of the default locale's case rules.
        String barcodeTypeStr = style.getBarcodeType().toUpperCase(Locale.ROOT);
        switch (barcodeTypeStr) {
            case "QR":
                barcodeType = E.aRk;
                break;
            case "CODE128":
                barcodeType = E.aQI;
                break;
            case "CODE39":
                barcodeType = E.aQE;
                break;
            case "ITF14":
                barcodeType = E.aQZ;
                break;
            case "EAN8":
                barcodeType = E.aQK;
                break;
            case "EAN13":
                barcodeType = E.aQL;
                break;
            case "UPCA":
                barcodeType = E.aQP;
                break;
            case "UPCE":
                barcodeType = E.aQQ;
                break;
            // "CASE" and unknown types both map to E.aQB, and that value returns null just below.
            // Only unknown types are logged.
            case "CASE":
                barcodeType = E.aQB;
                break;
            default:
                ViewerLogger.warning("3177789fec05 - Unknown type: {}", barcodeTypeStr);
                barcodeType = E.aQB;
                break;
        }

        if (barcodeType.equals(E.aQB)) {
            return null;
        }

        g renderer = newBarcodeGenerator(barcodeType);
        renderer.cG(style.getBarcodeValue());

        if (barcodeType.equals(E.aRk)) {
            renderer.jH().kB().jU().cH(style.getBarcodeValue());
        }

        if (style.getForegroundColor() != null) {
            renderer.jH().kB().d(parseColor(style.getForegroundColor(), java.awt.Color.BLACK));
        }

        if (style.getBackgroundColor() != null) {
            // Set background color
            renderer.jH().e(parseColor(style.getBackgroundColor(), java.awt.Color.BLACK));
        }

        if (style.getSymbolHeight() != null) {
            // On a parse failure, kz() keeps its current value.
            renderer.jH().kz().G(parseTwips(style.getSymbolHeight(), renderer.jH().kz().mE()));
            renderer.jH().a(b.NEAREST);
        }

        // By default set text position to NONE
        renderer.jH().kB().jU().a(u.NONE);

        // When isDisplayText() is true it replaces the NONE default set just above.
        if (style.isDisplayText()) {
            renderer.jH().kB().jU().a(u.BELOW);
        }

        // Don't show additional text
        renderer.jH().kw().setText(StringExtensions.Empty);

        // Adjust scale
        float zoom = 2.4F;
        float scale = 1F;
        // For QR, kA() is enlarged by zoom and kz() is then copied from it, so the order matters.
        // If kA().mE() is 10, both become 24 and scale becomes 0.96.
        if (barcodeType.equals(E.aRk)) {
            renderer.jH().a(b.NEAREST);
            renderer.jH().kA().G(renderer.jH().kA().mE() * zoom);

            renderer.jH().kz().G(renderer.jH().kA().mE());

            scale = renderer.jH().kz().mE() / 25;
            renderer.jH().kB().jL().G(scale);
            renderer.jH().kB().jM().G(scale);
        }

        // A getScalingFactor() value that does not parse or is out of range falls back to zoom,
        // giving a 2.4x factor. Only QR applies scale to jL() and jM(). For other types scale stays
        // 1 and is not used.
        if (style.getScalingFactor() != null) {
            float additionZoom = parseScale(style.getScalingFactor(), zoom);

            renderer.jH().kz().G(renderer.jH().kz().mE() * additionZoom);
            if (barcodeType.equals(E.aRk)) {
                renderer.jH().kA().G(renderer.jH().kz().mE());
                renderer.jH().kB().jL().G(scale * additionZoom);
                renderer.jH().kB().jM().G(scale * additionZoom);
            }

            renderer.jH().a(b.NEAREST);
        }

        return renderer.jI();
    }

    @Override
    public BufferedImage b(BarcodeParameters style) {
        // Always throws; only getBarcodeImage() produces an image.
        throw new NotImplementedException();
    }

    private static g newBarcodeGenerator(i symbology) {
        return new g(symbology);
    }
}
