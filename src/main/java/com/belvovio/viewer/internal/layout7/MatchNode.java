/*
 * Shape node of type 14 that matches by passing the visitor's result for itself to matchesNode.
 */
package com.belvovio.viewer.internal.layout7;

class MatchNode extends ShapeNode6
{
    MatchNode(DocumentModel drawing, int referenceId, int timestamp)
    {
        super(drawing, referenceId, timestamp);
    }

    @Override
    public boolean accept(NodeVisitor3 visitor) throws Exception
    {
        return matchesNode(visitor.visit(this));
    }

    @Override
    public int getNodeType()
    {
        return 14;
    }
}
