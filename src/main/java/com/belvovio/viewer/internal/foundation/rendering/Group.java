/*
 * A container node that adds grouping state on top of the child list inherited from DeferredEntry:
 * a tag, clip and inversion flags, a level, a mask record and renderer options. It also brackets
 * its children with visitor group callbacks.
 */
package com.belvovio.viewer.internal.foundation.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.apsrender.ApsGraphicsRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;

@MarkerAttribute
public class Group extends DeferredEntry {
    private Object tag;
    private boolean clipped;
    private boolean inverted;
    private int level;
    /**
     * Defaults to MaskRecord.None rather than null.
     */
    private MaskRecord mask = MaskRecord.None;
    private GroupRenderer.GroupOptions options;

    /**
     * Each child goes through add, so its parent becomes this group.
     */
    public Group(ApsNode... children) {
        for (ApsNode child : children)
            add(child);
    }
    public Group(){}

    @Override
    public void accept(RenderVisitor visitor) {
        // The result of visitGroup decides whether the children and endVisitGroup run. Both
        // callbacks fire even when display is off, because the inherited accept checks that flag
        // only for the children.
        if (visitor.visitGroup(this)) {
            super.accept(visitor);
            visitor.endVisitGroup(this);
        }
    }

    @Override
    public void accept(ApsGraphicsRenderer visitor) {
        if (visitor.visitGroup(this)) {
            super.accept(visitor);
            visitor.endVisitGroup(this);
        }
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }


    public boolean isClipped() {
        return clipped;
    }
    public void setClipped(boolean clipped) {
        this.clipped = clipped;
    }
    public boolean isInverted() {
        return inverted;
    }
    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public MaskRecord getMask() {
        return mask;
    }

    public void setMask(MaskRecord mask) {
        this.mask = mask;
    }

    public GroupRenderer.GroupOptions getOptions() {
        return options;
    }

    public void setOptions(GroupRenderer.GroupOptions options) {
        this.options = options;
    }
}
