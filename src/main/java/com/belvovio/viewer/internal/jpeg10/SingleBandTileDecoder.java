/*
 * Writes one chosen band: it builds a single block source from that band's data, offset and block
 * width and hands it to the encoder's writeBand under the same index.
 */
package com.belvovio.viewer.internal.jpeg10;

public class SingleBandTileDecoder extends JpegStreamBase {
    private final TileComponentParams params;
    private final int bandIndex;
    private final byte[] data;
    private final int dataOffset;

    public SingleBandTileDecoder(int bandIndex,
                                 byte[] data,
                                 int dataOffset,
                                 TileComponentParams params) {
        this.bandIndex = bandIndex;
        this.data = data;
        this.dataOffset = dataOffset;
        this.params = params;
    }

    @Override
    public void write(JpegMarkerWriter writer) {
        BandDecoder encoder = createEncoder(writer, params, params.getBandLayout());
        // bandIndex also selects the block width, so it must be below the length of that array.
        BlockSink source = createBlockSource(bandIndex, data, dataOffset, params, params.getBlockWidths()[bandIndex]);

        encoder.writeBand(bandIndex, source);
    }
}
