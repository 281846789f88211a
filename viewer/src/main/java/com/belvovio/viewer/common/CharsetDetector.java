/*
 * Finds the text encoding of a document by running the file format probe over a stream or a file
 * name. detectCharset starts from the charset in the load options. It replaces that charset only
 * when detection is switched on and the probe reports an encoding. The two getCharsetFrom methods
 * return the probe's result directly, or null when it finds no encoding or fails.
 */
package com.belvovio.viewer.common;

import com.belvovio.viewer.internal.layout7.FileFormatInfo;
import com.belvovio.viewer.internal.layout7.FileFormatProbe;
import com.belvovio.viewer.logging.ILogger;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.LoadOptions;

import java.io.InputStream;
import java.nio.charset.Charset;

public class CharsetDetector {

    public static Charset detectCharset(InputStream stream, LoadOptions loadOptions, ILogger logger) {

        // This is the default result, and it is returned unchanged when detection is off.
        Charset charset = loadOptions.getCharset();

        if (loadOptions.isDetectCharset()) {
            try {
                FileFormatInfo documentInfo = FileFormatProbe.detectFileFormat(stream);
                // A probe that runs but reports no encoding is not treated as an error: the
                // default is kept and a warning is logged.
                if (documentInfo.getEncoding() == null) {
                    logger.warning("Failed to detect encoding. Using default " + charset.displayName() + " encoding.");
                } else {
                    charset = documentInfo.getEncoding();
                    logger.trace("Detected " + charset.displayName() + " encoding.");
                }
            } catch (Exception e) {
                logger.warning(e,
                        "Failed to detect encoding. File may be corrupted. Using default " + charset.displayName() + " encoding.");
            }
        }
        return charset;
    }

    public static Charset getCharsetFromStream(InputStream stream) {
        try {
            FileFormatInfo documentInfo = FileFormatProbe.detectFileFormat(stream);
            return documentInfo.getEncoding();
        } catch (Exception e) {
            ViewerLogger.debug(e, "7762b6be1a90");
            return null;
        }
    }

    public static Charset getCharsetFromString(String fileName) {
        try {
            FileFormatInfo documentInfo = FileFormatProbe.detectFileFormat(fileName);
            return documentInfo.getEncoding();
        } catch (Exception e) {
            ViewerLogger.debug(e, "aebbe46b95c9");
            return null;
        }
    }
}
