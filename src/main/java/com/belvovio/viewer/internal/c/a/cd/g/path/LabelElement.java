/*
 * Element that carries a text label, an integer level and a position, and is visited through
 * visitLabel only while visible.
 */
package com.belvovio.viewer.internal.c.a.cd.g.path;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@MarkerAttribute
public class LabelElement extends Element2 {
    private final int level;
    private final String label;

    public LabelElement(Vector3 position, int level, String label) {
        // The field initializer for position runs before this body, so the copy has a target.
        // setPosition, by contrast, keeps the caller's instance.
        position.copyTo(this.position);
        this.level = level;
        this.label = label;
    }

    @Override
    public void accept(ElementVisitor visitor) {
        if (isVisible()) {
            visitor.visitLabel(this);
        }
    }

    private Vector3 position = Vector3.create();

    public Vector3 getPosition() {
        return position;
    }

    public void setPosition(Vector3 value) {
        position = value;
    }

    public int getLevel() {
        return level;
    }

    public String getLabel() {
        return label;
    }
}
