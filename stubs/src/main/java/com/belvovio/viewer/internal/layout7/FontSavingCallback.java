// Stand-in for an absent interface of the bundled engine: decides where a font of saved HTML goes.
package com.belvovio.viewer.internal.layout7;

/**
 * Decides where fonts of saved HTML go.
 */
public interface FontSavingCallback
{
    /**
     * Called for each font before it is written.
     */
    void fontSaving(FontSavingArgs args);
}
