package com.belvovio.viewer.internal.c.a.cd.g.brush2;

import com.belvovio.viewer.internal.c.a.cd.g.path.BaseElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.PathNode;
import com.belvovio.viewer.internal.c.a.cd.g.path.Spacer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Serializer for {@link Spacer}.
 */
class CheckBoxSerializer extends ControlSerializer {

    @Override
    protected String getTypeName() {
        return "CheckBox";
    }

    @Override
    public boolean matches(Element2 element) {
        // PathNode instances are rejected before the Spacer test, so they are never serialized as
        // a CheckBox even when they also pass that test.
        if (TypeHelper.isOfType(element, PathNode.class)) return false;

        return TypeHelper.isOfType(element, Spacer.class);
    }

    /**
     * Writes {@link Spacer} specific attributes to the given {@link WriteContext}.
     *
     * @param node   {@link Spacer} to write to the {@link WriteContext}.
     * @param writer Output {@link WriteContext}.
     */
    @Override
    protected void writeAttributes(BaseElement node, WriteContext writer) {
        Spacer element = TypeHelper.castTo(node, Spacer.class);
        // Value holds isEnabled and Size holds getWidth. readAttributes reads the same names into
        // setEnabled and setWidth.
        writer.getWriter().writeBooleanElement("Value", element.isEnabled());
        writer.getWriter().writeFloatElement("Size", element.getWidth());
    }

    /**
     * Writes style attributes of {@link Spacer} to the given {@link WriteContext}.
     * No style attributes are written for {@link Spacer}.
     *
     * @param node   {@link Spacer} to write to the {@link WriteContext}.
     * @param writer Output {@link WriteContext}.
     */
    @Override
    protected void writeStyle(BaseElement node, WriteContext writer) {
    }

    /**
     * Reads attributes of {@link Spacer} from the given {@link ElementReader}.
     *
     * @param baseElement Output {@link Spacer}.
     * @param reader      Input {@link ElementReader}.
     */
    @Override
    protected void readAttributes(BaseElement baseElement, ElementReader reader) {
        Spacer element = TypeHelper.castTo(baseElement, Spacer.class);

        // The false and 0 seeds only fill the holders. The element changes only when the reader
        // reports the entry present.
        boolean[] boolRefObject1 = {false};
        boolean hasValue = reader.read("Value", boolRefObject1);
        boolean value = boolRefObject1[0];
        if (hasValue) element.setEnabled(value);

        float[] floatRefObject = {0.0F};
        boolean hasSize = reader.read("Size", floatRefObject);
        float size = floatRefObject[0];
        if (hasSize) element.setWidth(size);
    }

    @Override
    protected BaseElement createNode() {
        return new Spacer();
    }
}
