/*
 * Turns raw bytes into a ColorInfo by decoding them with DataCodec and wrapping the decoded
 * result.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.util.DataCodec;
import com.belvovio.viewer.internal.engine.core.renderer.system.runtime.ColorInfo;

public class CategoryList {
    public static ColorInfo fromBytes(byte[] bytes) throws Exception {
        return new ColorInfo(DataCodec.decode(bytes));
    }
}
