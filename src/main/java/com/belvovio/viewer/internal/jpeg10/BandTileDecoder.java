/*
 * Streams several component bands through one encoder. For each component it builds a block source
 * from that component's byte array, length and block width, then the coding mode decides whether
 * the sources are written to the marker writer interleaved or planar.
 */
package com.belvovio.viewer.internal.jpeg10;

import com.belvovio.viewer.internal.imaging.core.runtime.exceptions.ArgumentOutOfRangeException;

public class BandTileDecoder extends JpegStreamBase {
    private final TileComponentParams params;
    private final byte[][] bandData;
    private final int[] bandLengths;

    public BandTileDecoder(byte[][] bandData,
                           int[] bandLengths,
                           TileComponentParams params) {
        this.bandData = bandData;
        this.bandLengths = bandLengths;
        this.params = params;
    }

    @Override
    public void write(JpegMarkerWriter writer) {
        BandDecoder encoder = createEncoder(writer, params, params.getBandLayout());

        // One block source per component, indexed like bandData, bandLengths and the block width
        // array, so each of these must hold at least getComponentCount() entries.
        BlockSink[] segments = new BlockSink[params.getComponentCount()];
        for (int index = 0; index < params.getComponentCount(); index++) {
            segments[index] = createBlockSource(
                    index,
                    bandData[index],
                    bandLengths[index],
                    params,
                    params.getBlockWidths()[index]);
        }

        // Mode 1 interleaves all sources in one call and mode 2 writes them plane by plane; any
        // other value, 0 included, throws ArgumentOutOfRangeException.
        switch (params.getCodingMode()) {
            case 1:
                encoder.writeInterleaved(segments);
                break;
            case 2:
                encoder.writePlanar(segments);
                break;
            default:
                throw new ArgumentOutOfRangeException();
        }
    }
}
