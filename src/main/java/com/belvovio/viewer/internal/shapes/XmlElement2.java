/*
 * An element node that renders itself as markup: the opening tag with each attribute as
 * key="value", then each child in list order, then its own text and the closing tag; appendTo
 * builds into the array's first slot, writeTo into the writer's text.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;

class XmlElement2 extends NodeGroup
{

    public final String text;

    ArrayList attributes = new ArrayList();

    XmlElement2(String name, String text)
    {
        this.name = name;
        // Null or empty text becomes an empty string, so the closing output never contains "null".
        if (text == null || text.length() == 0)
            this.text = "";
        else
            this.text = text;
    }

    @Override
    void appendTo(String[] writer)
    {
        writer[0] += "<" + name;

        for (NameValuePair attr : (ArrayList<NameValuePair>) attributes)
        {
            writer[0] += " " + attr.key + "=\"" + attr.value + "\"";
        }

        writer[0] += ">";

        for (NodeGroup n : (Iterable<NodeGroup>) children)
            n.appendTo(writer);

        // Text follows the children, so a child b with text x gives <a><b></b>x</a>.
        writer[0] += text + "</" + name + ">";
    }

    @Override
    void writeTo(StreamWriter2 writer) throws Exception
    {
        writer.text += "<" + name;

        for (NameValuePair attr : (ArrayList<NameValuePair>) attributes)
        {
            writer.text += " " + attr.key + "=\"" + attr.value + "\"";
        }

        writer.text += ">";

        for (NodeGroup n : (Iterable<NodeGroup>) children)
            n.writeTo(writer);

        writer.text += text + "</" + name + ">";
    }
}
