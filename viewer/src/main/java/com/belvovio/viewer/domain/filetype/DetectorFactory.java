/*
 * Builds the chain in this order: PdfTypeDetector, FileNameTypeDetector, StreamTypeDetector, then
 * UnknownTypeDetector, all sharing one logger.
 */
package com.belvovio.viewer.domain.filetype;

import com.belvovio.viewer.logging.ILogger;

public class DetectorFactory {
    public static FileTypeDetector createDetector(final ILogger logger) {
        return new PdfTypeDetector(new FileNameTypeDetector(new StreamTypeDetector(new UnknownTypeDetector(), logger), logger), logger);
    }
}
