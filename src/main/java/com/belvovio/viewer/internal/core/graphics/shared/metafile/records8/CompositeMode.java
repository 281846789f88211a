/*
 * Extends the data-size record with two long values and an array of renderables. The constructor
 * copies the data size from its source. Equality and hashing cover the inherited data size first,
 * then both longs, then the renderable array.
 */
package com.belvovio.viewer.internal.core.graphics.shared.metafile.records8;

import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.c.a.s.c.model.GeometryHelper;
import com.belvovio.viewer.internal.render.base.BaseRenderable;

public class CompositeMode extends ColorConvertingConverter {
    private long primaryValue;
    private long secondaryValue;
    private BaseRenderable[] renderables;

    public CompositeMode(ColorConvertingConverter source) {
        super(source);
        // The data size is set from the source after the super constructor runs, so the new record
        // starts with the same size as its source.
        setDataSize(source.getDataSize());
    }

    public final long getPrimaryValue() {
        return this.primaryValue;
    }

    public final void setPrimaryValue(long value) {
        this.primaryValue = value;
    }

    public final long getSecondaryValue() {
        return this.secondaryValue;
    }

    public final void setSecondaryValue(long value) {
        this.secondaryValue = value;
    }

    protected final boolean fieldsEqual(CompositeMode other) {
        // The comparison short-circuits in order: the inherited fields including data size, then
        // primaryValue, secondaryValue, and finally the renderables through
        // GeometryHelper.arraysEqual.
        return super.fieldsEqual(other) && this.primaryValue == other.primaryValue &&
                this.secondaryValue == other.secondaryValue
                && GeometryHelper.arraysEqual(this.renderables, other.renderables);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            // The runtime types must match exactly, so a plain ColorConvertingConverter never
            // equals a CompositeMode.
            return false;
        }
        return fieldsEqual((CompositeMode) obj);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Each long is cast to int before mixing, so only its low 32 bits count. For example, a
        // primaryValue of 4294967297 hashes like 1.
        result = (result * 397) ^ ((int) this.primaryValue);
        result = (result * 397) ^ ((int) this.secondaryValue);
        // A null renderables array contributes 0; otherwise the hash of its SystemArray wrapper is
        // mixed in.
        result = (result * 397) ^ ((this.renderables != null) ? SystemArray.wrap(this.renderables).hashCode() : 0);
        return result;
    }
}
