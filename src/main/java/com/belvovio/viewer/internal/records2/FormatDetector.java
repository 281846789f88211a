/*
 * Maps a dot-prefixed extension string to an integer format code by testing it against fixed lists
 * in turn; the first match wins.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;

public class FormatDetector {
    // maps a file extension to its format code; unknown extensions throw
    public static int getFormatCode(String name) {
        if (StringUtils.equals(name, ".png", (short) 1))
            return 1;
        if (StringUtils.equals(name, ".pdf", (short) 1))
            return 6;
        if (StringUtils.equals(name, ".bmp", (short) 1) || StringUtils.equals(name, ".dib", (short) 1))
            return 2;
        if (StringUtils.equals(name, ".gif", (short) 1))
            return 4;
        if (StringUtils.equals(name, ".tiff", (short) 1) || StringUtils.equals(name, ".tif", (short) 1))
            return 5;
        // Six JPEG-style spellings share code 3. For ".jfif" the loop matches on its fifth pass
        // and returns 3. Here the candidate extension is the first argument to equals, the reverse
        // of the other checks.
        for (String extension : new String[]{".jpg", ".jpeg", ".jpe", ".jif", ".jfif", ".jfi"}) {
            if (StringUtils.equals(extension, name, (short) 1))
                return 3;
        }
        if (StringUtils.equals(name, ".one", (short) 1) || StringUtils.equals(name, ".onetoc2", (short) 1))
            return 7;
        if (StringUtils.equals(name, ".html", (short) 1) || StringUtils.equals(name, ".htm", (short) 1))
            return 8;
        // Reached only when no comparison above matched, for example for ".txt".
        throw ExceptionFactory.createErrorAM(name);
    }
}
