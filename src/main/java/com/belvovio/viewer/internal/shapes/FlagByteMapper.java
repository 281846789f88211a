/*
 * Replaces every color with white when upper is true or black when it is false, keeping only the
 * input's alpha masked to 0 to 255.
 */
package com.belvovio.viewer.internal.shapes;

class FlagByteMapper extends ColorTransform
{
    private boolean upper;
    
    public FlagByteMapper(final boolean upper) {
        this.upper = upper;
    }
    
    @Override
    public ArgbColor apply(final ArgbColor argbColor) {
        if (this.upper) {
            return ArgbColor.withAlpha(argbColor.getA() & 0xFF, ArgbColor.white());
        }
        return ArgbColor.withAlpha(argbColor.getA() & 0xFF, ArgbColor.black());
    }
}
