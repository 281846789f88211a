/*
 * Holds at most one fill style and one effect style. Each is wrapped in an ElementHolder that
 * records which element name was chosen, either a direct properties element or a reference,
 * together with the object. Reading fills the holders from child elements, while newFillStyle and
 * newEffectStyle create them empty by tag, once each. writeTo uses the recorded name to pick the
 * cast and writes the fill before the effect.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.c.a.s.b.InvalidOperationException;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Holds a fill style and an effect style, each given either directly
 * or as a reference.
 */
public class ShapeStyle2 extends XmlElementBase {
    private ElementHolder fillStyle;
    private ElementHolder effectStyle;
    
    /**
     * Indices 0 and 1 are the two fill choices and 2 and 3 the two effect choices; the reader, the
     * writer and both factory methods switch on these positions.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap(
            "fill",
            "fillRef",
            "effect",
            "effectRef"
            );
    
    public ShapeStyle2(XmlReader reader) {
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader element) {
                switch (attributeNames.indexOf(reader.getLocalName())) {                  
                    case 0:
                        // A later fill or fillRef child replaces an earlier one, since both write
                        // the same field.
                        fillStyle = new ElementHolder("fill", new FillPropertiesElement(reader));
                        return true;
                    case 1:
                        fillStyle = new ElementHolder("fillRef", new ColorChoice9(reader));
                        return true;                        
                    case 2:
                        effectStyle = new ElementHolder("effect", new EffectProperties(reader));
                        return true;
                    case 3:
                        effectStyle = new ElementHolder("effectRef", new ColorChoice9(reader));
                        return true;
                    default:
                        return false;
                }
            }
        });
    }
    
    public ShapeStyle2() {
    }
    
    @Override
    public void writeTo(String ns, TransitionalUriWriter writer, String name) {
        writer.addRelationship(ns, name, (String) null);
        if (fillStyle != null) {
            // The holder's name picks the cast: fill (0) targets FillPropertiesElement and fillRef
            // (1) targets ColorChoice9; any other name writes nothing.
            switch (attributeNames.indexOf(fillStyle.getName())) {                          
                case 0:
                    ((FillPropertiesElement) fillStyle.getTarget()).writeTo("a", writer, fillStyle.getName());             
                    break; 
                case 1:
                    ((ColorChoice9) fillStyle.getTarget()).writeTo("a", writer, fillStyle.getName());                    
                    break;                   
            }
        }
        
        if (effectStyle != null) {
            // Effect names map to 2 and 3; a holder with any other name is skipped without output.
            switch (attributeNames.indexOf(effectStyle.getName())) {                          
                case 2:
                    ((EffectProperties) effectStyle.getTarget()).writeTo("a", writer, effectStyle.getName());
                    break;
                case 3:
                    ((ColorChoice9) effectStyle.getTarget()).writeTo("a", writer, effectStyle.getName());
                    break;                    
            }
        }
                
        writer.endElement();
    }
    
    public final ElementHolder newEffectStyle(String tag) {
        // Only one effect style may be created; a second call throws even if the first style came
        // from parsing.
        if (effectStyle != null) {
            throw new InvalidOperationException("ThemeableEffectStyle already is initialized.");
        }
        // The tag must be effect or effectRef. For example, newEffectStyle("fill") maps to index 0
        // and throws "Wrong element".
        switch (attributeNames.indexOf(tag)) {
            case 2:
                effectStyle = new ElementHolder("effect", new EffectProperties());
                break;
            case 3:
                effectStyle = new ElementHolder("effectRef", new ColorChoice9());
                break;
            default:
                throw new InvalidOperationException(StringUtil.concat("Wrong element: ", tag));
        }
        return effectStyle;
    }
    
    public final ElementHolder newFillStyle(String tag) {
        // Same one-shot rule as the effect style: a fill already read or created makes this throw.
        if (fillStyle != null) {
            throw new InvalidOperationException("ThemeableFillStyle already is initialized.");
        }
        // Only fill and fillRef are accepted; effect names fall to the default branch and throw.
        switch (attributeNames.indexOf(tag)) {            
            case 0:
                fillStyle = new ElementHolder("fill", new FillPropertiesElement());
                break;
            case 1:
                fillStyle = new ElementHolder("fillRef", new ColorChoice9());
                break;
            default:
                throw new InvalidOperationException(StringUtil.concat("Wrong element: ", tag));
        }
        return fillStyle;
    }
    
    public final ElementHolder getFillStyle() {
        return fillStyle;
    }
    
    public final ElementHolder getEffectStyle() {
        return effectStyle;
    }
}
