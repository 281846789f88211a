/*
 * Pairs a MeshData source with an IPathSink target; the constructor sets both through private
 * setters, and after that they can only be read, so a Binding never changes once built.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.geometry.IPathSink;

class Binding {
    public Binding(MeshData meshData, IPathSink bezier) {
        {
            this.setSource(meshData);
            this.setTarget(bezier);
        }
    }
    private MeshData source;
    public final MeshData getSource() {
        return this.source;
    }
    private void setSource(MeshData value) {
        this.source = value;
    }
    private IPathSink target;
    public final IPathSink getTarget() {
        return this.target;
    }
    private void setTarget(IPathSink value) {
        this.target = value;
    }
}
