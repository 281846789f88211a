/*
 * Wraps a parsed Node element and keeps one Matrix4x4 settings value for settings consumers. Each
 * createDrawable call hands out a fresh ColladaNodeVisitor.
 */
package com.belvovio.viewer.internal.collada.nodes;

import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Node;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.SettingsAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.geometry2.ColladaNodeVisitor;
import com.belvovio.viewer.internal.c.a.cd.g.geometry2.ShapeConverter;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;

public class NodeShape extends ElementBase implements SettingsAccessor
{
    /**
     * Null until setSettings is called; nothing in this class fills it from the node.
     */
    private Matrix4x4 source;

    public NodeShape(Node node)
    {
        super(node);
    }

    @Override
    public final Matrix4x4 getSettings() { return this.source; }

    /**
     * Sets the node settings.
     *
     * @param value The settings
     */
    @Override
    public final void setSettings(Matrix4x4 value) { this.source = value; }

    @Override
    public ShapeConverter createDrawable()
    {
        // A new visitor on every call, so callers never share converter state.
        return new ColladaNodeVisitor();
    }
}
