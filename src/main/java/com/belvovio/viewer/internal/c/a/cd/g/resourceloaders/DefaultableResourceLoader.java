/*
 * Decodes resource 1045 into a StringProperty whose text is the Pascal string read from the data.
 */
package com.belvovio.viewer.internal.c.a.cd.g.resourceloaders;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.DecoderFactory;
import com.belvovio.viewer.internal.libs.imaging.graphics.core.imageresources.PascalStringCodec;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ResourceBlock2;
import com.belvovio.viewer.internal.psd.records.StringProperty;

public class DefaultableResourceLoader implements DecoderFactory {
    public final int getResourceId() {
        return 1045;
    }

    @Override
    public final ResourceBlock2 createDecoder(byte[] dataBytes) {
        StringProperty stringProperty = new StringProperty();

        // Empty data is handled before readPascalString is called, which gives empty text instead
        // of reading a length prefix that is not there.
        if (dataBytes.length == 0) {
            stringProperty.setText(Strings.EMPTY);
        } else {
            stringProperty.setText(PascalStringCodec.readPascalString(dataBytes));
        }

        return stringProperty;
    }
}
