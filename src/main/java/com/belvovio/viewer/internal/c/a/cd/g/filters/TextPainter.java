/*
 * Presents a layer's character table as a text stream. Text is read by joining each glyph's code,
 * and written by replacing the glyph array with new entries, one per character. The font uses the
 * first entry's name and the first format's size, and the color is built from the table's four
 * bound fields. draw moves the layer when the position changed, updates color, size and glyphs,
 * then marks the layer modified and clears any cached text-frame resource.
 */
package com.belvovio.viewer.internal.c.a.cd.g.filters;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.CharacterTable;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.GlyphEntry;
import com.belvovio.viewer.internal.psd.PsdLayerWriter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Font2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.StringFormat2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class TextPainter extends AbstractTextStream {
    private CharacterTable glyphData;

    public TextPainter(PsdLayer layer, PsdLayerWriter writer, CharacterTable glyphData) {
        super(layer, writer);
        this.glyphData = glyphData;
    }

    @Override
    public Font2 getFont() {
        // Returns null when either the entries or the formats array is empty; otherwise only index
        // 0 of each is used.
        return (glyphData.getEntries().length <= 0 || glyphData.getFormats().length <= 0)
                ? null
                : new Font2(glyphData.getEntries()[0].getFontName(), glyphData.getFormats()[0].getFontSize());
    }

    @Override
    public Color2 getColor() {
        // Alpha comes from maxY, red from minX, green from minY and blue from maxX, the same slots
        // that draw fills from the fore color.
        return Color2.fromArgb(glyphData.getMaxY(),
                glyphData.getMinX(),
                glyphData.getMinY(),
                glyphData.getMaxX());
    }

    @Override
    public String getText() {
        return readGlyphs();
    }

    @Override
    public void setText(String value) {
        writeGlyphs(value);
    }

    /**
     * Returns the same joined glyph codes as getText; nothing is trimmed.
     */
    @Override
    public String getTrimmedText() {
        return readGlyphs();
    }

    @Override
    public StringFormat2 getRenderInfo() {
        return null;
    }

    @Override
    public void draw(String text, Point2 position, float fontSize, Color2 foreColor) {
        PsdLayer layer = getContainer();

        // Height and width are read before top and left change, so the layer keeps its size. For
        // example, a 40x20 layer moved to (100,50) ends with right 140 and bottom 70.
        boolean positionChanged = position.getY() != layer.getTop() || position.getX() != layer.getLeft();
        if (positionChanged) {
            int curHeight = layer.getHeight();
            int curWidth = layer.getWidth();

            layer.setTop(position.getY());
            layer.setLeft(position.getX());

            layer.setBottom(layer.getTop() + curHeight);
            layer.setRight(layer.getLeft() + curWidth);

            if (glyphData != null) {
                // Transform entries 4 and 5 receive the new left and top, so the table's
                // translation follows the layer's new position.
                glyphData.getTransform()[4] = HandleConverter.toDouble(Integer.valueOf(layer.getLeft()));
                glyphData.getTransform()[5] = HandleConverter.toDouble(Integer.valueOf(layer.getTop()));
            }
        }

        writeText(text);

        // Each channel is masked to 0–255 and stored as a short in the bound field that getColor
        // reads back.
        glyphData.setMinX((short) (foreColor.getR() & 0xFF));
        glyphData.setMinY((short) (foreColor.getG() & 0xFF));
        glyphData.setMaxX((short) (foreColor.getB() & 0xFF));
        glyphData.setMaxY((short) (foreColor.getA() & 0xFF));

        if (glyphData.getFormats().length > 0) {
            // The float size is truncated toward zero and then narrowed to short, so 11.7 becomes
            // 11.
            glyphData.getFormats()[0].setFontSize((short) (int) fontSize);
        }

        writeGlyphs(text);

        TextFrame frame = TypeHelper.tryCast(layer, TextFrame.class);

        layer.setModified(true);
        if (frame != null && frame.getResource() != null) {
            frame.setResource((RasterImageBase) null);
        }
    }

    private String readGlyphs() {
        StringBuilderWrapper glyphs = new StringBuilderWrapper();
        short count = glyphData.getGlyphCount();
        // Reads getGlyphCount() entries from the glyph array; a count of zero gives an empty
        // string.
        for (int i = 0; i < count; i++) {
            glyphs.append(glyphData.getGlyphs()[i].getCode());
        }

        return glyphs.toString();
    }

    private void writeGlyphs(String glyphs) {
        int length = glyphs.length();
        // An empty string gives a zero-length glyph array, and no earlier glyphs are kept.
        GlyphEntry[] catalog = new GlyphEntry[length];
        for (int i = 0; i < length; i++) {
            GlyphEntry entry = new GlyphEntry();
            entry.setCode(glyphs.charAt(i));
            catalog[i] = entry;
        }
        glyphData.setGlyphs(catalog);
    }
}
