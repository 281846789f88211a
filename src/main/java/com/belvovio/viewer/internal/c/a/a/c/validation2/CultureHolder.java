/*
 * Stores an AllocatorFactory culture that is never null: it starts as AllocatorFactory.DEFAULT,
 * and setCulture maps a null argument back to that default.
 */
package com.belvovio.viewer.internal.c.a.a.c.validation2;

import com.belvovio.viewer.internal.c.a.a.c.text.AllocatorFactory;

public class CultureHolder extends HolderBase {

    private AllocatorFactory culture = AllocatorFactory.DEFAULT;

    public final AllocatorFactory getCulture() {
        return this.culture;
    }

    public final void setCulture(AllocatorFactory value) {
        this.culture = value == null ? AllocatorFactory.DEFAULT : value;
    }


}
