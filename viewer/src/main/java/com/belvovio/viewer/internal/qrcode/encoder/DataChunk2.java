/*
 * Output piece of splitFnc1: plain text, or an FNC1 marker whose text, if any, is its value.
 */
package com.belvovio.viewer.internal.qrcode.encoder;

public class DataChunk2 {

    public boolean fnc1 = false;

    public String text = "";

    public DataChunk2() {
    }

    public DataChunk2(boolean fnc1, String text) {
        this.fnc1 = fnc1;
        this.text = text;
    }
}
