/*
 * Holds a cache level and prints it as "Level:" followed by its name as registered for
 * CachePolicy.
 */
package com.belvovio.viewer.internal.components.imaging.core.graphics.cache;

import com.belvovio.viewer.internal.arrays2.EnumConverter;

public class CacheLevel
{
    private int level;
    
    @Override
    public String toString() {
        return "Level:" + EnumConverter.getName(CachePolicy.class, this.level);
    }
}
