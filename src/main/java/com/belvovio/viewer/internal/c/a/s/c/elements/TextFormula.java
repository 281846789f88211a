/*
 * Represents a text formula field with formula, display-mode and data-style attributes plus its
 * text content. The reading constructor parses the attributes, then walks the element's nodes up
 * to its own end tag, collecting text and skipping every child element. writeTo emits the
 * attributes that are set, followed by the collected text.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TextFormula extends XmlElementBase
{
    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String name) {
        writer.addRelationship(prefix, name, null);
        if (this.formula != null) {
            writer.setAttribute("text:formula", this.formula);
        }
        // Display index 0 is the default from initDefaults and is not written.
        if (this.display != 0) {
            writer.setAttribute("text:display", FormulaMode.modeName(this.display));
        }
        if (this.dataStyleName != null) {
            writer.setAttribute("style:data-style-name", this.dataStyleName);
        }
        // The text is written after all attributes, so it follows them inside the element.
        if (this.text != null) {
            writer.writeText(this.text);
        }
        writer.endElement();
    }
    
    public TextFormula(final XmlReader reader) {
        this.initDefaults();
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(final String name, final String value) {
                switch (TextFormula.attributeNames.indexOf(name)) {
                    case 0: {
                        TextFormula.this.formula = value;
                        return true;
                    }
                    case 1: {
                        TextFormula.this.display = FormulaMode.indexOfMode(value);
                        return true;
                    }
                    case 2: {
                        TextFormula.this.dataStyleName = value;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        // An empty element has no content or end tag, so the method returns before the loop can
        // read on into the parent's nodes.
        if (reader.isEmptyElement()) {
            return;
        }
        // Collect the text content up to the matching end of this element; child elements are skipped.
        final String elementName = reader.getLocalName();
        // After skipElement the reader already sits on the next node. While skip is true and that
        // node is not an end of element, the loop processes it without calling readNext, so no
        // node is lost.
        boolean skip = false;
        while ((skip && !reader.isEndOfElement()) || reader.readNext()) {
            // Node type 15 with this element's local name ends the loop. A nested child with the
            // same name cannot end it early, because child elements are skipped whole.
            if (reader.getNodeType() == 15 && StringUtil.equals(reader.getLocalName(), elementName)) {
                break;
            }
            skip = false;
            if (reader.getNodeType() == 1) {
                // The switch has only a default branch, so every child element, even one whose
                // name is in the map, is skipped along with its content.
                switch (TextFormula.attributeNames.indexOf(reader.getLocalName())) {
                    default: {
                        reader.skipElement();
                        skip = true;
                        continue;
                    }
                }
            }
            else {
                // Only node types 3, 13 and 14 contribute text, and every other node type is
                // ignored.
                if (reader.getNodeType() != 3 && reader.getNodeType() != 13 && reader.getNodeType() != 14) {
                    continue;
                }
                // Pieces are concatenated in document order. If no text node is seen, text stays
                // null and writeTo writes no text.
                this.text = StringUtil.concat(this.text, reader.getText());
            }
        }
    }
    
    public TextFormula() {
        this.initDefaults();
    }
    
    private void initDefaults() {
        this.display = 0;
    }
    
    private String formula;
    private int display;
    private String dataStyleName;
    private String text;
    private static final StringIndexMap attributeNames;
    
    static {
        // Positions 0 to 2 must match the cases in the attribute switch.
        attributeNames = new StringIndexMap("text:formula", "text:display", "style:data-style-name");
    }
}
