/*
 * Exposes the package-private resource accessors of ContentContext through public static methods.
 */
package com.belvovio.viewer.internal.c.a.pd.fonts;

import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.plugin.Resources;

public class ContentAccessor {
    /**
     * Objects that TypeHelper does not accept as a ContentContext are skipped without error, and
     * nothing is stored for them.
     */
    public static void setResources(Object image, Resources resources) {
        if (TypeHelper.isInstance(image, ContentContext.class)) {
            TypeHelper.cast(image, ContentContext.class).setResources(resources);
        }
    }

    public static Resources getResources(ContentContext contentContext) {
        return contentContext.getResources();
    }
}
