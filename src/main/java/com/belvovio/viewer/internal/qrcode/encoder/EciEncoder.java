/*
 * Byte encoder bound to one ECI number; each encode call passes the text and that number to
 * EciEncoders.encodeByEci.
 */
package com.belvovio.viewer.internal.qrcode.encoder;

import java.util.List;

class EciEncoder implements ByteEncoder {
    private final int eciValue;

    public EciEncoder(int eciValue) {
        this.eciValue = eciValue;
    }

    @Override
    public List<Byte> encode(String data) {
        return EciEncoders.encodeByEci(eciValue, data);
    }
}
