/*
 * Holds a named spec with an enabled flag, an optional label and a cell type; the shorter
 * constructors default enabled to true and label to null.
 */
package com.belvovio.viewer.internal.core.engine.toolkit.system.net;

public class BlendSpec {
    private String name;
    private boolean enabled;
    private String label;
    /**
     * No constructor sets this, so it stays null until package code calls setCellType.
     */
    private CellType cellType;

    public BlendSpec(String name) {
        this(name, true);
    }

    public BlendSpec(String name, boolean enabled) {
        this(name, enabled, null);
    }

    public BlendSpec(String name, boolean enabled, String label) {
        this.name = name;
        this.enabled = enabled;
        this.label = label;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    CellType getCellType() {
        return cellType;
    }

    void setCellType(CellType cellType) {
        this.cellType = cellType;
    }
}
