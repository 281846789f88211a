/*
 * Holds the shared display state of a drawable object: level, title, grid size, hidden and locked
 * flags, depth, an item collection and a modified flag. Setting the level clears isDefault, and
 * getVisualState folds hidden and locked into one code. Disposal goes through releaseResources,
 * which disposes the backing body only when disposing is true; getBackingBody returns null here,
 * so that step has no effect unless a subclass returns a body.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.common.Disposer;
import com.belvovio.viewer.internal.shapes.common.Drawable;

class DrawingObject implements Drawable
{

    /**
     * True by default; cleared when the level is set.
     */
    boolean isDefault = true;

    protected int level = 0;

    protected String title = "";

    protected int columnCount = 1;

    protected int rowCount = 1;

    protected boolean hidden = false;

    protected boolean locked = false;

    public ChartStyle2 getBackingBody() {
        return null;
    }

    protected int depth = 0;

    protected NameList items;

    protected boolean modified = false;

    protected boolean disposed = false;

    public int getLevel()
    {
        return level;
    }

    /**
     * isDefault stays false afterwards, even if the level is set back to 0.
     */
    public void setLevel(int value)
    {
        level = value;
        isDefault = false;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String value)
    {
        title = value;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * Gets or sets a value indicating whether the object is locked. Default = false.
     */
    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Returns 1 when hidden, 2 when locked but not hidden, and 0 otherwise, so hidden takes
     * precedence when both are set.
     */
    int getVisualState() {
        if (isHidden())
            return 1;
        else if (isLocked())
            return 2;
        else
            return 0;
    }

    /**
     * Gets or sets the depth of this object. Default = 0.
     */
    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public RecordCollection getItems()
    {
        return items;
    }

    /**
     * A null title and an empty title both count as having no title.
     */
    boolean hasTitle()
    {
        if (title == null)
            return false;

        if (title.length() > 0)
            return true;

        return false;
    }

    boolean hasItems()
    {
        // Needs items to have been assigned, since the field has no initial value.
        return items.getCount() > 0;
    }

    public boolean isModified()
    {
        return modified;
    }

    public void setModified(boolean value)
    {
        modified = value;
    }

    /**
     * Checks whether the title is a valid name for the object.
     */
    public boolean hasValidTitle()
    {
        return MathUtil.isValidName(getTitle());
    }

    protected void releaseResources(boolean disposing)
    {
        // The disposed guard makes every call after the first do nothing, whatever the disposing
        // argument.
        if (!disposed)
        {
            if (disposing)
            {
                if (getBackingBody() != null)
                    getBackingBody().dispose();
            }
            disposed = true;
        }
    }

    @Override
    public void dispose()
    {
        releaseResources(true);
        Disposer.markDisposed(this);
    }
}
