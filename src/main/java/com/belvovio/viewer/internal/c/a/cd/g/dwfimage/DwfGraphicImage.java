/*
 * An image factory that takes the input stream whole as one graphic resource and hands it to a
 * plot package for building.
 */
package com.belvovio.viewer.internal.c.a.cd.g.dwfimage;

import com.belvovio.viewer.internal.c.a.cd.g.dwfpackages.PlotDwfPackage;
import com.belvovio.viewer.internal.c.a.cd.g.graphics2.GraphicResourceLoader;

public class DwfGraphicImage extends DwfImageBase {

    public DwfGraphicImage(String version) {
        super(version, new GraphicResourceLoader(), new PlotDwfPackage());
    }
}
