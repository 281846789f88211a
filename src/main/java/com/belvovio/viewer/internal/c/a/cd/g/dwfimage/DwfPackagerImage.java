/*
 * An image factory that uses a loader from the caller and an XpsDwfPackage to hold the loaded
 * entries.
 */
package com.belvovio.viewer.internal.c.a.cd.g.dwfimage;

import com.belvovio.viewer.internal.c.a.cd.g.dwfpackages.XpsDwfPackage;
import com.belvovio.viewer.internal.document.layout.ColorMapper;

public class DwfPackagerImage extends DwfImageBase {

    public DwfPackagerImage(String version, ColorMapper packager) {
        super(version, packager, new XpsDwfPackage());
    }
}
