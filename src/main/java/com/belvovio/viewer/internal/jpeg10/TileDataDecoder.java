/*
 * Turns interleaved tile bytes into per-component arrays and writes them through a TileWriter
 * whose band table is built from the tile's size, precision, component count and sampling factors.
 * Coding mode 0 writes each component as its own band tile, any other mode passes all components
 * in one call, and finish closes the sequence in both branches.
 */
package com.belvovio.viewer.internal.jpeg10;

import com.belvovio.viewer.internal.drawing10.IntPoint;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.ByteRegionFilter;

/**
 * Splits tile data into component bands and writes them to a marker writer.
 */
public class TileDataDecoder implements ByteRegionFilter {
    private final JpegMarkerWriter output;
    private final TileComponentParams params;

    public TileDataDecoder(JpegMarkerWriter output, TileComponentParams params) {
        this.output = output;
        this.params = params;
    }

    /**
     * In mode 0, channels and bitOffsets are read per component up to getComponentCount().
     */
    public static void decodeTileData(byte[][] channels, int[] bitOffsets, JpegMarkerWriter marker, TileComponentParams parameters) {
        TileWriter writer = new TileWriter(marker);
        writer.setBandTable(BandTable.create(parameters.getTileWidth(), parameters.getTileHeight(),
                parameters.getPrecision(), parameters.getComponentCount(),
                parameters.getXSampling(), parameters.getYSampling()));

        if (parameters.getCodingMode() == 0) {
            for (int index = 0; index < parameters.getComponentCount(); index++) {
                writer.writeBandTile(index, channels[index], bitOffsets[index], parameters);
            }
        } else {
            writer.writeAllBands(channels, bitOffsets, parameters);
        }

        writer.finish();
    }

    @Override
    public final void filterBytes(IntRectangle rect, byte[] buffer, IntPoint location, IntPoint size) {
        // Splitting starts at byte 0 of buffer, and every component starts at bit offset zero
        // because the int array is freshly allocated.
        byte[][] blocks = TileSplitter.splitBlocks(buffer, 0, params, rect.copy());
        decodeTileData(blocks, new int[params.getComponentCount()], output, params);
    }
}
