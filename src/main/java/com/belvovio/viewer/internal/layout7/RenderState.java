/*
 * A plain bag of rendering flags, sizes, opacity and a style handler. copy() duplicates it through
 * Object.clone, so the copy shares the same style reference.
 */
package com.belvovio.viewer.internal.layout7;

final class RenderState implements Cloneable {
    float opacity;
    boolean hidden;
    boolean locked;
    boolean visible;
    int height;
    int width;
    ImageSavingHandler style;
    boolean enabled;

    final RenderState copy() {
        return (RenderState) this.memberwiseClone();
    }

    private Object memberwiseClone() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
