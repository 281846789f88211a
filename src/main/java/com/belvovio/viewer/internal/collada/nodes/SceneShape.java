/*
 * Wraps a parsed Scene element directly on ElementBase, with no settings or material of its own,
 * and supplies a new SceneImporter per createDrawable call.
 */
package com.belvovio.viewer.internal.collada.nodes;

import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Scene;
import com.belvovio.viewer.internal.c.a.cd.g.geometry2.SceneImporter;
import com.belvovio.viewer.internal.c.a.cd.g.geometry2.ShapeConverter;

public class SceneShape extends ElementBase
{
    public SceneShape(Scene scene)
    {
        super(scene);
    }

    @Override
    public ShapeConverter createDrawable()
    {
        return new SceneImporter();
    }
}
