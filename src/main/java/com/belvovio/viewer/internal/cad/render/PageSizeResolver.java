package com.belvovio.viewer.internal.cad.render;

import com.belvovio.viewer.internal.codepages.P;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.K;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadImage;

import java.util.HashMap;

/**
 * Resolves page size for image.
 */
class PageSizeResolver {

    /**
     * Resolves page size for image. The page settings size is used when set,
     * the image size otherwise; a size stored for the layout of a CAD image
     * takes precedence.
     *
     * @param image the image
     * @param pageSettings the page settings
     * @param pageIndex the page index
     * @return the page size
     */
    public P resolvePageSize(com.belvovio.viewer.internal.c.a.cd.SavableDrawing image, K pageSettings, int pageIndex) {
        // Precedence: the image size, then the page settings size if both sides are positive, then
        // a map entry keyed by the CAD layout name at pageIndex.
        float height = image.getHeight();
        float width = image.getWidth();
        if (pageSettings.getPageWidth() > 0 && pageSettings.getPageHeight() > 0) {
            height = pageSettings.getPageHeight();
            width = pageSettings.getPageWidth();
        }

        // Read only for CAD images with layouts, where the map must be non-null.
        HashMap pageMap = pageSettings.bqN();
        if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.b(image, CadImage.class) && ((CadImage) image).getLayouts() != null) {
            com.belvovio.viewer.internal.c.a.cd.i.b.a.i<String> items = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>(((CadImage) image).getLayouts().getKeysTyped());
            // An index past the layout count falls back to the size chosen above.
            if (items.size() > pageIndex) {
                String keyName = items.get_Item(pageIndex);
                boolean contains = pageMap.containsKey(keyName);
                if (contains) {
                    // The object stored in the map is returned itself.
                    P result = (P) (pageMap.get(keyName));
                    return result;
                }
            }
        }
        return new P(width, height);
    }
}
