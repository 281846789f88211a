/*
 * Extends FontHeader with a horizontal and a vertical resolution, both 300 until set. It also
 * holds a raw byte payload, which stays null until setPayload is called.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font5;

/**
 * Font header with resolution and raw payload.
 */
public class FontHeader2 extends FontHeader {


    private short resolutionX = 300, resolutionY = 300;
    private byte [] payload;

    public FontHeader2(FontType type) {
        super(type);
    }

    public short getResolutionX() {
        return resolutionX;
    }

    public void setResolutionX(short resolutionX) {
        this.resolutionX = resolutionX;
    }

    public short getResolutionY() {
        return resolutionY;
    }

    public void setResolutionY(short resolutionY) {
        this.resolutionY = resolutionY;
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        // Stores the caller's array itself, so later changes to that array show through
        // getPayload.
        this.payload = payload;
    }
}
