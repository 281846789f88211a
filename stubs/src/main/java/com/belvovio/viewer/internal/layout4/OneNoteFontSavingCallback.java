// Stand-in for an absent class of the bundled engine: told when an HTML save of a OneNote page stores a font.
package com.belvovio.viewer.internal.layout4;

public interface OneNoteFontSavingCallback {

    /** Stores the resource. */
    void fontSaving(OneNoteFontResource resource);
}
