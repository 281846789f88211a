/*
 * Dimensions whose flag is set true by its only constructor and has no setter, so isFlagged always
 * returns true.
 */
package com.belvovio.viewer.internal.shapes;

public class FlaggedSettings extends Dimensions
{
    private boolean flagged;
    
    FlaggedSettings(final int width, final int height) {
        super(width, height);
        this.flagged = true;
    }
    
    public boolean isFlagged() {
        return this.flagged;
    }
}
