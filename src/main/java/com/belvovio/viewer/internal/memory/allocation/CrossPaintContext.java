/*
 * Builds a memory scope for image options from MemoryScope.root.disposeAll(). When options are
 * given, it applies their buffer size hint as the scope's memory limit; null options leave the
 * scope as returned. Both overloads behave the same for their option types.
 */
package com.belvovio.viewer.internal.memory.allocation;

import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.ImageOptionsBase;

public final class CrossPaintContext {

    private CrossPaintContext() {
    }

    public static MemoryScope createScope(ImageOptionsBase imageOptions) {
        MemoryScope scope = MemoryScope.root.disposeAll();
        if (imageOptions != null) {
            scope.setMemoryLimit(imageOptions.getBufferSizeHint());
        }

        return scope;
    }

    public static MemoryScope createScope(ImageLoadOptions imageOptions) {
        MemoryScope scope = MemoryScope.root.disposeAll();
        if (imageOptions != null) {
            scope.setMemoryLimit(imageOptions.getBufferSizeHint());
        }

        return scope;
    }
}
