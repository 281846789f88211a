/*
 * Models an element with an optional borderBoxPr child and a content child named "e", read from
 * the reader or built in code. Both constructors make sure content is never null. writeTo can
 * therefore always write the "e" child under the "m" prefix, after borderBoxPr when that is
 * present.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class BorderBox extends XmlElementBase
    {
        private BorderSetElement borderBoxPr;
        private EffectListElement content;

        private static final StringIndexMap BORDER_BOX_PR_NAMES = new StringIndexMap("borderBoxPr", "e");

        public BorderBox(final XmlReader reader)
        {
            parseChildren(reader, new ChildHandler()
            {
                @Override
                public boolean handleChild(XmlReader childReader)
                {
                    switch (BORDER_BOX_PR_NAMES.indexOf(reader.getLocalName()))
                    {
                        case 0:
                            borderBoxPr = new BorderSetElement(reader);
                            return true;
                        case 1:
                            content = new EffectListElement(reader);
                            return true;
                        default:
                            return false;
                    }
                }
            });
            // When the source has no "e" child, an empty EffectListElement takes its place. A
            // document without e is therefore written back with an empty e rather than none.
            if (content == null)
            {
                content = new EffectListElement();
            }
        }

        /**
         * No setter for content exists, so this empty EffectListElement, reached through
         * getContent, is the one that writeTo writes.
         */
        public BorderBox()
        {
            content = new EffectListElement();
        }

        @Override
        public void writeTo(String currentNs, TransitionalUriWriter writer, String qName)
        {
            writer.addRelationship(currentNs, qName, null);
            // borderBoxPr must come before e. content needs no null check because both
            // constructors set it and nothing clears it.
            if (borderBoxPr != null)
                borderBoxPr.writeTo("m", writer, "borderBoxPr");
            content.writeTo("m", writer, "e");
            writer.writeEndElement();
        }

        public final void setBorderBoxPr(BorderSetElement borderBoxPr)
        {
            this.borderBoxPr = borderBoxPr;
        }

        public final BorderSetElement getBorderBoxPr()
        {
            return borderBoxPr;
        }

        public final EffectListElement getContent()
        {
            return content;
        }
    }
