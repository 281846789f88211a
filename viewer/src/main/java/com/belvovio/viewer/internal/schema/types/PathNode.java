/*
 * Node in a parent-linked chain that holds a name and a start and end index. Its fields are public
 * and are first assigned by the constructor.
 */
package com.belvovio.viewer.internal.schema.types;

public class PathNode {
    public String name;
    public int startIndex;
    public int endIndex;
    public PathNode parent;

    public PathNode(PathNode parent, String name, int startIndex, int endIndex) {
        this.name = name;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.parent = parent;
    }
}
