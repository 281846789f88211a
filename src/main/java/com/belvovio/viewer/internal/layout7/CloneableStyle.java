/*
 * Base for style objects that carry line and fill settings. deepCopy clones the object field by
 * field through Object.clone, then replaces the line and fill references with their own copies. A
 * copy can then be edited without changing the original's settings.
 */
package com.belvovio.viewer.internal.layout7;

abstract class CloneableStyle implements Cloneable
{
    private StyleDefinition lineInfo;
    private CloneableState fillInfo;
    
    abstract int getKind();
    
    final CloneableStyle deepCopy() {
        final CloneableStyle cloneableStyle = (CloneableStyle)this.memberwiseClone();
        if (this.lineInfo != null) {
            cloneableStyle.lineInfo = this.lineInfo.copy();
        }
        if (this.fillInfo != null) {
            cloneableStyle.fillInfo = this.fillInfo.copy();
        }
        return cloneableStyle;
    }
    
    final CloneableState getFillInfo() {
        return this.fillInfo;
    }
    
    final void setFillInfo(final CloneableState fillInfo) {
        this.fillInfo = fillInfo;
    }
    
    final StyleDefinition getLineInfo() {
        return this.lineInfo;
    }
    
    final void setLineInfo(final StyleDefinition lineInfo) {
        this.lineInfo = lineInfo;
    }
    
    /**
     * Object.clone can't refuse here because the class implements Cloneable. The checked exception
     * is still wrapped as IllegalStateException.
     */
    private Object memberwiseClone() {
        try {
            return this.clone();
        }
        catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
