/*
 * Serializes PathNode elements under the tag RadioButton. It inherits everything else from
 * CheckBoxSerializer and overrides only the tag name, the type test and the node it creates.
 */
package com.belvovio.viewer.internal.c.a.cd.g.brush2;

import com.belvovio.viewer.internal.c.a.cd.g.path.BaseElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.PathNode;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

class RadioButtonSerializer extends CheckBoxSerializer {

    @Override
    protected String getTypeName() {
        return "RadioButton";
    }

    @Override
    public boolean matches(Element2 node) {
        // The type test checks for PathNode, so this serializer claims only PathNode instances.
        return TypeHelper.isInstanceOf(node, PathNode.class);
    }

    @Override
    protected BaseElement createNode() {
        return new PathNode();
    }
}
