/*
 * Returns two fixed absolute classpath resource paths, each naming a license blacklist XML file in
 * the same resources folder.
 */
package com.belvovio.viewer.internal.layout6;

final class LicenseBlackListPaths {
    public static String getBlackListPath() {
        return "/com/belvovio/viewer/internal/c/a/t/resources/Aspose.License.BlackList.xml";
    }

    public static String getRealBlackListPath() {
        return "/com/belvovio/viewer/internal/c/a/t/resources/Conholdate.License.BlackList.Real.xml";
    }
}
