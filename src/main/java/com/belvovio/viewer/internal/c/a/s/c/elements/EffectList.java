/*
 * Models a list of up to eight visual effects, each held in its own field, parsed from child
 * elements or created through the add methods and written back in a fixed order. Parsing assigns
 * each matched child to its slot, so a repeated child in the input replaces the earlier one, while
 * the add methods refuse to replace a filled slot. writeTo settles the DrawingML namespace for the
 * element, then writes every non-null effect under the "a" prefix before closing the element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class EffectList extends XmlElementBase
{
    /**
     * Every effect field stays null until read or added; null means the effect is absent and is
     * left out of the output.
     */
    private Blur blur;
    private FillProperties3 fillOverlay;
    private Glow glow;
    private Shadow innerShadow;
    private OuterShadow outerShadow;
    private ShadowEffect presetShadow;
    private OuterShadow2 reflection;
    private Rotation2 softEdge;
    
    /**
     * The position of each name here is the case label used in the constructor's switch, so adding
     * or reordering names means updating those labels too.
     */
    private static final StringIndexMap EFFECT_KEYS = new StringIndexMap(new String[] { "blur", 
        "fillOverlay", "glow", "innerShdw", "outerShdw", "prstShdw", "reflection", "softEdge" });
    
    public EffectList(final XmlReader reader) {
        parseChildren(reader, new ChildHandler(){
            public boolean handleChild(XmlReader handlerReader) {
                // Children are looked up by getLocalName rather than getName, so the prefix a
                // child carries is not part of the match.
                switch (EFFECT_KEYS.indexOf(reader.getLocalName()))
                {
                    case 0:
                        blur = new Blur(reader);
                        break;
                    case 1:
                        fillOverlay = new FillProperties3(reader);
                        break;
                    case 2:
                        glow = new Glow(reader);
                        break;
                    case 3:
                        innerShadow = new Shadow(reader);
                        break;
                    case 4:
                        outerShadow = new OuterShadow(reader);
                        break;
                    case 5:
                        presetShadow = new ShadowEffect(reader);
                        break;
                    case 6:
                        reflection = new OuterShadow2(reader);
                        break;
                    case 7:
                        softEdge = new Rotation2(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }
    
    public EffectList() {
        
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String defaultUri) {
        // Unless the writer already resolves the DrawingML URI to "a", the URI is handed to
        // addRelationship with the element; when it resolves to "a", null is passed. The children
        // below are all written with the "a" prefix.
        if (!"a".equals(writer.resolveUri("http://schemas.openxmlformats.org/drawingml/2006/main")))
        {
            writer.addRelationship(prefix, defaultUri, "http://schemas.openxmlformats.org/drawingml/2006/main");
        }
        else {
            writer.addRelationship(prefix, defaultUri, null);
        }
        // Effects are written in this fixed order, blur through softEdge, whatever order they had
        // in the input.
        if (this.blur != null) {
            this.blur.writeTo("a", writer, "blur");
        }
        if (this.fillOverlay != null) {
            this.fillOverlay.writeTo("a", writer, "fillOverlay");
        }
        if (this.glow != null) {
            this.glow.writeTo("a", writer, "glow");
        }
        if (this.innerShadow != null) {
            this.innerShadow.writeTo("a", writer, "innerShdw");
        }
        if (this.outerShadow != null) {
            this.outerShadow.writeTo("a", writer, "outerShdw");
        }
        if (this.presetShadow != null) {
            this.presetShadow.writeTo("a", writer, "prstShdw");
        }
        if (this.reflection != null) {
            this.reflection.writeTo("a", writer, "reflection");
        }
        if (this.softEdge != null) {
            this.softEdge.writeTo("a", writer, "softEdge");
        }
        writer.endElement();
    }
    
    /**
     * Each add method creates its effect on the first call and returns it for the caller to fill
     * in; a second call throws InvalidStateException, unlike parsing, which overwrites. Use the
     * matching getter to reach an effect that already exists.
     */
    public final Blur addBlur(){
        if (this.blur != null) {
            throw new InvalidStateException("Only one <blur> element can be added.");
        }
        this.blur = new Blur();
        return this.blur;
    }
    
    public final FillProperties3 addFillOverlay(){
        if (this.fillOverlay != null) {
            throw new InvalidStateException("Only one <fillOverlay> element can be added.");
        }
        this.fillOverlay = new FillProperties3();
        return this.fillOverlay;
    }
    
    public final Glow addGlow(){
        if (this.glow != null) {
            throw new InvalidStateException("Only one <glow> element can be added.");
        }
        this.glow = new Glow();
        return this.glow;
    }
    
    public final Shadow addInnerShadow(){
        if (this.innerShadow != null) {
            throw new InvalidStateException("Only one <innerShdw> element can be added.");
        }
        this.innerShadow = new Shadow();
        return this.innerShadow;
    }

    public final OuterShadow addOuterShadow(){
        if (this.outerShadow != null) {
            throw new InvalidStateException("Only one <outerShdw> element can be added.");
        }
        this.outerShadow = new OuterShadow();
        return this.outerShadow;
    }
    
    public final ShadowEffect addPresetShadow(){
        if (this.presetShadow != null) {
            throw new InvalidStateException("Only one <prstShdw> element can be added.");
        }
        this.presetShadow = new ShadowEffect();
        return this.presetShadow;
    }

    public final OuterShadow2 addReflection(){
        if (this.reflection != null) {
            throw new InvalidStateException("Only one <reflection> element can be added.");
        }
        this.reflection = new OuterShadow2();
        return this.reflection;
    }

    public final Rotation2 addSoftEdge(){
        if (this.softEdge != null) {
            throw new InvalidStateException("Only one <softEdge> element can be added.");
        }
        this.softEdge = new Rotation2();
        return this.softEdge;
    }

    /**
     * Getters return the stored effect object itself, or null when that effect is absent; they
     * never create one.
     */
    public final Blur getBlur(){
        return this.blur;
    }
    
    public final FillProperties3 getFillOverlay(){
        return this.fillOverlay;
    }
    
    public final Glow getGlow(){
        return this.glow;
    }
    
    public final Shadow getInnerShadow() {
        return this.innerShadow;
    }
    
    public final OuterShadow getOuterShadow(){
        return this.outerShadow;
    }
    
    public final ShadowEffect getPresetShadow(){
        return this.presetShadow;
    }
    
    public final OuterShadow2 getReflection() {
        return this.reflection;
    }
    
    public final Rotation2 getSoftEdge() {
        return this.softEdge;
    }
}
