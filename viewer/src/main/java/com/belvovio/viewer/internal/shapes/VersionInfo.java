/*
 * Five version strings, all null unless the constructor's file flag fills product, version,
 * subVersion and buildNumber; label always starts null.
 */
package com.belvovio.viewer.internal.shapes;

class VersionInfo {

    String product = null;

    String version = null;

    String subVersion = null;

    String buildNumber = null;

    String label = null;

    VersionInfo(boolean file) {
        if (file) {
            product = "xl";
            version = "5";
            subVersion = "5";
            buildNumber = "9302";
        }
    }

}
