/*
 * A TextRun2 subtype that adds nothing; its constructor forwards every argument to the superclass.
 */
package com.belvovio.viewer.internal.shapes;

class BoundedSource extends TextRun2 {

    BoundedSource(int start, int end, RenderContext2 targetRender,
            TextBody shapeObj) {
        super(start, end, targetRender, shapeObj);
    }

}
