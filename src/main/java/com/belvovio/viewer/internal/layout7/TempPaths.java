/*
 * Reads system properties for the temporary folder and for a native-library switch.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.api.document.internal.StringUtil;

public final class TempPaths {
    public static String getTempDirectory() {
        // A non-empty library-specific property takes priority; otherwise java.io.tmpdir is
        // returned.
        return StringUtil.isNullOrEmpty(System.getProperty("com.aspose.tmpdir")) ? System.getProperty("java.io.tmpdir") : System.getProperty("com.aspose.tmpdir");
    }

    public static boolean isWinNativeLibEnabled() {
        // Any value of the skip property disables the library, even "false"; only an unset
        // property gives true.
        return System.getProperty("com.aspose.skip_win_native_lib") == null;
    }
}
