/*
 * Divides a value by a factor fixed by its kind: 2 for kinds 3 and 5, 4 for kinds 4 and 6, 8 for
 * kind 7, and returns 0 for any other kind.
 */
package com.belvovio.viewer.internal.layout7;

final class SampleScale
{
    private int kind;
    private int levelCount;
    
    SampleScale(final int kind, final int levelCount)
    {
        this.kind = kind;
        this.levelCount = levelCount;
    }
    
    final int getLevelCount()
    {
        return this.levelCount;
    }
    
    /**
     * Integer division truncates, e.g. kind 4 with n = 10 gives 2.
     */
    final int scaleByLevel(final int n)
    {
        int result = 0;
        switch (this.kind)
        {
            case 3:
            case 5:
                result = n / 2;
                break;
            case 4:
            case 6:
                result = n / 4;
                break;
            case 7:
                result = n / 8;
                break;
        }
        return result;
    }
}
