package com.belvovio.viewer.internal.external.diagram.visio.port.system.drawing.drawing2d;

import com.belvovio.viewer.internal.visio.Color;
import com.belvovio.viewer.internal.external.diagram.visio.api.util.ConditionalOperand;
import com.belvovio.viewer.internal.drawing.style.Brush2;
import com.belvovio.viewer.internal.external.diagram.visio.port.system.io.ByteSource;

import java.awt.Paint;
import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * Represents a brush defined by an 8x8 hatch pattern.
 */
public class HatchBrush2 extends Brush2 {
    /**
     * Holds every pattern back to back, eight bytes each. It is loaded once, when the class
     * initialises.
     */
    private static byte[] patternMasks;
    private int patternIndex;
    private Color backColor;
    private Color foreColor;

    static {
        try {
            // Reads the whole resource into memory. Any failure is rethrown unchecked, so class
            // initialisation fails and the class cannot be used.
            ByteSource stream = ConditionalOperand.openResource("Aspose.Diagram.PatternMasks.dat");
            try {
                patternMasks = new byte[(int)stream.getLength()];
                stream.read(patternMasks, 0, patternMasks.length);
            } finally {
                if (stream != null)
                    stream.close();
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Initializes a new instance of the HatchBrush2 class with the specified hatch style, foreground color, and background
     * color.
     *
     * @param patternIndex The hatch style index of this HatchBrush2.
     * @param foreColor The color of hatch lines drawn by this HatchBrush2.
     * @param backColor The color of spaces between the hatch lines drawn by this HatchBrush2.
     */
    public HatchBrush2(int patternIndex, Color foreColor, Color backColor) {
        this.patternIndex = patternIndex;
        this.backColor = backColor;
        this.foreColor = foreColor;
    }

    @Override
    public Paint getPaint() {
        byte[] masks = new byte[8];
        // Pattern n starts at byte n*8, with one byte per row. An index past the end of the table
        // makes arraycopy throw.
        System.arraycopy(patternMasks, patternIndex * 8, masks, 0, 8);

        java.awt.Color[] gbrPalette = new java.awt.Color[2];
        gbrPalette[0] = getBackColor().toAwtColor();
        gbrPalette[1] = getForeColor().toAwtColor();

        gbrPalette[0].getRGB();
        gbrPalette[1].getRGB();

        byte[] alpha_channel = null;
        if (hasTransparency()) {
            alpha_channel = new byte[64];
            for (int i = 0; i < 8; i++) {
                for (int j = 0; j < 8; j++) {
                    alpha_channel[j + i * 8] = (byte) (gbrPalette[(alpha_channel[i] & 0xFF & 128 >> j) > 0 ? 1 : 0].getAlpha() & 0xFF);
                }
            }
        } else {
            alpha_channel = new byte[0];
        }

        // ARGB keeps each colour's alpha in the tile.
        BufferedImage bitmap_brush = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
        for (int i = 0; i < 8; i++) {
            // Bit 7 of a row byte is the leftmost pixel and bit 0 the rightmost. A set bit paints
            // foreColor and a clear bit paints backColor. A row of 0x81 paints only its two edge
            // pixels in foreColor.
            bitmap_brush.setRGB(0x7, i, gbrPalette[(masks[i] & 1)].getRGB());
            bitmap_brush.setRGB(0x6, i, gbrPalette[(masks[i] >> 1 & 1)].getRGB());
            bitmap_brush.setRGB(0x5, i, gbrPalette[(masks[i] >> 2 & 1)].getRGB());
            bitmap_brush.setRGB(0x4, i, gbrPalette[(masks[i] >> 3 & 1)].getRGB());
            bitmap_brush.setRGB(0x3, i, gbrPalette[(masks[i] >> 4 & 1)].getRGB());
            bitmap_brush.setRGB(0x2, i, gbrPalette[(masks[i] >> 5 & 1)].getRGB());
            bitmap_brush.setRGB(0x1, i, gbrPalette[(masks[i] >> 6 & 1)].getRGB());
            bitmap_brush.setRGB(0, i, gbrPalette[(masks[i] >> 7 & 1)].getRGB());
        }

        // Each 8x8 tile covers 576 by 576 user units, so one pattern pixel spans 72 units.
        Rectangle2D.Float texture_region = new Rectangle2D.Float(0, 0, 8 * 72, 8 * 72);
        return new TexturePaint(bitmap_brush, texture_region);
    }

    /**
     * Clones this HatchBrush2 object.
     *
     * @return The new HatchBrush2.
     */
    public HatchBrush2 deepCopy() {
        // The copy shares the same Color objects instead of copying them.
        return new HatchBrush2(this.patternIndex, this.foreColor, this.backColor);
    }

    /**
     * Gets the color of spaces between the hatch lines drawn by this HatchBrush2.
     *
     * @return The background color.
     */
    public Color getBackColor() {
        return this.backColor;
    }

    /**
     * Gets the color of hatch lines drawn by this HatchBrush2.
     *
     * @return The foreground color.
     */
    public Color getForeColor() {
        return this.foreColor;
    }

    public int getPatternIndex() {
        return this.patternIndex;
    }

    public boolean hasTransparency() {
        // True when either colour's alpha, read as unsigned, is below 255.
        return (((this.getBackColor().getA() & 0xFF) < 255)) || (((this.getForeColor().getA() & 0xFF) < 255));
    }
    @Override
    public Object clone()
    {
        return deepCopy();
    }
}
