/*
 * Node filter configured by a level code that the constructor checks against a fixed set and then
 * stores as the mode. It reports itself as neither special nor compound. accept delegates to
 * matches, and a separate shift value, limited to the range -2 to 2, can be set afterwards.
 */
package com.belvovio.viewer.internal.layout7;

final class ShadingStyle extends NodeFilter2
{
    private int mode;
    private int shift;
    
    ShadingStyle(final int level) {
        this.shift = 0;
        // Only 7, 8, 11, 12, 14, 16, 24 and 25 pass; any other level throws IllegalStateException
        // before mode is set.
        switch (level) {
            case 8: {
                break;
            }
            case 16: {
                break;
            }
            case 25: {
                break;
            }
            case 7: {
                break;
            }
            case 24: {
                break;
            }
            case 12: {
                break;
            }
            case 14: {
                break;
            }
            case 11: {
                break;
            }
            default: {
                throw new IllegalStateException("Please report exception");
            }
        }
        this.mode = level;
    }
    
    @Override
    final boolean accept(final Node2 node) {
        return this.matches(node);
    }
    
    @Override
    final boolean isSpecial() {
        return false;
    }
    
    @Override
    final boolean isCompound() {
        return false;
    }
    
    @Override
    final int getMode() {
        return this.mode;
    }
    
    final int getShift() {
        return this.shift;
    }
    
    final void setShift(final int n) {
        // Clamps to the range -2 to 2, so 5 becomes 2 and -7 becomes -2. A result of 0 is ignored,
        // so a nonzero shift cannot be reset to 0 through this method.
        int ln = n;
        if (ln < -2) {
            ln = -2;
        }
        else if (ln > 2) {
            ln = 2;
        }
        if (ln != 0) {
            this.shift = ln;
        }
    }
}
