/*
 * Holds state shared by scan decoders: raw frame settings, the decoder state object that
 * subclasses use for input, headers and table storage, a pixel-format field named huffman, and a
 * finished flag. Subclasses can read the finished flag through isFinished, but this class gives
 * them no way to set it.
 */
package com.belvovio.viewer.internal.jpeg.decoder;

import com.belvovio.viewer.internal.codepages.PixelFormat2;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.JpegDecoderState2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RawDataSettings2;

public abstract class ScanState {

    protected RawDataSettings2 frameInfo;

    public RawDataSettings2 getFrameInfo() {
        return this.frameInfo;
    }

    public void setFrameInfo(RawDataSettings2 value) {
        this.frameInfo = value;
    }

    public final boolean isFinished() {
        return this.finished;
    }

    private boolean finished;

    protected JpegDecoderState2 scanInfo;

    public JpegDecoderState2 getScanInfo() {
        return this.scanInfo;
    }

    public void setScanInfo(JpegDecoderState2 value) {
        this.scanInfo = value;
    }

    protected PixelFormat2 huffman;

    public PixelFormat2 getHuffman() {
        return this.huffman;
    }

    public void setHuffman(PixelFormat2 value) {
        this.huffman = value;
    }

}
