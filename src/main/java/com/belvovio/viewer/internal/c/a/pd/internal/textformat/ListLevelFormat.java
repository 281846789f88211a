/*
 * Base holder for one list level's prefix, suffix, start value and level number, with no range
 * checks on the integers.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.textformat;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public abstract class ListLevelFormat
{
    private String prefix;
    private String suffix;
    private int startValue;
    private int level;
    
    /**
     * The setter accepts null, so the getter swaps null for an empty string and stores it; prefix
     * and suffix never come back null.
     */
    public String getPrefix() {
        if (this.prefix == null) {
            this.prefix = StringHelper.Empty;
        }
        return this.prefix;
    }
    
    public void setPrefix(final String value) {
        this.prefix = value;
    }
    
    public int getLevel() {
        return this.level;
    }
    
    public void setLevel(final int value) {
        this.level = value;
    }
    
    public String getSuffix() {
        if (this.suffix == null) {
            this.suffix = StringHelper.Empty;
        }
        return this.suffix;
    }
    
    public void setSuffix(final String value) {
        this.suffix = value;
    }
    
    public int getStartValue() {
        return this.startValue;
    }
    
    public void setStartValue(final int value) {
        this.startValue = value;
    }
    
    /**
     * Both texts start empty, while startValue and level default to 0.
     */
    public ListLevelFormat() {
        this.prefix = StringHelper.Empty;
        this.suffix = StringHelper.Empty;
    }
}
