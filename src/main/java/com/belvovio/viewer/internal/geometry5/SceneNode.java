/*
 * Represents a node in a transform hierarchy with a local matrix, a parent link, children and
 * integer indices. Every constructor runs through (name, parent), which resets transform to
 * identity and creates empty lists; the matrix overloads then copy the given transform in, so the
 * node never shares the caller's matrix.
 */
package com.belvovio.viewer.internal.geometry5;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@MarkerAttribute
public class SceneNode
{
    public String name;
    public Matrix4 transform = Matrix4.identity ().copy ();
    public SceneNode parent;

    public ItemList<SceneNode> children;
    public ItemList<Integer> indices;

    public SceneNode (String name)
    {
        // The cast selects the (String, SceneNode) overload; a bare null would also match (String,
        // Matrix4) and fail to compile.
        this (name, (SceneNode) null);
    }

    public SceneNode (String name, SceneNode parent)
    {
        this.name = name;
        // Only this node's parent field is set; the node is not added to parent.children here.
        this.parent = parent;
        Matrix4.identity ().copyTo (transform);
        children = new ItemList<> ();
        indices = new ItemList<> ();
    }

    public SceneNode (String name, Matrix4 transform)
    {
        this (name, transform, null);
    }

    public SceneNode (String name, Matrix4 transform, SceneNode parent)
    {
        this (name, parent);
        transform.copyTo (this.transform);
    }
}
