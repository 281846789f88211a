/*
 * Groups child nodes under an optional transform, stroke node and clip. Visiting the group calls
 * visitGroupEnter, then walks the children, then calls visitGroupExit, so a visitor can push state
 * for the group and pop it afterwards. The group owns its stroke node: release also releases the
 * stroke before the base class releases the children.
 */
package com.belvovio.viewer.internal.shapes4;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CalendarMarker;
import com.belvovio.viewer.internal.paint4.Fill;

@CalendarMarker
public class StyledGroup extends CompositeNode implements Styled, Cloneable {

    private Fill transform;
    private TextNode stroke;
    private Clip clip;

    @Override
    public void accept(NodeVisitor visitor) {
        // Enter and exit bracket the child walk, so visitors such as BoundsVisitor can rely on the
        // pushes and pops pairing up.
        visitor.visitGroupEnter(this);
        super.accept(visitor);
        visitor.visitGroupExit(this);
    }

    @Override
    public Fill getTransform() {
        return this.transform;
    }

    public void setTransform(Fill value) {
        // Stores the reference without copying, so later changes to that Fill affect this group.
        this.transform = value;
    }

    @Override
    public TextNode getStroke() {
        return this.stroke;
    }

    public void setStroke(TextNode value) {
        this.stroke = value;
    }

    public Clip getClip() {
        return this.clip;
    }

    public void setClip(Clip value) {
        this.clip = value;
    }

    public void dispose() {
        // The public entry point for release, which is package-private.
        this.release();
    }

    @Override
    void release() {
        // The disposed guard stops a second call from releasing the stroke twice.
        if (this.disposed) {
            return;
        }
        this.clip = null;
        this.transform = null;
        if (this.stroke != null) {
            // The stroke is released here, and the children are released by CompositeNode.release
            // through super.
            this.stroke.release();
        }
        this.stroke = null;
        super.release();
    }
}
