/*
 * Matches by the native font of the given definition and the requested style; the name argument is
 * not used.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.FontHandle;
import com.belvovio.viewer.internal.crypto.internal.FontSourceList;

public class ExactFontSource extends ToggleableSyncObject {

    ExactFontSource(Object lock) {
        super(lock);
    }

    @Override
    final FontHandle process(String name, int style, FontDefinition context, FontSourceList sources) {
        // Without a definition there is nothing to match, so null is returned.
        if (context == null) return null;

        return sources.findByFont(context.toNativeFont(), style);
    }

}
