package com.belvovio.viewer.internal.c.a.pd.internal.doc.ml;

import com.belvovio.viewer.internal.c.a.pd.internal.xml.XmlBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class XmlWordSerializer {
    private XmlBuilder xmlBuilder;

    public boolean getToFo() {
        return this.toFo;
    }

    public void setToFo(boolean value) {
        this.toFo = value;
    }

    private boolean toFo = false;

    public XmlBuilder getXmlBuilder() {
        return this.xmlBuilder;
    }

    public void setXmlBuilder(XmlBuilder value) {
        this.xmlBuilder = value;
    }

    private Stack<XmlElement2> elementStack = new Stack<XmlElement2>();

    private XmlElement2 peekElement() {
        return elementStack.size() > 0 ? elementStack.peek() : null;
    }

    public boolean startElement(XmlWordElement element) {
        if (element == null || element.getProperties() == null && element.getValue() == null) {
            return false;
        }
        if (toFo && element.getProperties() != null || element.getValue() == null) {
            IXmlWordProperties node = element.getProperties();
            XmlWordAttribute[] attributes = node.getAttributes();
            if (toFo || (attributes.length != 0 || node.getElements().length != 0)) {
                boolean wordT = "t".equals(element.getName()) && "w".equals(element.getPrefix());
                if (wordT) {
                    if (!(attributes.length > 0 && attributes[0].getValue() != null && "innertext".equals(attributes[0].getName()) && StringHelper.contains(attributes[0].getValue(), "\t"))) wordT = false;
                }
                if (wordT) {
                    // Split the text at tab characters, writing each tab as a separate w:tab element
                    TextBuilder sb = new TextBuilder();
                    for (int i = 0; i < attributes[0].getValue().length(); ++i) {
                        char ch = attributes[0].getValue().charAt(i);
                        if (ch != '\u0009')
                            sb.append(ch);
                        else {
                            if (sb.getLength() > 0) {
                                xmlBuilder.writeElementString(element.getPrefix(), element.getName(), element.getNs(), sb.toString());
                                sb.setLength(0);
                                sb.setCapacity(0);
                            }
                            xmlBuilder.writeElementString("w", "tab", NamespacesManager.getInstance().getW(), null);
                        }
                    }
                    if (sb.getLength() > 0) {
                        xmlBuilder.writeElementString(element.getPrefix(), element.getName(), element.getNs(), sb.toString());
                    }
                    return false;
                }

                xmlBuilder.writeStartElement(element.getPrefix(), element.getName(), element.getNs());
                String innerText = StringHelper.EMPTY;
                List<String> attrList = new ArrayList<String>();
                for (XmlWordAttribute attribute1 : attributes) {
                    if (attribute1.getValue() != null && !attrList.contains(attribute1.getPrefix() + '.' + attribute1.getName())) {
                        if ("innertext".equals(attribute1.getName())) {
                            innerText = attribute1.getValue();
                        } else {
                            if (!StringHelper.isNullOrEmpty(attribute1.getPrefix())) {
                                xmlBuilder.writeAttributeString(attribute1.getPrefix(), attribute1.getName(), attribute1.getNs(), attribute1.getValue());
                            } else {
                                xmlBuilder.writeAttributeString(attribute1.getName(), attribute1.getValue());
                            }
                            attrList.add(attribute1.getPrefix() + '.' + attribute1.getName());
                        }
                    }
                }
                if (toFo && element.getValue() != null) {
                    xmlBuilder.writeString(element.getValue());
                } else if (!StringHelper.isNullOrEmpty(innerText)) {
                    xmlBuilder.writeString(innerText);
                }
                return true;
            } else return false;
        } else {
            if (element.getName().length() == 0) {
                XmlElement2 top = peekElement();
                if (top != null) {
                    top.addText(element.getValue());
                } else {
                    xmlBuilder.writeString(element.getValue());
                }
            } else {
                xmlBuilder.writeElementString(element.getPrefix(), element.getName(), element.getNs(),
                        element.getName().equals("instrText") ? element.getValue() : StringHelper.format("\"{0}\"", new Object[]{element.getValue()}));
            }

            return false;
        }


    }

    public void endElement() {
        xmlBuilder.writeEndElement();
    }

    public void serializeElement(XmlWordElement element) {
        if (!startElement(element)) return;
        try {
            for (XmlWordElement e : element.getProperties().getElements())
                serializeElement(e);
        } finally {
            endElement();
        }
    }
}
