/*
 * Models a function element with optional function properties, a function name and an argument
 * expression, each stored as a parsed child object. The reader constructor fills fields by
 * matching each child's name against the key table, and writeTo emits funcPr only when present,
 * then fName and e, all under the "m" prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ChartFunction extends XmlElementBase {
    private ControlPropertiesHolder funcPr;
    private EffectListElement name;
    private EffectListElement expression;
    private static final StringIndexMap attributeKeys;

    public ChartFunction(XmlReader reader) {
        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // The lookup uses the full name from getName, so a key matches only when the
                // reader's name equals the table string exactly; anything else returns false.
                switch(ChartFunction.attributeKeys.indexOf(reader.getName())) {
                    case 0:
                        ChartFunction.this.funcPr = new ControlPropertiesHolder(reader);
                        break;
                    case 1:
                        ChartFunction.this.name = new EffectListElement(reader);
                        break;
                    case 2:
                        ChartFunction.this.expression = new EffectListElement(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    /**
     * writeTo calls name and expression without a null check, so the hand-built form creates both
     * up front; funcPr stays null until createFuncPr.
     */
    public ChartFunction() {
        this.name = new EffectListElement();
        this.expression = new EffectListElement();
    }

    @Override
    public void writeTo(String nsPrefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(nsPrefix, name, null);
        if(this.funcPr != null) {
            this.funcPr.writeTo("m", writer, "funcPr");
        }

        this.name.writeTo("m", writer, "fName");
        this.expression.writeTo("m", writer, "e");
        writer.endElement();
    }

    public final ControlPropertiesHolder createFuncPr() {
        // Only one funcPr may be created; a second call throws instead of replacing the existing
        // properties.
        if(this.funcPr != null) {
            throw new InvalidStateException("Only one <funcPr> element can be added.");
        } else {
            this.funcPr = new ControlPropertiesHolder();
            return this.funcPr;
        }
    }

    public final ControlPropertiesHolder getFuncPr() {
        return this.funcPr;
    }

    public final EffectListElement getName() {
        return this.name;
    }

    public final EffectListElement getExpression() {
        return this.expression;
    }

    static {
        attributeKeys = new StringIndexMap(new String[]{"funcPr", "fName", "e"});
    }
}
