/*
 * Builds fill brushes from a record's numeric fields and caller-supplied colors, and wraps raw
 * texture bytes in an EmbeddedFont that carries a transform. createBrush picks the brush kind from
 * getCountA and, for kind 2, from getCountC. Several of its variants first map a color through the
 * shared Palette by way of createNearestColorBrush. The palette sits in the static field palette:
 * getPalette builds it on the first call and every later call reuses it.
 */
package com.belvovio.viewer.internal.metafile.emfplus;

import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.EmbeddedFont;

public final class BrushFactory {

    /**
     * Palette cache that getPalette fills on first need; it is public and static, so a palette
     * assigned here from outside replaces the one that createNearestColorBrush uses.
     */
    public static Palette palette;

    /**
     * Returns null for a null record. brush also stays null, and so null is returned, for any
     * getCountA other than 0 or 2, and for kind 2 with a getCountC outside 0 to 11. Example:
     * getCountA 2 and getCountC 3 give a HatchBrush2 of style 3, with getCountB as the first color
     * and penColor as the second.
     */
    public static com.belvovio.viewer.internal.c.a.cd.g.graphics.Brush2 createBrush(com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.CountRecord emfBrushRecord, int penColor, int backgroundColor) {
        if (emfBrushRecord == null) return null;
        com.belvovio.viewer.internal.c.a.cd.g.graphics.Brush2 brush = null;
        switch (emfBrushRecord.getCountA()) {
            case 0x0:
                // Kind 0 returns at once with a solid brush in the record's own color, so
                // getCountC is never read for it.
                return new com.belvovio.viewer.internal.c.a.cd.g.graphics.SolidBrush2(new com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2(emfBrushRecord.getCountB()));
            case 0x2:
                switch (emfBrushRecord.getCountC()) {
                    case 0x0:
                        // Cases 0 to 5 pass the getCountC value itself as the hatch style, with
                        // the record color first and penColor second.
                        brush = new com.belvovio.viewer.internal.c.a.cd.g.graphics.HatchBrush2(0, new com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2(emfBrushRecord.getCountB()), new com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2(penColor));
                        break;
                    case 0x1:
                        brush = new com.belvovio.viewer.internal.c.a.cd.g.graphics.HatchBrush2(1, new com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2(emfBrushRecord.getCountB()), new com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2(penColor));
                        break;
                    case 0x2:
                        brush = new com.belvovio.viewer.internal.c.a.cd.g.graphics.HatchBrush2(2, new com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2(emfBrushRecord.getCountB()), new com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2(penColor));
                        break;
                    case 0x3:
                        brush = new com.belvovio.viewer.internal.c.a.cd.g.graphics.HatchBrush2(3, new com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2(emfBrushRecord.getCountB()), new com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2(penColor));
                        break;
                    case 0x4:
                        brush = new com.belvovio.viewer.internal.c.a.cd.g.graphics.HatchBrush2(4, new com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2(emfBrushRecord.getCountB()), new com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2(penColor));
                        break;
                    case 0x5:
                        brush = new com.belvovio.viewer.internal.c.a.cd.g.graphics.HatchBrush2(5, new com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2(emfBrushRecord.getCountB()), new com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2(penColor));
                        break;
                    case 0x6:
                        // Cases 6 to 11 all give solid brushes. The even cases use the chosen
                        // color as given, and the odd cases replace it through the palette first.
                        brush = new com.belvovio.viewer.internal.c.a.cd.g.graphics.SolidBrush2(new com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2(emfBrushRecord.getCountB()));
                        break;
                    case 0x7:
                        brush = new com.belvovio.viewer.internal.c.a.cd.g.graphics.SolidBrush2(createNearestColorBrush(emfBrushRecord.getCountB()));
                        break;
                    case 0x8:
                        // The background variants ignore getCountB and take the caller's
                        // backgroundColor instead.
                        brush = new com.belvovio.viewer.internal.c.a.cd.g.graphics.SolidBrush2(new com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2(backgroundColor));
                        break;
                    case 0x9:
                        brush = new com.belvovio.viewer.internal.c.a.cd.g.graphics.SolidBrush2(createNearestColorBrush(backgroundColor));
                        break;
                    case 0xa:
                        // The pen variants likewise ignore the record color and use penColor.
                        brush = new com.belvovio.viewer.internal.c.a.cd.g.graphics.SolidBrush2(new com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2(penColor));
                        break;
                    case 0xb:
                        brush = new com.belvovio.viewer.internal.c.a.cd.g.graphics.SolidBrush2(createNearestColorBrush(penColor));
                        break;
                }
                break;
        }

        return brush;
    }

    /**
     * Reads the target's bytes and passes 0 as the second EmbeddedFont argument, where the EMF+
     * factory passes the brush's wrap mode; the given transform is then set on the result.
     */
    public static com.belvovio.viewer.internal.c.a.cd.g.graphics.Brush2 createTextureBrush(com.belvovio.viewer.internal.ext.lib.cad.core.targets.IndexedTarget emfTextureBrushId, com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2 brushTransform) {
        EmbeddedFont textureBrush = new EmbeddedFont(com.belvovio.viewer.internal.core.imaging.drawing.engine.imagedata.ImageDataReader.readBytes(emfTextureBrushId.getTarget()), 0);
        textureBrush.setTransform(brushTransform);
        return textureBrush;
    }

    /**
     * Builds the palette with ColorModel2.createPalette(false) only while the field is null, so an
     * assigned palette is kept.
     */
    private static Palette getPalette() {
        if (palette == null) {
            palette = com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorModel2.createPalette(false);
        }
        return palette;
    }

    /**
     * Color2 is built from the index that getNearestColorIndex returns, not from a color read back
     * from the palette.
     */
    private static com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2 createNearestColorBrush(int color) {
        int closestIndex = getPalette().getNearestColorIndex(color);
        com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2 nearestColor = new com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2(closestIndex);
        return nearestColor;
    }

}
