/*
 * Returns the version string from EnvironmentInfo as the platform name.
 */
package com.belvovio.viewer.internal.c.a.a.c.codec;

import com.belvovio.viewer.internal.c.a.a.c.misc.EnvironmentInfo;

public class PlatformInfo {
    public static String getPlatformName() {
        return EnvironmentInfo.getVersionString();
    }
}
