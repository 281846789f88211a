/*
 * Holds font bytes and their MIME type, and parses them into a TrueTypeFont only when getLoader is
 * first called. For WOFF MIME types the bytes are decoded before parsing, with the raw bytes
 * parsed if decoding fails. Other types are parsed raw first and, if that fails, decoded as WOFF
 * and parsed again. The result, null when parsing fails, is returned on every later call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font4;

import com.belvovio.viewer.internal.c.a.pd.internal.html.MimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.ByteArrayFontSource;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.FontLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.TrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.WoffDecoder;

/**
 * Font data that is parsed into a font on first access
 */
public class LazyDocumentLoader {
    private MimeType mimeType;
    private byte[] data;
    private TrueTypeFont loader;
    /**
     * Stays true until the first getLoader call and is cleared before parsing, so a failed parse
     * is not retried.
     */
    private boolean pendingLoad = true;

    public LazyDocumentLoader(MimeType initMimeType, byte[] initData) {
        setMimeType(initMimeType);
        setData(initData);
    }

    public MimeType getMimeType() {
        return mimeType;
    }

    private void setMimeType(MimeType value) {
        mimeType = value;
    }

    public byte[] getData() {
        return data;
    }

    private void setData(byte[] value) {
        data = value;
    }

    /**
     * Load true type font
     */
    public TrueTypeFont getLoader() {
        // The flag is cleared first, so even after a failed or throwing parse, later calls return
        // the cached loader, which may be null.
        if (pendingLoad) {
            pendingLoad = false;
            FontLoader fontLoader = new FontLoader();

            // Three MIME types mark WOFF data: it is decoded into output, and the decoded bytes
            // are parsed.
            if (MimeType.op_Equality(getMimeType(), MimeTypes.FontTypes.WOFF)
                    || MimeType.op_Equality(getMimeType(), MimeTypes.FontTypes.FONT_WOFF)
                    || MimeType.op_Equality(getMimeType(), MimeTypes.FontTypes.X_FONT_WOFF)) {
                MemoryStream2 memory = new MemoryStream2(getData());
                try {
                    MemoryStream2 output = new MemoryStream2();
                    try {
                        if (WoffDecoder.convert(memory, output)) {
                            TrueTypeFont[] loaded = {loader};
                            fontLoader.tryLoad(new ByteArrayFontSource(output.toArray()), loaded);
                            loader = loaded[0];
                        } else {
                            TrueTypeFont[] loaded = {loader};
                            fontLoader.tryLoad(new ByteArrayFontSource(getData()), loaded);
                            loader = loaded[0];
                        }
                    } finally {
                        // Both streams are disposed in finally blocks, inner first, whether
                        // parsing succeeds or not.
                        output.dispose();
                    }
                } finally {
                    memory.dispose();
                }
            } else {
                // For other or missing types, the raw bytes are tried first. tryLoad reports
                // success and hands the font back through the one-element array.
                TrueTypeFont[] loaded = {loader};
                boolean success = fontLoader.tryLoad(new ByteArrayFontSource(getData()), loaded);
                loader = loaded[0];
                // A WOFF decode is tried only on failure, so WOFF bytes labelled with another type
                // still load.
                if (!success) {
                    MemoryStream2 memory = new MemoryStream2(getData());
                    try {
                        MemoryStream2 output = new MemoryStream2();
                        try {
                            if (WoffDecoder.convert(memory, output)) {
                                loaded[0] = loader;
                                fontLoader.tryLoad(new ByteArrayFontSource(output.toArray()), loaded);
                                loader = loaded[0];
                            }
                        } finally {
                            output.dispose();
                        }
                    } finally {
                        memory.dispose();
                    }
                }
            }
        }
        return loader;
    }
}
