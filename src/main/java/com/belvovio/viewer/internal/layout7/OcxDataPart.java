package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;

final class OcxDataPart extends NamedStreamWriter {
    private byte[] data;

    @Override
    protected final void writeContent(BinaryOutput output) throws Exception {
        output.write(data);
    }

    @Override
    protected final String getName() {
        return "\u0003OCXDATA";
    }

    final void setData(byte[] value) {
        data = value;
    }
}
