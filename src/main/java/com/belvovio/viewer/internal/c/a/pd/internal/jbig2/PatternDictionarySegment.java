/*
 * Reads a pattern dictionary segment. The header gives the coding mode, template, cell width and
 * height, and pattern count. One strip holding every pattern side by side is then decoded by the
 * generic region decoder and cut into equal cells. readHeader must run before the accessors,
 * because it fills the array they read.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.jbig2;

class PatternDictionarySegment extends Segment {
    private boolean mmr;
    private int template;
    private int patternCountMinusOne;
    private byte atX;
    private byte atY;
    private int flags;
    private Bitmap2[] patterns;

    PatternDictionarySegment(SegmentHeader header) {
        super(header);
    }

    @Override
    protected void readHeader() {
        super.readHeader();
        flags = reader.readBits(1);
        mmr = (flags & 1) != 0;
        template = (flags >> 1) & 3;
        atX = (byte) reader.readBits(1);
        atY = (byte) reader.readBits(1);
        patternCountMinusOne = reader.readBits(4);
        // Rejects a count or cell width that is non-positive or would make the strip width, count
        // times atX, overflow int. For example, 4 patterns of width 8 give a 32-pixel strip.
        if (patternCountMinusOne < 0 || patternCountMinusOne == Integer.MAX_VALUE || atX <= 0
                || (long) (patternCountMinusOne + 1) * atX > Integer.MAX_VALUE)
            throw new DecodeException("Invalid pattern dictionary dimensions");
        // Only the arithmetic path loads the context table and initialises the stream reader
        // before decoding.
        if (!mmr) {
            reader.setTable(template, null);
            reader.getStreamReader().init();
        }
        byte[] dx = new byte[4];
        byte[] dy = new byte[4];
        // The first adaptive pixel sits atX to the left on the current row; the other three use
        // fixed offsets.
        dx[0] = (byte) (-atX);
        dy[0] = 0;
        dx[1] = -3;
        dy[1] = -1;
        dx[2] = 2;
        dy[2] = -2;
        dx[3] = -2;
        dy[3] = -2;
        // All patterns are decoded as one strip and then cut into equal-width pieces.
        Bitmap2 bmp = GenericRegionDecoder.decode(reader, mmr, (patternCountMinusOne + 1) * atX, atY, template, false,
                false, null, dx, dy, getPageAssociation() - 7);
        patterns = new Bitmap2[patternCountMinusOne + 1];
        // x advances by atX, so pattern i covers columns i*atX through i*atX+atX-1; with atX 8,
        // pattern 2 starts at column 16.
        for (int i = 0, x = 0; i <= patternCountMinusOne; i++, x += atX)
            patterns[i] = bmp.crop(x, 0, atX, atY);
    }

    int getPatternCount() {
        return patterns.length;
    }

    Bitmap2 getPattern(int index) {
        return patterns[index];
    }

    int getAtX() {
        return atX;
    }

    int getAtY() {
        return atY;
    }
}
