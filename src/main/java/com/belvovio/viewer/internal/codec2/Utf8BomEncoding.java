/*
 * UTF-8 Encoding2 (code page 65001) whose preamble is either a fixed three-byte prefix or empty,
 * as emitBom says; it defaults to true.
 */
package com.belvovio.viewer.internal.codec2;

import com.belvovio.viewer.internal.shapes.Encoding2;

public class Utf8BomEncoding extends Encoding2 {
    boolean emitBom = true;
    public Utf8BomEncoding() {
        super(65001, "UTF-8", "utf-8");
    }

    public Utf8BomEncoding(boolean emitBOM) {
        super(65001, "UTF-8", "utf-8");
        emitBom = emitBOM;
    }
    @Override
    public byte[] getPreamble() {
        if (emitBom)
            return new byte[]{-17, -69, -65};
        else
            return new byte[0];
    }

    @Override
    public boolean isSameName(Encoding2 other)
    {
        if (!super.isSameName(other))
            return false;
        // Two instances of this class must also agree on emitBom; any other same-named Encoding2
        // matches only when this one emits the prefix.
        if (other instanceof Utf8BomEncoding )
            return emitBom == ((Utf8BomEncoding)other).emitBom;
        else return emitBom;
    }
}
