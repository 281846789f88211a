/*
 * Makes file names for resources written beside an output file and turns those names into links.
 * The constructor splits the output path into a directory and a stem, and each nextName call
 * numbers a new file in that directory.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svg;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging2.TextShaperFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.UrlUtils;

public class ResourceNameGenerator {
    private String directory;
    private String prefix;
    private String fileStem;
    private int counter;

    public ResourceNameGenerator(String outputName) {
        if (outputName != null) {
            this.directory = PathUtils2.getDirectoryName(outputName);
            this.prefix = "";
            this.fileStem = PathUtils2.getFileNameWithoutExtension(outputName);
        } else {
            throw new UnsupportedOperationException("later");
        }
    }

    /**
     * The counter rises before formatting and is zero-padded to three digits. For "out/report.svg"
     * the first call yields "report.001.<ext>" in "out" and the second yields "report.002.<ext>".
     */
    public String nextName(int format) {
        this.counter++;
        String fileName = StringHelper.format("{0}.{1:D3}.{2}", this.fileStem, this.counter, TextShaperFactory.getExtension(format));
        return PathUtils2.combine(this.directory, fileName);
    }

    /**
     * Absolute URLs pass through unchanged; any other name loses its directory part and is joined
     * to the prefix.
     */
    public String resolve(String fileName) {
        return UrlUtils.isAbsoluteUrl(fileName) ? fileName : UrlUtils.combine(this.prefix, PathUtils2.getFileName(fileName));
    }
}
