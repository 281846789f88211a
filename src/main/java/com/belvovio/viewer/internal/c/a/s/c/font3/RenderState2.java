/*
 * Holds the mutable drawing state used while rendering: layout contexts, direction vectors, dash
 * settings, an operand stack, pending operations and coordinate interpolators, each given a
 * default by the constructor.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.common.dotnet.system.collections.Dictionary2;

class RenderState2 {
    LayoutContext ctxMain;
    Vector2 tangent;
    Vector2 normal;
    Vector2 baseDir;
    boolean visible;
    int blendMode;
    int clipMode;
    int strokeWidth;
    LayoutContext ctxFill;
    LayoutContext ctxStroke;
    LayoutContext ctxText;
    LayoutContext ctxClip;
    int dashPhase = 0;
    double[] dashArray;
    PsStack valueStack;
    Dictionary2 pendingOps;
    int miterLimit;
    int layerCount;
    int renderFlags;
    double flatness;
    double shiftX;
    double shiftY;
    Interpolator interpolatorX;
    Interpolator interpolatorY;
    boolean clipEnabled = false;

    /**
     * All five context fields get one shared LayoutContext built from the element's data, so a
     * change made through any of them is seen through all. They stay null until this method runs.
     */
    public final void setFace(Element3 value) {
        this.ctxMain = (this.ctxFill = (this.ctxStroke = (this.ctxText = (this.ctxClip = new LayoutContext((Accumulator) value.getData())))));
    }

    public RenderState2() {
        this.valueStack = new PsStack();
        this.pendingOps = new Dictionary2();
        this.dashArray = new double[4];

        for (int i = 0; i < 4; ++i) {
            this.dashArray[i] = 0.0;
        }

        // Each of the three direction vectors starts from (1, 0).
        this.tangent = new Vector2();
        this.tangent.normalize(1.0, 0.0);
        this.normal = new Vector2();
        this.normal.normalize(1.0, 0.0);
        this.baseDir = new Vector2();
        this.baseDir.normalize(1.0, 0.0);
        this.interpolatorX = new AdditiveOperation();
        this.interpolatorY = new AdditiveOperation();
        this.shiftX = 0.0;
        this.shiftY = 0.0;
        this.visible = true;
        this.blendMode = 1;
        this.miterLimit = 1;
        this.strokeWidth = 1;
    }
}
