/*
 * Parses a field's data bytes into string parts and accepts the field only when the first part is
 * "IconOnly", keeping the second part as the icon name. Formats 2 and 3 first normalize the parts.
 * A null path, any other format or a different first part leaves isIconOnly false.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.FieldDataReader;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

import java.util.ArrayList;

final class IconOnlyField {

    private boolean iconOnly = false;

    private String iconName;

    IconOnlyField(byte[] path) throws Exception {
        if (path == null) {
            return;
        }

        ArrayList<String> pathParts = FieldDataReader.readParts(path);
        switch (FieldDataReader.readFormat(path)) {
            case 2:
                // Format 2 needs at least five parts; the fourth part's first character becomes
                // its decimal code ("A" becomes "65") and the fifth part is dropped.
                if (pathParts.size() > 4)
                {
                    char c = pathParts.get(3).charAt(0);
                    pathParts.set(3, StringUtil.format("{0}", Integer.valueOf((int)c)));
                    pathParts.remove(4);
                }
                else
                {
                    return;
                }
                break;
            case 3:
                // Format 3 with three or five parts joins parts 1 and 2 so that they form the icon
                // name; other counts pass on unchanged.
                if (pathParts.size() != 5 && pathParts.size() != 3)
                {
                    break;
                }
                pathParts.set(1, pathParts.get(1) + pathParts.get(2));
                pathParts.remove(2);

                break;
            default:
                return;
        }

        if ("IconOnly".equals(pathParts.get(0)) == false)
        {
            return;
        }

        if (pathParts.size() > 1) {
            iconName = pathParts.get(1);
        }

        if (pathParts.size() > 2) {
            pathParts.get(2);
        }

        if (pathParts.size() > 3) {
            IntFormatter.parseInt(pathParts.get(3));
        }

        iconOnly = true;
    }

    final boolean isIconOnly() {
        return iconOnly;
    }

    final String getIconName() {
        return iconName;
    }
}
