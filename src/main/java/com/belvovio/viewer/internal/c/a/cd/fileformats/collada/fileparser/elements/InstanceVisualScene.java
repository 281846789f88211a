/*
 * Keeps the data inherited from InstanceWithExtra and overrides only createGeometry, so this
 * instance builds a visual-scene node when geometry is requested.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.collada.nodes.ElementBase;
import com.belvovio.viewer.internal.collada.nodes.VisualSceneNode;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@MarkerAttribute
public class InstanceVisualScene extends InstanceWithExtra {
    /**
     * Each call constructs a new VisualSceneNode around this element.
     */
    @Override
    public ElementBase createGeometry() {
        return new VisualSceneNode(this);
    }
}
