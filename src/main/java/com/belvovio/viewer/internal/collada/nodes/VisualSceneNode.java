/*
 * Wraps a parsed InstanceVisualScene element with no extra state, so a visual scene instance is
 * handled like the other nodes; createDrawable returns a new VisualSceneConverter each time.
 */
package com.belvovio.viewer.internal.collada.nodes;

import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.InstanceVisualScene;
import com.belvovio.viewer.internal.c.a.cd.g.geometry2.ShapeConverter;
import com.belvovio.viewer.internal.core.imaging.cad.rendering.geometry2.VisualSceneConverter;

public class VisualSceneNode extends ElementBase {

    public VisualSceneNode(InstanceVisualScene Obj) {
        super(Obj);
    }

    @Override
    public ShapeConverter createDrawable() {
        return new VisualSceneConverter();
    }
}
