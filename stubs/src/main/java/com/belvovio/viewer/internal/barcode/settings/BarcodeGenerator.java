// Stand-in for an absent class of the bundled engine: the barcode generator; the symbol is encoded with ZXing and drawn with java.awt at the sizes set (millimetres at 96 DPI).
package com.belvovio.viewer.internal.barcode.settings;

import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.EnumMap;
import java.util.Map;

/**
 * Generates barcode images.
 */
public class BarcodeGenerator {
    private static final float PIXELS_PER_MM = 96f / 25.4f;

    private final Symbology symbology;
    private final Parameters parameters = new Parameters();
    private String codeText = "";

    /** @param symbology the symbology */
    public BarcodeGenerator(final Symbology symbology) {
        this.symbology = symbology;
    }

    /** @param value the text to encode */
    public void setCodeText(final String value) {
        this.codeText = value == null ? "" : value;
    }

    /** @return the parameters */
    public Parameters getParameters() {
        return this.parameters;
    }

    /**
     * Draws the barcode.
     *
     * @return the image, or null when the text cannot be encoded in the symbology
     */
    public BufferedImage generateBarCodeImage() {
        if (this.symbology.getFormat() == null || this.codeText.isEmpty()) {
            return null;
        }
        final Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.MARGIN, 0);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        final BitMatrix matrix;
        try {
            matrix = new MultiFormatWriter().encode(this.codeText, this.symbology.getFormat(), 0, 0, hints);
        } catch (final WriterException | IllegalArgumentException ex) {
            return null;
        }
        final boolean twoD = matrix.getHeight() > 1;
        final int heightPx = Math.max(1, Math.round(this.parameters.height.getValue() * PIXELS_PER_MM));
        final int module;
        final int barsWidth;
        final int barsHeight;
        if (twoD) {
            module = Math.max(1, Math.round(heightPx * Math.max(this.parameters.barcode.aspectX.getValue(), 0.01f) / matrix.getWidth()));
            barsWidth = module * matrix.getWidth();
            barsHeight = Math.max(1, Math.round(heightPx * Math.max(this.parameters.barcode.aspectY.getValue(), 0.01f)
                    / matrix.getHeight())) * matrix.getHeight();
        } else {
            module = Math.max(1, Math.round(heightPx / 25f));
            barsWidth = module * matrix.getWidth();
            barsHeight = heightPx;
        }
        final CodeText text = this.parameters.barcode.codeText;
        final String caption = text.location == CodeLocation.NONE ? "" : (text.displayText != null ? text.displayText : this.codeText);
        final Font font = new Font(Font.SANS_SERIF, Font.PLAIN, Math.max(8, module * 6));
        int textHeight = 0;
        if (!caption.isEmpty()) {
            final BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
            final Graphics2D g2 = probe.createGraphics();
            textHeight = g2.getFontMetrics(font).getHeight();
            g2.dispose();
        }
        final int quiet = twoD ? module * 2 : module * 10;
        final int width = barsWidth + quiet * 2;
        final int height = barsHeight + quiet * (twoD ? 2 : 1) + textHeight;
        final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        final Graphics2D graphics = image.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, this.parameters.interpolation == ImageInterpolation.NEAREST
                ? RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR : RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        graphics.setColor(this.parameters.background);
        graphics.fillRect(0, 0, width, height);
        graphics.setColor(this.parameters.barcode.barColor);
        final int top = (twoD ? quiet : quiet / 2) + (text.location == CodeLocation.ABOVE ? textHeight : 0);
        final int rowHeight = twoD ? barsHeight / matrix.getHeight() : barsHeight;
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                if (matrix.get(x, y)) {
                    graphics.fillRect(quiet + x * module, top + y * rowHeight, module, rowHeight);
                }
            }
        }
        if (!caption.isEmpty()) {
            graphics.setFont(font);
            graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            final FontMetrics metrics = graphics.getFontMetrics();
            final int textX = Math.max(0, (width - metrics.stringWidth(caption)) / 2);
            final int textY = text.location == CodeLocation.ABOVE ? metrics.getAscent() : top + barsHeight + metrics.getAscent();
            graphics.drawString(caption, textX, textY);
        }
        graphics.dispose();
        return image;
    }

    /**
     * A length in millimetres.
     */
    public static final class Unit {
        private float value;

        Unit(final float value) {
            this.value = value;
        }

        /** @param value the length */
        public void setValue(final float value) { this.value = value; }

        /** @return the length */
        public float getValue() { return this.value; }
    }

    /**
     * Code text settings.
     */
    public static final class CodeText {
        private String displayText;
        private CodeLocation location = CodeLocation.BELOW;

        /** @param value the text shown instead of the encoded text */
        public void setDisplayText(final String value) { this.displayText = value; }

        /** @param value where the text is drawn */
        public void setLocation(final CodeLocation value) { this.location = value; }
    }

    /**
     * Bar settings.
     */
    public static final class Barcode {
        private final CodeText codeText = new CodeText();
        private Color barColor = Color.BLACK;
        private final Unit aspectX = new Unit(1f);
        private final Unit aspectY = new Unit(1f);

        /** @return the code text settings */
        public CodeText getCodeText() { return this.codeText; }

        /** @param value the bar colour */
        public void setBarColor(final Color value) { this.barColor = value; }

        /** @return the horizontal module scale of 2D symbols */
        public Unit getAspectX() { return this.aspectX; }

        /** @return the vertical module scale of 2D symbols */
        public Unit getAspectY() { return this.aspectY; }
    }

    /**
     * A caption drawn with the barcode.
     */
    public static final class Caption {
        private String text = "";

        /** @param value the caption */
        public void setText(final String value) { this.text = value == null ? "" : value; }
    }

    /**
     * Generator parameters.
     */
    public static final class Parameters {
        private final Barcode barcode = new Barcode();
        private final Unit height = new Unit(10f);
        private final Unit symbolSize = new Unit(10f);
        private final Caption caption = new Caption();
        private Color background = Color.WHITE;
        private ImageInterpolation interpolation = ImageInterpolation.BILINEAR;

        /** @return the bar settings */
        public Barcode getBarcode() { return this.barcode; }

        /** @param value the background colour */
        public void setBackgroundColor(final Color value) { this.background = value; }

        /** @return the symbol height in millimetres */
        public Unit getHeight() { return this.height; }

        /** @return the base symbol size in millimetres */
        public Unit getSymbolSize() { return this.symbolSize; }

        /** @param value the interpolation */
        public void setInterpolation(final ImageInterpolation value) { this.interpolation = value; }

        /** @return the caption */
        public Caption getCaption() { return this.caption; }
    }
}
