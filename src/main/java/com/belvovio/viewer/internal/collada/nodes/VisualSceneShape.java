/*
 * Wraps a parsed VisualScene element on ElementBase, without settings, material or style fields.
 * Each createDrawable call returns a new VisualSceneProcessor.
 */
package com.belvovio.viewer.internal.collada.nodes;

import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.VisualScene;
import com.belvovio.viewer.internal.c.a.cd.g.geometry2.ShapeConverter;
import com.belvovio.viewer.internal.c.a.cd.g.geometry2.VisualSceneProcessor;

public class VisualSceneShape extends ElementBase
{
    public VisualSceneShape(VisualScene scene)
    {
        super(scene);
    }

    @Override
    public ShapeConverter createDrawable()
    {
        return new VisualSceneProcessor();
    }
}
