package com.belvovio.viewer.internal.layout6;

class DefaultLayout extends RecordParser5 {

    @Override
    protected int getStyleKey() {
        return -1;
    }

    @Override
    protected int getFontKey() {
        return 2;
    }

    @Override
    protected int getCellKey() {
        return 1;
    }

    /**
     * Reads nothing, so any body bytes are left unread.
     */
    @Override
    protected void readBody(ByteSlice2 data) {
    }
}
