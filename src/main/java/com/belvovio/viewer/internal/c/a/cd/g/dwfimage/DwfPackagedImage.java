/*
 * An image factory that uses a loader from the caller and a plain DwfPackage to hold the loaded
 * entries.
 */
package com.belvovio.viewer.internal.c.a.cd.g.dwfimage;

import com.belvovio.viewer.internal.c.a.cd.g.dwfpackages.DwfPackage;
import com.belvovio.viewer.internal.document.layout.ColorMapper;

public class DwfPackagedImage extends DwfImageBase {

    public DwfPackagedImage(String version, ColorMapper packager) {
        super(version, packager, new DwfPackage());
    }
}
