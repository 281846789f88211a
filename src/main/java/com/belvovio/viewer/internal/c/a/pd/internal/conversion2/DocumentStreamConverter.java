/*
 * Loads a source stream as a CdrImage, runs MethodDispatcher on it and saves the result with
 * default ResolutionOptions into an in-memory stream. The returned stream is rewound to position 0
 * so callers read from the start, and the image is disposed in finally whether or not saving
 * succeeds.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.conversion2;

import com.belvovio.viewer.internal.pdf.ConvertOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.cdr.CdrImage;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.ResolutionOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.options3.LoadOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.plugin.MethodDispatcher;

public class DocumentStreamConverter {
    public static Stream convert(Stream sourceStream, ConvertOptions options) {
        CdrImage image = new CdrImage(sourceStream.toInputStream(), new LoadOptions2());
        try {
            MethodDispatcher.dispatch(image);
            MemoryStream2 resultStream = new MemoryStream2();
            image.save(resultStream.toOutputStream(), new ResolutionOptions());
            resultStream.setPosition(0L);
            return resultStream;
        } finally {
            if (image != null) {
                image.dispose();
            }
        }
    }
}
