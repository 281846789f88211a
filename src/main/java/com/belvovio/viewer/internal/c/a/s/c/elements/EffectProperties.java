/*
 * Holds at most one effect definition, either an effect list or an effect container, wrapped in an
 * ElementHolder tagged effectLst or effectDag. It is filled either by parsing child elements from
 * a reader or, on an instance built empty, by a single call to createEffect. writeTo emits
 * whichever one is held, or an empty element when none is.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class EffectProperties extends XmlElementBase {
    /**
     * Null until a matching child is parsed or createEffect runs. If the reader meets both child
     * kinds, the later one overwrites the earlier, so only the last is kept.
     */
    private ElementHolder effect;
    private static final StringIndexMap attrNames = new StringIndexMap("effectLst", "effectDag");

    public EffectProperties(XmlReader xmlReader) {
        parseChildren(xmlReader, new com.belvovio.viewer.internal.c.a.s.c.elements.XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                // Any child other than effectLst or effectDag returns false and is left to the
                // base parser.
                switch (attrNames.indexOf(xmlReader.getLocalName())) {
                    case 0:
                        effect = new ElementHolder("effectLst", new EffectList(xmlReader));
                        break;
                    case 1:
                        effect = new ElementHolder("effectDag", new EffectContainer(xmlReader));
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public EffectProperties() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        // With no effect held, only the empty outer element is written.
        if (this.effect != null) {
            switch (attrNames.indexOf(this.effect.getName())) {
                case 0:
                    ((EffectList) this.effect.getTarget()).writeTo("a", writer, this.effect.getName());
                    break;
                case 1:
                    ((EffectContainer) this.effect.getTarget()).writeTo("a", writer, this.effect.getName());
                    break;
            }
        }
        writer.endElement();
    }

    public final ElementHolder createEffect(String name) {
        // Only one call per instance can succeed. A second call, or a call after a child was
        // parsed, throws InvalidStateException and leaves the existing effect unchanged.
        if (this.effect != null)
            throw new InvalidStateException("EffectProperties already is initialized.");
        // A name other than effectLst or effectDag throws, and the field stays null, so a later
        // call with a valid name still works.
        switch (attrNames.indexOf(name)) {
            case 0:
                this.effect = new ElementHolder("effectLst", new EffectList());
                break;
            case 1:
                this.effect = new ElementHolder("effectDag", new EffectContainer());
                break;
            default:
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", name));
        }
        // Returns the new holder so the caller can fill in its target.
        return this.effect;
    }

    public final ElementHolder getEffect() {
        return this.effect;
    }
}
