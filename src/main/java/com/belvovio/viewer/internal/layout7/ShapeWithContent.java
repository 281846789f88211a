/*
 * Document part that marks itself initialized at construction and carries a Matrix3 content value,
 * which stays null until setContent is called.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.layout7.internal.Matrix3;
import com.belvovio.viewer.internal.crypto.internal.RenderContext2;

class ShapeWithContent extends DocumentPart3 {
    private Matrix3 content;

    ShapeWithContent(BoundsRect bounds, RenderContext2 octreeNode) {
        super(bounds, octreeNode);
        this.initialized = true;
    }

    final Matrix3 getContent() {
        return content;
    }

    final void setContent(Matrix3 value) {
        content = value;
    }
}
