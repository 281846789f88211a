/*
 * Describes which item indices to pick from a RenderContext2 and resolves that choice into an
 * IndexTracker. Kind 0 carries an explicit index array, while kinds 1 to 3 are the shared
 * instances made in the static block.
 */
package com.belvovio.viewer.internal.shapes;

public class SelectionMode
{
    private int kind;
    private IndexTracker indices;
    private static SelectionMode ALL;
    private static SelectionMode VISIBLE_ONLY;
    private static SelectionMode SELECTED;
    
    private SelectionMode(final int kind) {
        this.kind = kind;
    }
    
    public SelectionMode(final int[] array) {
        this(0);
        this.indices = new IndexTracker(array);
    }
    
    public static SelectionMode getAll() {
        return SelectionMode.ALL;
    }
    
    public static SelectionMode getVisible() {
        return SelectionMode.VISIBLE_ONLY;
    }
    
    /**
     * Kind 0 returns its stored tracker itself rather than a copy. Kind 1 yields only the active
     * index, 2 the visible items and 3 every item, each in a new tracker.
     */
    IndexTracker resolve(final RenderContext2 renderContext2) {
        IndexTracker indices;
        switch (this.kind) {
            case 0: {
                indices = this.indices;
                break;
            }
            case 1: {
                indices = new IndexTracker();
                indices.add(renderContext2.getActiveIndex());
                break;
            }
            case 2:
            case 3: {
                indices = new IndexTracker();
                for (int i = 0; i < renderContext2.getCount(); ++i) {
                    // Kind 3 passes every index here; kind 2 keeps only items whose isVisible is
                    // true.
                    if (this.kind != 2 || renderContext2.getItem(i).isVisible()) {
                        indices.add(i);
                    }
                }
                break;
            }
            default: {
                throw new IllegalArgumentException("Invalid type: " + this.kind);
            }
        }
        return indices;
    }
    
    static {
        SelectionMode.ALL = new SelectionMode(3);
        SelectionMode.VISIBLE_ONLY = new SelectionMode(2);
        SelectionMode.SELECTED = new SelectionMode(1);
    }
}
