/*
 * Copies density units, version and both densities from JFIF data into a new JFIF header, and
 * always sets the header's thumbnail to null. A null input returns null, so callers can pass an
 * absent value straight through.
 */
package com.belvovio.viewer.internal.rendering.adapters;

import com.belvovio.viewer.internal.imaging.core.cad.fileformats.jpeg.JFIFData;
import com.belvovio.viewer.internal.imaging.core.cad.impl.jpeg.JfifHeader;

class JfifMetadataConverter
{
    public static JfifHeader convertJfifData(JFIFData jfifData)
    {
        if (jfifData == null)
            return null;

        JfifHeader jfifHeader = new JfifHeader();
        jfifHeader.setDensityUnits(jfifData.getDensityUnits());
        jfifHeader.setThumbnail(null);
        jfifHeader.setVersion(jfifData.getVersion());
        jfifHeader.setXDensity(jfifData.getXDensity());
        jfifHeader.setYDensity(jfifData.getYDensity());
        return jfifHeader;
    }
}
