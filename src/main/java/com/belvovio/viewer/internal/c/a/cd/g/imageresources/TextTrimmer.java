package com.belvovio.viewer.internal.c.a.cd.g.imageresources;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CharHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

final class TextTrimmer {

    public static ItemList<LayerGeometry> trimTrailing(ItemList<LayerGeometry> geoms) {
        ItemList<LayerGeometry> result = new ItemList<LayerGeometry>();
        result.addAll(geoms);

        // the first item is never removed
        for (int i = geoms.size() - 1; i > 0; i--) {
            if (isWhitespace(geoms.get_Item(i))) {
                result.removeAt(i);
            } else {
                break;
            }
        }

        return result;
    }

    public static boolean isWhitespace(LayerGeometry geometry) {
        String nm = geometry.getName();
        return " ".equals(nm)
                || "\r".equals(nm)
                || "\t".equals(nm)
                || "\n".equals(nm)
                || Strings.equals(nm, CharHelper.charToString('\u0003'));
    }
}
