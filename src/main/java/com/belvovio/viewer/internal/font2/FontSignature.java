/*
 * Holds an eight-byte font signature as a ByteBlock and substitutes eight zero bytes for input of
 * any other length.
 */
package com.belvovio.viewer.internal.font2;

import com.belvovio.viewer.internal.core.base.shared.system.binary.ByteBlock;

public class FontSignature {
    private ByteBlock signature;

    public FontSignature(byte[] fontSignature) {
        // A null array throws NullPointerException here. A 7-byte or 9-byte array takes the
        // zero-filled branch.
        if (fontSignature.length != 8) {
            byte[] temp = {0, 0, 0, 0, 0, 0, 0, 0};
            signature = new ByteBlock(temp);
        } else {
            signature = new ByteBlock(fontSignature);
        }
    }
}
