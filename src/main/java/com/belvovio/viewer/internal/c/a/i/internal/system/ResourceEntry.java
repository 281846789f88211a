/*
 * Holds a fixed description of one resource: created and modified times as Handle values, a name,
 * a CellType kind, a size and a display name. All values come in through the single constructor
 * and are exposed only by getters, and toString returns the display name.
 */
package com.belvovio.viewer.internal.c.a.i.internal.system;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle;

public class ResourceEntry {
    //region Members
    private Handle createdTime = new Handle(0L);
    private Handle modifiedTime = new Handle(0L);
    private String name;
    private CellType kind;
    private int size;
    private String displayName;
    //endregion

    //region Constructors
    public ResourceEntry(Handle createdTime, Handle modifiedTime, String name, CellType kind,
                         int size, String displayName) {
        // These assignments always replace the zero Handle initializers, since this is the only
        // constructor, even when a null is passed.
        this.createdTime = createdTime;
        this.modifiedTime = modifiedTime;
        this.name = name;
        this.kind = kind;
        this.size = size;
        this.displayName = displayName;
    }
    //endregion

    //region Properties
    public Handle getCreatedTime() {
        return createdTime;
    }

    public Handle getModifiedTime() {
        return modifiedTime;
    }

    public String getName() {
        return name;
    }

    public CellType getKind() {
        return kind;
    }

    public int getSize() {
        return size;
    }

    public String getDisplayName() {
        return displayName;
    }
    //endregion

    //region Override methods
    @Override
    public String toString() {
        return getDisplayName();
    }
    //endregion
}
