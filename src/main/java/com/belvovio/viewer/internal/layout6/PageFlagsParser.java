package com.belvovio.viewer.internal.layout6;

/**
 * Fs record parser.
 */
class PageFlagsParser extends RecordParser5 {

    /**
     * @return Returns style key.
     */
    @Override
    protected int getStyleKey() {
        return 0x20400008;
    }

    /**
     * @return Returns font key.
     */
    @Override
    protected int getFontKey() {
        return 0x20400007;
    }

    /**
     * @return Returns cell key.
     */
    @Override
    protected int getCellKey() {
        return 0x20400006;
    }


    /**
     * Read body.
     *
     * @param fs Fs.
     */
    @Override
    protected void readBody(ByteSlice2 fs) {
        // Byte 8 needs at least 9 bytes; a shorter body leaves the state flag unchanged.
        if (fs.getLength() < 9) {
            return;
        }

        // Bit 3 of byte 8: for example 0x0C gives true and 0x04 gives false.
        getState().setFlag((int) ((0xFF & fs.byteAt(8)) & 0x8) != 0);
    }
}
