/*
 * Constructing calls CharsetInfo.getInstance(); setLicense rejects a null stream with a
 * NullPointerException whose message is decoded through CharsetInfo, then hands the stream to the
 * static Accessor.load.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;

import java.io.InputStream;

public class License2 {
    public License2() {
        CharsetInfo.getInstance();
    }

    public void setLicense(InputStream inStream) throws Exception {
        if (inStream == null)
            throw new NullPointerException(CharsetInfo.getInstance().decode(new byte[]{0x74, 0x73, 0x65,
                    0x72, 0x6D, 0x61}));

        new Accessor();
        Accessor.load(inStream);
    }
}
