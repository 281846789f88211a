/*
 * Reads an element with an optional boolean "text:fixed" attribute and collects its text content
 * while skipping any nested elements, then writes both back.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class FixedTextField extends XmlElementBase {
    /**
     * Has three states: -1 means the attribute was absent, 1 writes "true" and any other value
     * writes "false".
     */
    private byte textFixed;
    private String text;
    private static final StringIndexMap attrTable = new StringIndexMap(
            "text:fixed");

    public FixedTextField(XmlReader e) {
        resetFixed();

        parseAttributes(e, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String localName, String value) {
                switch (FixedTextField.attrTable.indexOf(localName)) {
                case 0:
                    textFixed = parseBooleanByte(value);
                    return true;
                }
                return false;
            }
        });

        // An empty element has no content or end tag to scan, so parsing stops after the
        // attributes.
        if (e.isEmptyElement())
            return;

        // Remembered so the loop stops at the closing node with this name rather than continuing
        // past it.
        String endName = e.getLocalName();
        boolean needRead = false;

        // After skipElement the short-circuit skips hasNext for one pass unless atEnd is true;
        // otherwise hasNext decides whether to continue.
        while ((needRead && !e.atEnd()) || e.hasNext()) {
            needRead = false;
            if (e.getNodeType() == 15
                    && StringUtil.equals(e.getLocalName(), endName))
                break;

            if (e.getNodeType() == 1) {
                // The switch has only a default, so every nested element is skipped whole and its
                // text is not collected.
                switch (FixedTextField.attrTable.indexOf(e.getLocalName())) {

                default:
                    e.skipElement();
                    needRead = true;
                }
            } else if (e.getNodeType() == 3 || e.getNodeType() == 13
                    || e.getNodeType() == 14)
                text = StringUtil.appendText(text, e.getText());
        }
    }

    public FixedTextField() {
        resetFixed();
    }

    private void resetFixed() {
        this.textFixed = -1;
    }

    @Override
    public void writeTo(String nsUri, TransitionalUriWriter writer,
            String localName) {
        writer.addRelationship(nsUri, localName, null);
        if (textFixed != -1)
            writer.setAttribute("text:fixed", textFixed == 1 ? "true" : "false");
        if (text != null)
            writer.writeText(text);
        writer.endElement();
    }
}
