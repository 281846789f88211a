/*
 * Holds a JPX decode's counts, image and tile geometry, tile tree, shared value, length and offset
 * buffers, and progress indices for pass, layer, precinct and resolution. release unlinks every
 * code block from its precinct, then drops the tiles and the offset and value buffers.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.jpx;

/**
 * Class to hold the decoder state.
 */
class DecodingState {
    boolean released = false;

    int resolutionCount = 0;

    int componentCount = 0;
    int layerCount = 0;
    int codeBlockCount = 0;
    int precinctCount = 0;
    int bandCount = 0;

    int width = 0;
    int height = 0;

    int x0 = 0;
    int y0 = 0;
    int[] tileSizes;
    int tileCount = 0;

    int passIndex = 0;
    int qualityLayer = 0;
    int decodedPasses = 0;
    int bitPlaneCount = 0;
    int precinctIndex = 0;
    int resolutionIndex = 0;

    int[] valueBuffer;

    int[] lengthBuffer;

    int[] offsetBuffer;

    Tile[] tiles;

    /**
     * Expects tiles and every nested resolutions, bands and codeBlocks array to be non-null, since
     * the loops dereference each one.
     */
    public void release() {
        // drop the code blocks' precinct references before dropping the tiles
        for (Tile tile : tiles) {
            for (ResolutionLevel res : tile.resolutions) {
                for (SubBand band : res.bands) {
                    for (CodeBlockInfo cb : band.codeBlocks) {
                        cb.precinct = null;
                    }
                }
            }
        }
        tiles = null;

        offsetBuffer = null;
        valueBuffer = null;
    }
}
