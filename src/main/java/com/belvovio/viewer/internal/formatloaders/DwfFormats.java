/*
 * Covers both DWF and DWFX under one handler. getEntityHandler builds a DwfLoader whose
 * ImageResolver relies on a DetectorChain started with a StartSniffer.
 */
package com.belvovio.viewer.internal.formatloaders;

import com.belvovio.viewer.internal.codepages.FileFormat;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.core.detection.DetectorChain;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.core.detection.StartSniffer;
import com.belvovio.viewer.internal.bundled.libs.cad.engine.dwf.DwfLoader;
import com.belvovio.viewer.internal.c.a.cd.g.dwfimage.ImageResolver;
import com.belvovio.viewer.internal.cad.format.support.EntityHandler;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class DwfFormats extends FormatInfo
{

    @Override
    public ItemList<FileFormat> getFormats()
    {
        ItemList<FileFormat> fileFormats = new ItemList<FileFormat>();
        fileFormats.addItem(FileFormat.Dwf);
        fileFormats.addItem(FileFormat.Dwfx);
        return fileFormats;
    }

    @Override
    public EntityHandler getEntityHandler()
    {
        // The loader, resolver, detector chain and sniffer are all created new on each call, so no
        // detection state is kept between loads.
        return new DwfLoader(new ImageResolver(new DetectorChain(new StartSniffer())));
    }
}
