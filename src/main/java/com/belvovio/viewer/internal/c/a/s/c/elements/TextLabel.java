/*
 * Reads a text label element: an optional text:label attribute and its text content. The content
 * is gathered by walking the reader's nodes by hand up to the matching end node, skipping any
 * child elements. writeTo writes the label and the text back when they are set.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TextLabel extends XmlElementBase
{
   private String label;
   private String text;

   public TextLabel(XmlReader reader)
   {
       parseAttributes(reader, new AttributeHandler()
        {
           @Override
           public boolean handleAttribute(String name, String value)
           {
               switch (TextLabel.ATTRIBUTES.indexOf(name))
               {
                   case 0:
                       {
                           TextLabel.this.label = value;
                           return true;
                       }
                   default:
                       return false;
               }
           }
        });
       // An empty element has no content to walk, so text stays null.
       if (reader.isEmpty())
           return;
       String startName = reader.getLocalName();
       // When 1, the next loop test stays on the current node, unless it is an end node, rather
       // than calling hasMoreNodes.
       int skipped = 0;
       // After a skipped child element the reader already stands on the next node.
       while ((skipped != 0 && !reader.isEnd()) || reader.hasMoreNodes())
       {
           // Stops at a type-15 node whose local name equals the starting element's name.
           if (reader.getNodeType() == 15 && StringUtil.equals(reader.getLocalName(), startName))
               break;
           skipped = 0;
           if (reader.getNodeType() == 1)
           {
               // ATTRIBUTES holds only text:label, so every child element takes the default branch
               // and is skipped. Only the text around child elements is collected.
               switch (TextLabel.ATTRIBUTES.indexOf(reader.getLocalName()))
               {
                   default:
                       reader.skip();
                       skipped = 1;
                       continue;
               }
           }
           // Text from node types 3, 13 and 14 is appended in order, so "a" followed by "b" gives
           // "ab".
           if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14)
               text = StringUtil.append(text, reader.getText());
       }
   }

   public TextLabel()
   {
   }

   @Override
   public void writeTo(String prefix, TransitionalUriWriter writer, String name)
   {
       writer.addRelationship(prefix, name, null);
       if (this.label != null)
           writer.setAttribute("text:label", this.label);
       // The attribute is set before the text is written.
       if (this.text != null)
           writer.writeText(this.text);
       writer.endElement();
   }

   private static final StringIndexMap ATTRIBUTES = new StringIndexMap("text:label");
}
