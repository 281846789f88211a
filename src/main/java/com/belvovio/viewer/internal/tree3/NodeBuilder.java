/*
 * Receives parse callbacks from ResourceParser and forwards them to a PropertyReader, which builds
 * the paths.Node2 tree. beginRoot clears the result, and endRoot copies the reader's result.
 * getResult is therefore null until the root element has closed. Resource callbacks go to the
 * reader's resource store.
 */
package com.belvovio.viewer.internal.tree3;

import com.belvovio.viewer.internal.c.a.i.internal.attributes.ElementHandler;
import com.belvovio.viewer.internal.c.a.i.internal.attributes.PropertyReader;
import com.belvovio.viewer.internal.c.a.i.internal.paths.Node2;
import com.belvovio.viewer.internal.c.a.i.internal.xml.Token;

class NodeBuilder implements ResourceHandler
{
    private PropertyReader target;
    private Node2 result;

    public NodeBuilder(PropertyReader result)
    {
        this.target = result;
    }

    public Node2 getResult()
    {
        return this.result;
    }

    @Override
    public void beginRoot()
    {
        this.result = null;
    }

    @Override
    public void endRoot()
    {
        result = this.target.getResult();
    }

    @Override
    public void startElement(Token token)
    {
        String name = token.getName();
        // Elements whose name has a registered handler open a node that carries the handler; all
        // other elements open a plain node.
        ElementHandler handler = this.target.findHandlerByName(name);
        Attributes attributes = readAttributes(token);
        if (handler != null)
        {
            target.beginNodeWithContext(name, attributes, handler);
        }
        else
        {
            target.beginNode(name, attributes);
        }
    }

    @Override
    public void endElement(Token token)
    {
        this.target.endNode();
    }

    @Override
    public void text(String value)
    {
        // Text content is passed to the reader through setNodeName.
        this.target.setNodeName(value);
    }

    @Override
    public void addResource(int id, byte[] value)
    {
        this.target.getResources().addResource(id, value);
    }

    /**
     * Reads the token's attributes in order, pairing each name with getValue, then calls
     * endAttributes once all of them are consumed.
     */
    private static Attributes readAttributes(Token token)
    {
        Attributes res = new Attributes();

        while (token.hasMoreAttributes())
        {
            res.addAttribute(new Attribute(token.getAttributeName(), token.getValue()));
        }

        token.endAttributes();
        return res;
    }
}
