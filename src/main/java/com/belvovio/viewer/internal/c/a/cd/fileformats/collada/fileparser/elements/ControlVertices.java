/*
 * Holds a list of local inputs plus extra blocks, each as an array stored and returned by
 * reference; it keeps the base createGeometry, so it builds no node of its own.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.libraries.drawing.cd.core.serialization.ClassSpec;
import com.belvovio.viewer.internal.libraries.drawing.cd.core.serialization.GeometrySpec;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@MarkerAttribute

@ClassSpec
public class ControlVertices extends ColladaElement {
    /**
     * The setter keeps the caller's array, so edits made to it after the call appear through
     * getInput.
     */
    private InputLocal[] input;
    private Extra[] extra;

    @GeometrySpec(name = "input")
    public final InputLocal[] getInput() {
        return input;
    }

    @GeometrySpec(name = "input")
    public final void setInput(InputLocal[] value) {
        input = value;
    }



    @GeometrySpec(name = "extra")
    public final Extra[] getExtra() {
        return extra;
    }

    @GeometrySpec(name = "extra")
    public final void setExtra(Extra[] value) {
        extra = value;
    }
}
