package com.belvovio.viewer.internal.c.a.a.c.records;

import com.belvovio.viewer.internal.imaging.formats.metafile.core.model.MaskSpec;
import com.belvovio.viewer.internal.imaging.formats.metafile.core.model.PaletteRecord;
import com.belvovio.viewer.internal.io.StreamReader2;

/**
 * Decoder for palettes.
 */
class PaletteDecoder {
    public PaletteDecoder(PaletteRecord palette, int width, int height) {
        this.palette = palette;
        this.width = width;
        this.height = height;
    }

    /**
     * The palette.
     */
    private final PaletteRecord palette;
    /**
     * Width of the palette in bytes.
     */
    private final int width;
    /**
     * Height of the palette in bytes.
     */
    private final int height;

    /**
     * Decodes the palette record.
     *
     * @param reader Image reader.
     * @return Palette record.
     */
    public final PaletteRecord decode(StreamReader2 reader) {
        PaletteRecord result = this.palette;
        int innerWidth = this.width;
        if (result == null) {
            result = new PaletteRecord();
            result.setFlags(reader.readInt());
            result.setSize(reader.readInt());
            innerWidth = this.width - 8;
            int innerHeight = this.height - 8;
            result.setPalette(new MaskSpec(innerHeight));
        }
        if (result.getPalette().matches(reader.readBytes(innerWidth))) {
        }

        return result;
    }
}
