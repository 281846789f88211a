/*
 * Decodes resource 1060 by reading its bytes as UTF-8 text through a ByteStream, passing that text
 * to XmpReader and storing the result in a TextProperty.
 */
package com.belvovio.viewer.internal.c.a.cd.g.resourceloaders;

import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.DecoderFactory;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ResourceBlock2;
import com.belvovio.viewer.internal.common.formats.metadata.support.helpers.ByteStreamCodec;
import com.belvovio.viewer.internal.psd.records.TextProperty;
import com.belvovio.viewer.internal.c.a.cd.core.dispatch.ValueFactory;
import com.belvovio.viewer.internal.common.formats.metadata.support.parsers.XmpReader;
import com.belvovio.viewer.internal.io.file.ByteStream;

public class StringResourceLoader implements DecoderFactory {
    public final int getResourceId() {
        return 1060;
    }

    @Override
    public final ResourceBlock2 createDecoder(byte[] dataBytes) {
        // Null input is rejected here, before any property is built.
        if (dataBytes == null)
            throw new ArgumentNullException2("dataBytes");

        TextProperty stringProperty = new TextProperty();

        // Empty data skips decoding, so the returned property has no text set.
        if (dataBytes.length > 0) {
            ByteStreamCodec coder = new ByteStreamCodec(ValueFactory.fromString("utf-8"));
            ByteStream stream = new ByteStream(dataBytes);
            try {
                // The length passed is the whole array, so every byte is decoded as one UTF-8
                // string.
                String str = coder.readString(stream, dataBytes.length);
                XmpReader xr = new XmpReader(str);
                stringProperty.setText(xr.readXmp());
            } finally {
                if (stream != null)
                    stream.dispose();
            }
        }

        return stringProperty;
    }
}
