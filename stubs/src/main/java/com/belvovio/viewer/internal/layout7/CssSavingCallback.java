// Stand-in for an absent interface of the bundled engine: decides where the style sheet of saved HTML goes.
package com.belvovio.viewer.internal.layout7;

/**
 * Decides where the style sheet of saved HTML goes.
 */
public interface CssSavingCallback
{
    /**
     * Called before the style sheet is written.
     */
    void cssSaving(CssSavingArgs args);
}
