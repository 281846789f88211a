/*
 * Describes a vertices element: its inputs, extras, and id and name attributes, stored as plain
 * fields behind final getters and setters. Unlike the primitive and scene classes in this package,
 * it does not override createGeometry.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.serialization.AttributeField;
import com.belvovio.viewer.internal.c.a.cd.g.serialization.ElementField;
import com.belvovio.viewer.internal.c.a.cd.g.serialization.TypeDeclaration;

@MarkerAttribute()
@TypeDeclaration(d = "vertices_type")
public class Vertices extends ColladaElement {
    /**
     * The inputs use InputLocal, a different type from the InputLocalOffset used by triangles,
     * trifans, tristrips and wires.
     */
    private InputLocal[] input;
    private Extra[] extra;
    private String id;
    private String name;

    @ElementField(b = "input")
    public final InputLocal[] getInput() {
        return input;
    }

    @ElementField(b = "input")
    public final void setInput(InputLocal[] value) {
        input = value;
    }

    @ElementField(b = "extra")
    public final Extra[] getExtra() {
        return extra;
    }

    @ElementField(b = "extra")
    public final void setExtra(Extra[] value) {
        extra = value;
    }

    /**
     * The id attribute is typed ID and stored as given, and its uniqueness is not checked here.
     */
    @AttributeField(b = "ID", a = "id")
    public final String getId() {
        return id;
    }

    @AttributeField(b = "ID", a = "id")
    public final void setId(String value) {
        id = value;
    }

    @AttributeField(b = "token", a = "name")
    public final String getName() {
        return name;
    }

    @AttributeField(b = "token", a = "name")
    public final void setName(String value) {
        name = value;
    }
}
