/*
 * Groups one rendering step's data: an int kind, start and end ModelValue states, a Metrics held
 * as path, a Paragraph held as transform and a Matrix2 held as pattern. All fields are plain
 * references set independently, and toString prints them through ObjectStringifier.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.structures;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.ObjectStringifier;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Matrix2;

public class RenderNode {
    /**
     * Zero until set, and the class does not restrict it to any particular code set.
     */
    private int kind;
    /**
     * Start and end states are separate references and may be null. The setters do not copy them,
     * so one ModelValue can be shared between nodes.
     */
    private ModelValue startState;
    private ModelValue endState;
    private Metrics path;
    private Paragraph transform;
    private Matrix2 pattern;

    public final int getKind() {
        return this.kind;
    }

    public final void setKind(int kind) {
        this.kind = kind;
    }

    public final ModelValue getStartState() {
        return this.startState;
    }

    public final void setStartState(ModelValue startState) {
        this.startState = startState;
    }

    public final ModelValue getEndState() {
        return this.endState;
    }

    public final void setEndState(ModelValue endState) {
        this.endState = endState;
    }

    public final Metrics getPath() {
        return this.path;
    }

    public final void setPath(Metrics path) {
        this.path = path;
    }

    public final Paragraph getTransform() {
        return this.transform;
    }

    public final void setTransform(Paragraph transform) {
        this.transform = transform;
    }

    public final Matrix2 getPattern() {
        return this.pattern;
    }

    public final void setPattern(Matrix2 pattern) {
        this.pattern = pattern;
    }

    @Override
    public String toString() {
        return ObjectStringifier.describeFields(this);
    }
}
