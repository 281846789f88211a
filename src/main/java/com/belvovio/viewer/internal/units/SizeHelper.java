package com.belvovio.viewer.internal.units;

import com.belvovio.viewer.internal.c.a.s.c.graphics.GraphicsHelper;
import com.belvovio.viewer.internal.drawing8.IntSize;

public class SizeHelper {

    public static IntSize getDefaultSize() {
        IntSize defaultValue = new IntSize(1024, 768);
        try {
            return GraphicsHelper.getScreenSize2();
        } catch (SecurityException e) {
            // screen size is not accessible, fall back to the default size
        }

        return defaultValue;
    }
}
