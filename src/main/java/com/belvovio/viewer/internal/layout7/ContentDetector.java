/*
 * Decides whether a stream holds Markdown, returning a DocumentInfo with load format 63 and an
 * encoding, or null. detect first checks the source name and skips reading entirely when its
 * normalized form has format code 33; otherwise a LineReader feeds the stream line by line to a
 * fixed list of rule objects, whose matches add to two running totals until both reach their
 * thresholds or the input ends.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.core.docs.words.internal.ByteUtils;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.core.docs.words.internal.FormatCodes;
import com.belvovio.viewer.internal.core.docs.words.internal.NameNormalizer;
import com.belvovio.viewer.internal.core.docs.words.internal.NamedPart;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

/**
 * Detects Markdown content from line analysis.
 */
final class ContentDetector {

    private LineReader analyzer;
    /**
     * Run in array order on each line; the thresholds are checked after each match, so a scan can
     * succeed before later rules see the line.
     */
    private CountedOperation[] detectors = {
            new BlockQuoteRule(),
            new HeadingRule(),
            new ListRule(),
            new ListMarkerRule(),
            new FencedCodeBlockParser(),
            new LinkLabelCounter(),
            new EmphasisFilter()};

    private ContentDetector(ByteUtils stream) {
        this.analyzer = new LineReader(stream);
    }

    /**
     * Detects document info from stream.
     */
    static DocumentInfo detect(ByteUtils stream) throws Exception {
        NamedPart namedSource;
        if ((namedSource = ArchiveUtil.castTo(stream.getSource(), NamedPart.class)) != null
                && StringUtils.hasText(namedSource.getName())) {
            String lowerCase;
            if (FormatCodes.getFormatCode(
                    lowerCase = NameNormalizer.normalize(namedSource.getName())) == 33) {
                return createResult(stream.getCharsetInfo());
            }
        }
        return new ContentDetector(stream).scan();
    }

    private DocumentInfo scan() throws Exception {
        int totalCount = 0;
        int features = 0;

        while (this.analyzer.readLine()) {
            // Treat as non-markdown if more than 1% of bytes are unprintable.
            if ((double) this.analyzer.getUnprintableCount()
                    / this.analyzer.getReadLimit() > 0.01) {
                // Example: 11 unprintable bytes against a read limit of 1000 gives 0.011 and
                // rejects; 10 gives exactly 0.01, which passes.
                return null;
            }

            for (CountedOperation action : this.detectors) {
                if (action.process(this.analyzer)) {
                    features += action.getCount();
                    totalCount += action.getTotal();
                    // Totals span all lines and are never reset: matches adding (1,5), (0,4),
                    // (1,3) reach 2 and 12 on the third and succeed.
                    if (totalCount >= 12
                            && features >= 2) {
                        return createResult(this.analyzer.getEncoding());
                    }
                }
            }
        }
        return null;
    }

    private static DocumentInfo createResult(CharsetInfo encoding) {
        DocumentInfo result;
        (result = new DocumentInfo()).setLoadFormat(63);
        result.setEncodingInfo(encoding);
        return result;
    }
}
