package com.belvovio.viewer.internal.cad.render;

import com.belvovio.viewer.internal.codepages.P;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.K;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.DgnImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.DwfImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.DwfPage;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.V;

import java.util.HashMap;

/**
 * Handles page size resolution for DWF and DGN formats. Dgn: resolve page size
 * by page index if possible. Dwf: resolve page size by page name if possible.
 * Otherwise the base behavior is used.
 */
public class DgnDwfPageSizeResolver extends PageSizeResolver {

    /**
     * Resolves page size for image using the page sizes of the page settings.
     *
     * @param image the image
     * @param pageSettings the page settings
     * @param pageIndex the page index
     * @return the page size
     */
    @Override
    public P resolvePageSize(com.belvovio.viewer.internal.c.a.cd.SavableDrawing image, K pageSettings, int pageIndex) {
        P result;
        HashMap pageMap = pageSettings.bqN();

        // DGN pages are keyed by V.b(pageIndex) and DWF pages by page name. Here the map is read
        // for every image, so it must be non-null.
        if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.b(image, DgnImage.class) && pageMap.containsKey(V.b(pageIndex))) {
            result = (P) pageMap.get(V.b(pageIndex));
            return result;
        }

        if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.b(image, DwfImage.class)) {
            // pageIndex must lie within getPages(), or ArrayIndexOutOfBoundsException is thrown
            // before any fallback.
            DwfPage page = ((DwfImage) image).getPages()[pageIndex];

            if (pageMap.containsKey(page.getName())) {
                result = (P) pageMap.get(page.getName());
                return result;
            }
        }
        // DGN images without an entry, DWF pages without a name entry and all other images use the
        // base rules.
        return super.resolvePageSize(image, pageSettings, pageIndex);
    }
}
