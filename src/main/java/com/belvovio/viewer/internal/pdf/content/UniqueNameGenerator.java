/*
 * Builds numbered file names beside a target file, taking the directory and base name from the
 * target path. Each nextName call raises a per-instance counter and appends it in hex, followed by
 * an extension for the requested format.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.shapes.ImageFormatHelper;
import com.belvovio.viewer.internal.core.common.imaging.compat.system.StringBuilderUtils;
import com.belvovio.viewer.internal.core.common.imaging.compat.system.io.PathSeparators;
import com.belvovio.viewer.internal.util.HexUtils;

/*
 * Generates unique files names using specified output file name
 */
public class UniqueNameGenerator {

    private String prefix; // directory of the target file
    private String suffix;
    private String baseName; // output file name without extension
    /**
     * Starts at 0 and is incremented before use, so the first name carries 1.
     */
    private int counter;

    public UniqueNameGenerator(String targetFilePath) throws Exception {
        // A null target path is rejected with UnsupportedOperationException.
        if (targetFilePath == null) {
            throw new UnsupportedOperationException("later");
        } else {
            this.prefix = PathSeparators.getDirectory(targetFilePath);
            this.suffix = "";
            this.baseName = PathSeparators.getBaseName(targetFilePath);
        }
    }

    /**
     * The name is the base name, a dot, the counter written by HexUtils.appendHex with argument 3,
     * then ImageFormatHelper's extension for format, joined to the target's directory.
     */
    public String nextName(int format) throws Exception {
        this.counter += 1;

        StringBuilder sb = new StringBuilder(16);
        sb.append(baseName);
        sb.append('.');
        HexUtils.appendHex(this.counter, 3, sb);
        sb.append(ImageFormatHelper.getExtension(format));

        String fileName = StringBuilderUtils.build(sb);
        return PathSeparators.combine(prefix, fileName);
    }

    public String toSafeName(String uniqueName) throws Exception {
        // Null or empty input is returned unchanged. Otherwise the relative path is joined after
        // suffix, which only the constructor sets, to an empty string.
        if (UriUtil.isNullOrEmpty(uniqueName)) {
            return uniqueName;
        }
        return UriUtil.combine(suffix, PathSeparators.getRelativePath(uniqueName));
    }

}
