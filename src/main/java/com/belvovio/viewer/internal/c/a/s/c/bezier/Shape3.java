/*
 * Container element that adds a transform matrix, a border path, a FontKey effect and a Color2
 * value. The transform and border getters implement Transformable. The scaler scales the transform
 * in place, replaces the effect with a scaled copy, and walks the border as its own tree, so all
 * three may be null.
 */
package com.belvovio.viewer.internal.c.a.s.c.bezier;

import com.belvovio.viewer.internal.c.a.s.c.color.Color2;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;

public class Shape3 extends Container2 implements Transformable, Cloneable {
    private Matrix2 transform;
    private Path2 border;
    private FontKey effect;
    private Color2 kind;

    @Override
    public final Matrix2 getTransform() {
        return transform;
    }

    public final void setTransform(Matrix2 value) {
        transform = value;
    }

    @Override
    public final Path2 getBorder() {
        return border;
    }

    public final void setBorder(Path2 value) {
        border = value;
    }

    public final FontKey getEffect() {
        return effect;
    }

    public final void setEffect(FontKey value) {
        effect = value;
    }

    public final Color2 getKind() {
        return kind;
    }

    public final void setKind(Color2 value) {
        kind = value;
    }
}
