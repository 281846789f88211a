package com.belvovio.viewer.internal.c.a.ps.internal.codestream2;

/**
 * Filter that reads no header and passes the data straight to decoding.
 */
public class PassThroughFilter extends BaseFilter {

    @Override
    public boolean readHeader(DecoderContext context, ByteSource data) {
        return true;
    }

    @Override
    public boolean decode(ByteSource data, DecoderContext context,
            TileComponent2[] image) {
        return decodeData(data, context, image);
    }

    public PassThroughFilter(int priority) {
        super(priority);
    }
}
