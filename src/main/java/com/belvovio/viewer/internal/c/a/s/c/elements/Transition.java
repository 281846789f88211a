/*
 * Holds one slide transition: the speed, click and timed advance, and duration attributes, at most
 * one effect element, an optional sound action and an extension list. It is filled either by the
 * reading constructor, which resets defaults and then dispatches each attribute and child name
 * through the shared transitionAttributes index, or through the setters and create methods.
 * writeTo emits only the attributes that differ from their defaults, then the effect, sound and
 * extension children in that fixed order. The integer case labels in the reading, writing and
 * createEffect switches all refer to positions in that one name table, so the three must change
 * together.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class Transition extends XmlElementBase {
    /**
     * Holds the speed code produced by SpeedType.parse; writeTo compares it with defaultSpeed and
     * writes spd only when they differ.
     */
    private int speed;
    /**
     * Defaults to true; only a false value is ever written, as advClick="0".
     */
    private boolean advanceOnClick;
    /**
     * Holds an unsigned 32-bit delay in a long; 4294967295 (0xFFFFFFFF, the largest unsigned
     * 32-bit value) is the default and suppresses advTm on write.
     */
    private long advanceTime;
    /**
     * Kept as the raw attribute text and written back unchanged as p14:dur; null means the
     * attribute is left out.
     */
    private String duration;
    /**
     * Allows at most one effect: the holder pairs the element name with its element object, and
     * that name selects both the cast and the prefix used in writeTo.
     */
    private ElementHolder effect;
    /**
     * The sound and extension list are optional children written after the effect; each stays null
     * until it is read or created.
     */
    private SoundAction sound;
    private ExtensionList extLst;
    /**
     * Holds the code for "fast", taken from SpeedType at class load; it is both the initial speed
     * and the value writeTo omits.
     */
    public static final int defaultSpeed = SpeedType.parse("fast");
    /**
     * One name table is shared by attributes and children: indices 0 to 3 are the attributes spd,
     * advClick, advTm and p14:dur, 4 to 45 are effect elements, 46 is sndAc and 47 is extLst.
     * Every switch in this class uses these positions as case labels, so inserting or reordering a
     * name shifts all of them.
     */
    private static final StringIndexMap transitionAttributes;
    
    public Transition(final XmlReader xmlReader) {
        // Defaults are reset first so that attributes absent from the input keep these values
        // instead of Java's zero values; attributes are then read before children.
        this.resetDefaults();
        this.parseAttributes(xmlReader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(final String value, final String s) {
                // Only indices 0 to 3 are attributes; any other name, including a child element
                // name, returns false and is reported as not handled.
                switch (Transition.transitionAttributes.indexOf(value)) {
                    case 0:
                        Transition.this.speed = SpeedType.parse(s);
                        return true;
                    case 1:
                        // Parsed by ValueConverter.parseBoolean; a false result is the only state
                        // that writeTo records.
                        Transition.this.advanceOnClick = ValueConverter.parseBoolean(s);
                        return true;
                    case 2:
                        // Read as an unsigned long, so values up to 4294967295 fit; for example,
                        // advTm="3000" sets advanceTime to 3000.
                        Transition.this.advanceTime = XmlElementBase.parseUnsignedLong(s);
                        return true;
                    case 3:
                        // Stored without validation; writeTo passes the same string back out.
                        Transition.this.duration = s;
                        return true;
                    default:
                        return false;
                }
            }
        });
        // The handler dispatches on the outer reader's local name through the same table as the
        // attributes, which is why its cases start at index 4.
        this.parseChildren(xmlReader, new ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader reader) {
                // Effect names 4 to 45 each build their own element type; if several effect
                // children appear, each replaces the previous one and only the last survives.
                switch (Transition.transitionAttributes.indexOf(xmlReader.getLocalName())) {
                    case 4:
                        // Each effect is stored under its own name so that writeTo can look up the
                        // same index again, here 4, and write it under "p".
                        Transition.this.effect = new ElementHolder("blinds", new TextDirectionElement2(xmlReader));
                        break;
                    case 5:
                        Transition.this.effect = new ElementHolder("checker", new TextDirectionElement2(xmlReader));
                        break;
                    case 6:
                        Transition.this.effect = new ElementHolder("circle", new MathSimpleElement(xmlReader));
                        break;
                    case 7:
                        Transition.this.effect = new ElementHolder("dissolve", new MathSimpleElement(xmlReader));
                        break;
                    case 8:
                        Transition.this.effect = new ElementHolder("comb", new TextDirectionElement2(xmlReader));
                        break;
                    case 9:
                        Transition.this.effect = new ElementHolder("cover", new TextDirectionElement3(xmlReader));
                        break;
                    case 10:
                        Transition.this.effect = new ElementHolder("cut", new ThroughBlack(xmlReader));
                        break;
                    case 11:
                        Transition.this.effect = new ElementHolder("diamond", new MathSimpleElement(xmlReader));
                        break;
                    case 12:
                        Transition.this.effect = new ElementHolder("fade", new ThroughBlack(xmlReader));
                        break;
                    case 13:
                        Transition.this.effect = new ElementHolder("newsflash", new MathSimpleElement(xmlReader));
                        break;
                    case 14:
                        Transition.this.effect = new ElementHolder("plus", new MathSimpleElement(xmlReader));
                        break;
                    case 15:
                        Transition.this.effect = new ElementHolder("pull", new TextDirectionElement3(xmlReader));
                        break;
                    case 16:
                        Transition.this.effect = new ElementHolder("push", new DirectionProperty(xmlReader));
                        break;
                    case 17:
                        Transition.this.effect = new ElementHolder("random", new MathSimpleElement(xmlReader));
                        break;
                    case 18:
                        Transition.this.effect = new ElementHolder("randomBar", new TextDirectionElement2(xmlReader));
                        break;
                    case 19:
                        Transition.this.effect = new ElementHolder("split", new Orientation(xmlReader));
                        break;
                    case 20:
                        Transition.this.effect = new ElementHolder("strips", new DirectionElement(xmlReader));
                        break;
                    case 21:
                        Transition.this.effect = new ElementHolder("wedge", new MathSimpleElement(xmlReader));
                        break;
                    case 22:
                        Transition.this.effect = new ElementHolder("wheel", new Spokes(xmlReader));
                        break;
                    case 23:
                        Transition.this.effect = new ElementHolder("wipe", new DirectionProperty(xmlReader));
                        break;
                    case 24:
                        Transition.this.effect = new ElementHolder("zoom", new TextDirectionAttr(xmlReader));
                        break;
                    case 25:
                        // vortex is the first effect that writeTo emits with the "p14" prefix
                        // instead of "p".
                        Transition.this.effect = new ElementHolder("vortex", new DirectionProperty(xmlReader));
                        break;
                    case 26:
                        Transition.this.effect = new ElementHolder("switch", new SortDirection(xmlReader));
                        break;
                    case 27:
                        Transition.this.effect = new ElementHolder("flip", new SortDirection(xmlReader));
                        break;
                    case 28:
                        Transition.this.effect = new ElementHolder("ripple", new TextDirectionElement(xmlReader));
                        break;
                    case 29:
                        Transition.this.effect = new ElementHolder("honeycomb", new MathSimpleElement(xmlReader));
                        break;
                    case 30:
                        Transition.this.effect = new ElementHolder("prism", new PrismData(xmlReader));
                        break;
                    case 31:
                        Transition.this.effect = new ElementHolder("doors", new TextDirectionElement2(xmlReader));
                        break;
                    case 32:
                        Transition.this.effect = new ElementHolder("window", new TextDirectionElement2(xmlReader));
                        break;
                    case 33:
                        Transition.this.effect = new ElementHolder("ferris", new SortDirection(xmlReader));
                        break;
                    case 34:
                        Transition.this.effect = new ElementHolder("gallery", new SortDirection(xmlReader));
                        break;
                    case 35:
                        Transition.this.effect = new ElementHolder("conveyor", new SortDirection(xmlReader));
                        break;
                    case 36:
                        Transition.this.effect = new ElementHolder("pan", new DirectionProperty(xmlReader));
                        break;
                    case 37:
                        Transition.this.effect = new ElementHolder("glitter", new DirectionPattern(xmlReader));
                        break;
                    case 38:
                        Transition.this.effect = new ElementHolder("warp", new TextDirectionAttr(xmlReader));
                        break;
                    case 39:
                        Transition.this.effect = new ElementHolder("flythrough", new AnimationDirectionElement(xmlReader));
                        break;
                    case 40:
                        Transition.this.effect = new ElementHolder("flash", new MathSimpleElement(xmlReader));
                        break;
                    case 41:
                        Transition.this.effect = new ElementHolder("shred", new PatternFillElement2(xmlReader));
                        break;
                    case 42:
                        Transition.this.effect = new ElementHolder("reveal", new BlockDirection(xmlReader));
                        break;
                    case 43:
                        Transition.this.effect = new ElementHolder("wheelReverse", new Spokes(xmlReader));
                        break;
                    case 44:
                        // prstTrans and morph are written under "p15" and "p159" respectively.
                        Transition.this.effect = new ElementHolder("prstTrans", new PresetGeometry(xmlReader));
                        break;
                    case 45:
                        Transition.this.effect = new ElementHolder("morph", new OptionElement(xmlReader));
                        break;
                    case 46:
                        // A second sndAc or extLst child likewise replaces the first rather than
                        // raising an error.
                        Transition.this.sound = new SoundAction(xmlReader);
                        break;
                    case 47:
                        Transition.this.extLst = new ExtensionList(xmlReader);
                        break;
                    // Attribute names (0 to 3) and unknown names fall through here and are
                    // reported as not handled.
                    default:
                        return false;
                }
                return true;
            }
        });
    }
    
    /**
     * Starts from the same defaults as the reading constructor, with no effect, sound or extension
     * list.
     */
    public Transition() {
        this.resetDefaults();
    }
    
    /**
     * Shared by both constructors; it leaves duration, effect, sound and extLst null.
     */
    private void resetDefaults() {
        this.speed = Transition.defaultSpeed;
        this.advanceOnClick = true;
        // 4294967295 equals 0xFFFFFFFF, the value writeTo masks for, so a fresh transition writes
        // no advTm.
        this.advanceTime = 4294967295L;
    }
    
    @Override
    public void writeTo(final String s, final TransitionalUriWriter transitionalUriWriter, final String s2) {
        // Attributes are set after addRelationship and before any child element is written, so all
        // four are placed on this element.
        transitionalUriWriter.addRelationship(s, s2, null);
        // Any speed equal to the "fast" code is omitted, so a transition read without spd is also
        // written without it.
        if (this.speed != Transition.defaultSpeed) {
            transitionalUriWriter.setAttribute("spd", SpeedType.format(this.speed));
        }
        // This branch runs only when advanceOnClick is false, so the conditional always yields
        // "0"; true is left implicit.
        if (!this.advanceOnClick) {
            transitionalUriWriter.setAttribute("advClick", this.advanceOnClick ? "1" : "0");
        }
        // Only the low 32 bits are compared with the all-ones default: 5000 & 0xFFFFFFFF is 5000
        // and is written, while 4294967295 is skipped, as is any larger value whose low 32 bits
        // are all ones, such as 0x1FFFFFFFF.
        if ((this.advanceTime & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            transitionalUriWriter.setAttribute("advTm", ValueConverter.formatLong(this.advanceTime));
        }
        // Written only when a duration was read or set.
        if (this.duration != null) {
            transitionalUriWriter.setAttribute("p14:dur", this.duration);
        }
        // Nothing is written for the effect when none was read or created.
        if (this.effect != null) {
            // The effect's own name is looked up again in the shared table to pick the cast; the
            // target must be the type that the reading constructor or createEffect paired with
            // that name, or the cast throws ClassCastException.
            switch (Transition.transitionAttributes.indexOf(this.effect.getName())) {
                // Indices 4 to 24 are written with the "p" prefix.
                case 4:
                    ((TextDirectionElement2)this.effect.getTarget()).writeTo("p", transitionalUriWriter, this.effect.getName());
                    break;
                case 5:
                    ((TextDirectionElement2)this.effect.getTarget()).writeTo("p", transitionalUriWriter, this.effect.getName());
                    break;
                case 6:
                    ((MathSimpleElement)this.effect.getTarget()).writeTo("p", transitionalUriWriter, this.effect.getName());
                    break;
                case 7:
                    ((MathSimpleElement)this.effect.getTarget()).writeTo("p", transitionalUriWriter, this.effect.getName());
                    break;
                case 8:
                    ((TextDirectionElement2)this.effect.getTarget()).writeTo("p", transitionalUriWriter, this.effect.getName());
                    break;
                case 9:
                    ((TextDirectionElement3)this.effect.getTarget()).writeTo("p", transitionalUriWriter, this.effect.getName());
                    break;
                case 10:
                    ((ThroughBlack)this.effect.getTarget()).writeTo("p", transitionalUriWriter, this.effect.getName());
                    break;
                case 11:
                    ((MathSimpleElement)this.effect.getTarget()).writeTo("p", transitionalUriWriter, this.effect.getName());
                    break;
                case 12:
                    ((ThroughBlack)this.effect.getTarget()).writeTo("p", transitionalUriWriter, this.effect.getName());
                    break;
                case 13:
                    ((MathSimpleElement)this.effect.getTarget()).writeTo("p", transitionalUriWriter, this.effect.getName());
                    break;
                case 14:
                    ((MathSimpleElement)this.effect.getTarget()).writeTo("p", transitionalUriWriter, this.effect.getName());
                    break;
                case 15:
                    ((TextDirectionElement3)this.effect.getTarget()).writeTo("p", transitionalUriWriter, this.effect.getName());
                    break;
                case 16:
                    ((DirectionProperty)this.effect.getTarget()).writeTo("p", transitionalUriWriter, this.effect.getName());
                    break;
                case 17:
                    ((MathSimpleElement)this.effect.getTarget()).writeTo("p", transitionalUriWriter, this.effect.getName());
                    break;
                case 18:
                    ((TextDirectionElement2)this.effect.getTarget()).writeTo("p", transitionalUriWriter, this.effect.getName());
                    break;
                case 19:
                    ((Orientation)this.effect.getTarget()).writeTo("p", transitionalUriWriter, this.effect.getName());
                    break;
                case 20:
                    ((DirectionElement)this.effect.getTarget()).writeTo("p", transitionalUriWriter, this.effect.getName());
                    break;
                case 21:
                    ((MathSimpleElement)this.effect.getTarget()).writeTo("p", transitionalUriWriter, this.effect.getName());
                    break;
                case 22:
                    ((Spokes)this.effect.getTarget()).writeTo("p", transitionalUriWriter, this.effect.getName());
                    break;
                case 23:
                    ((DirectionProperty)this.effect.getTarget()).writeTo("p", transitionalUriWriter, this.effect.getName());
                    break;
                case 24:
                    ((TextDirectionAttr)this.effect.getTarget()).writeTo("p", transitionalUriWriter, this.effect.getName());
                    break;
                // From index 25 (vortex) through 43 (wheelReverse), the prefix becomes "p14".
                case 25:
                    ((DirectionProperty)this.effect.getTarget()).writeTo("p14", transitionalUriWriter, this.effect.getName());
                    break;
                case 26:
                    ((SortDirection)this.effect.getTarget()).writeTo("p14", transitionalUriWriter, this.effect.getName());
                    break;
                case 27:
                    ((SortDirection)this.effect.getTarget()).writeTo("p14", transitionalUriWriter, this.effect.getName());
                    break;
                case 28:
                    ((TextDirectionElement)this.effect.getTarget()).writeTo("p14", transitionalUriWriter, this.effect.getName());
                    break;
                case 29:
                    ((MathSimpleElement)this.effect.getTarget()).writeTo("p14", transitionalUriWriter, this.effect.getName());
                    break;
                case 30:
                    ((PrismData)this.effect.getTarget()).writeTo("p14", transitionalUriWriter, this.effect.getName());
                    break;
                case 31:
                    ((TextDirectionElement2)this.effect.getTarget()).writeTo("p14", transitionalUriWriter, this.effect.getName());
                    break;
                case 32:
                    ((TextDirectionElement2)this.effect.getTarget()).writeTo("p14", transitionalUriWriter, this.effect.getName());
                    break;
                case 33:
                    ((SortDirection)this.effect.getTarget()).writeTo("p14", transitionalUriWriter, this.effect.getName());
                    break;
                case 34:
                    ((SortDirection)this.effect.getTarget()).writeTo("p14", transitionalUriWriter, this.effect.getName());
                    break;
                case 35:
                    ((SortDirection)this.effect.getTarget()).writeTo("p14", transitionalUriWriter, this.effect.getName());
                    break;
                case 36:
                    ((DirectionProperty)this.effect.getTarget()).writeTo("p14", transitionalUriWriter, this.effect.getName());
                    break;
                case 37:
                    ((DirectionPattern)this.effect.getTarget()).writeTo("p14", transitionalUriWriter, this.effect.getName());
                    break;
                case 38:
                    ((TextDirectionAttr)this.effect.getTarget()).writeTo("p14", transitionalUriWriter, this.effect.getName());
                    break;
                case 39:
                    ((AnimationDirectionElement)this.effect.getTarget()).writeTo("p14", transitionalUriWriter, this.effect.getName());
                    break;
                case 40:
                    ((MathSimpleElement)this.effect.getTarget()).writeTo("p14", transitionalUriWriter, this.effect.getName());
                    break;
                case 41:
                    ((PatternFillElement2)this.effect.getTarget()).writeTo("p14", transitionalUriWriter, this.effect.getName());
                    break;
                case 42:
                    ((BlockDirection)this.effect.getTarget()).writeTo("p14", transitionalUriWriter, this.effect.getName());
                    break;
                case 43:
                    ((Spokes)this.effect.getTarget()).writeTo("p14", transitionalUriWriter, this.effect.getName());
                    break;
                // prstTrans alone uses "p15".
                case 44:
                    ((PresetGeometry)this.effect.getTarget()).writeTo("p15", transitionalUriWriter, this.effect.getName());
                    break;
                // morph alone uses "p159". A holder name outside 4 to 45 matches no case, so
                // nothing is written for the effect.
                case 45:
                    ((OptionElement)this.effect.getTarget()).writeTo("p159", transitionalUriWriter, this.effect.getName());
                    break;
            }
        }
        // The sound and the extension list always follow the effect, whatever order the children
        // had in the input.
        if (this.sound != null) {
            this.sound.writeTo("p", transitionalUriWriter, "sndAc");
        }
        if (this.extLst != null) {
            this.extLst.writeTo("p", transitionalUriWriter, "extLst");
        }
        transitionalUriWriter.writeEndElement();
    }
    
    /**
     * Like the other create methods, this works once: a second call throws rather than replacing
     * the existing sound action.
     */
    public final SoundAction createSoundAction() {
        if (this.sound != null) {
            throw new InvalidStateException("Only one <sndAc> element can be added.");
        }
        return this.sound = new SoundAction();
    }
    
    /**
     * The cast throws ClassCastException for any DrawingContainer that is not an ExtensionList;
     * null clears the extension list.
     */
    public final void setExtLst(final DrawingContainer drawingContainer) {
        this.extLst = (ExtensionList)drawingContainer;
    }
    
    /**
     * Builds an empty effect element for the given name and stores it paired with that name, using
     * the same name-to-type pairing as the reading constructor so that writeTo's casts succeed.
     */
    public final ElementHolder createEffect(final String s) {
        // Refuses a second effect of any kind; unlike reading, where a later effect replaces the
        // earlier one, this class offers no way to replace or clear it once set.
        if (this.effect != null) {
            throw new InvalidStateException("Transition already is initialized.");
        }
        switch (Transition.transitionAttributes.indexOf(s)) {
            case 4:
                this.effect = new ElementHolder("blinds", new TextDirectionElement2());
                break;
            case 5:
                this.effect = new ElementHolder("checker", new TextDirectionElement2());
                break;
            case 6:
                this.effect = new ElementHolder("circle", new MathSimpleElement());
                break;
            case 7:
                this.effect = new ElementHolder("dissolve", new MathSimpleElement());
                break;
            case 8:
                this.effect = new ElementHolder("comb", new TextDirectionElement2());
                break;
            case 9:
                this.effect = new ElementHolder("cover", new TextDirectionElement3());
                break;
            case 10:
                this.effect = new ElementHolder("cut", new ThroughBlack());
                break;
            case 11:
                this.effect = new ElementHolder("diamond", new MathSimpleElement());
                break;
            case 12:
                this.effect = new ElementHolder("fade", new ThroughBlack());
                break;
            case 13:
                this.effect = new ElementHolder("newsflash", new MathSimpleElement());
                break;
            case 14:
                this.effect = new ElementHolder("plus", new MathSimpleElement());
                break;
            case 15:
                this.effect = new ElementHolder("pull", new TextDirectionElement3());
                break;
            case 16:
                this.effect = new ElementHolder("push", new DirectionProperty());
                break;
            case 17:
                this.effect = new ElementHolder("random", new MathSimpleElement());
                break;
            case 18:
                this.effect = new ElementHolder("randomBar", new TextDirectionElement2());
                break;
            case 19:
                this.effect = new ElementHolder("split", new Orientation());
                break;
            case 20:
                this.effect = new ElementHolder("strips", new DirectionElement());
                break;
            case 21:
                this.effect = new ElementHolder("wedge", new MathSimpleElement());
                break;
            case 22:
                this.effect = new ElementHolder("wheel", new Spokes());
                break;
            case 23:
                this.effect = new ElementHolder("wipe", new DirectionProperty());
                break;
            case 24:
                this.effect = new ElementHolder("zoom", new TextDirectionAttr());
                break;
            case 25:
                this.effect = new ElementHolder("vortex", new DirectionProperty());
                break;
            case 26:
                this.effect = new ElementHolder("switch", new SortDirection());
                break;
            case 27:
                this.effect = new ElementHolder("flip", new SortDirection());
                break;
            case 28:
                this.effect = new ElementHolder("ripple", new TextDirectionElement());
                break;
            case 29:
                this.effect = new ElementHolder("honeycomb", new MathSimpleElement());
                break;
            case 30:
                this.effect = new ElementHolder("prism", new PrismData());
                break;
            case 31:
                this.effect = new ElementHolder("doors", new TextDirectionElement2());
                break;
            case 32:
                this.effect = new ElementHolder("window", new TextDirectionElement2());
                break;
            case 33:
                this.effect = new ElementHolder("ferris", new SortDirection());
                break;
            case 34:
                this.effect = new ElementHolder("gallery", new SortDirection());
                break;
            case 35:
                this.effect = new ElementHolder("conveyor", new SortDirection());
                break;
            case 36:
                this.effect = new ElementHolder("pan", new DirectionProperty());
                break;
            case 37:
                this.effect = new ElementHolder("glitter", new DirectionPattern());
                break;
            case 38:
                this.effect = new ElementHolder("warp", new TextDirectionAttr());
                break;
            case 39:
                this.effect = new ElementHolder("flythrough", new AnimationDirectionElement());
                break;
            case 40:
                this.effect = new ElementHolder("flash", new MathSimpleElement());
                break;
            case 41:
                this.effect = new ElementHolder("shred", new PatternFillElement2());
                break;
            case 42:
                this.effect = new ElementHolder("reveal", new BlockDirection());
                break;
            case 43:
                this.effect = new ElementHolder("wheelReverse", new Spokes());
                break;
            case 44:
                this.effect = new ElementHolder("prstTrans", new PresetGeometry());
                break;
            case 45:
                this.effect = new ElementHolder("morph", new OptionElement());
                break;
            // Names at indices 0 to 3, 46 and 47 (the attributes, sndAc and extLst) are rejected
            // along with unknown names; for example, createEffect("sndAc") throws "Wrong element:
            // sndAc". The effect stays null, so a later valid call still succeeds.
            default:
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", s));
        }
        return this.effect;
    }
    
    /**
     * Returns the SpeedType code, not the keyword; SpeedType.format turns it back into text.
     */
    public final int getSpeed() {
        return this.speed;
    }
    
    /**
     * No range check is made; a code equal to defaultSpeed is simply omitted on write.
     */
    public final void setSpeed(final int speed) {
        this.speed = speed;
    }
    
    /**
     * Stays true unless an advClick attribute parsed to false or the setter was called with false.
     */
    public final boolean isAdvanceOnClick() {
        return this.advanceOnClick;
    }
    
    public final void setAdvanceOnClick(final boolean advanceOnClick) {
        this.advanceOnClick = advanceOnClick;
    }
    
    /**
     * Returns the raw long; 4294967295 is the default that writeTo leaves out.
     */
    public final long getAdvanceTime() {
        return this.advanceTime;
    }
    
    /**
     * No range check is made; passing 4294967295, or any value with the same low 32 bits, makes
     * writeTo omit advTm.
     */
    public final void setAdvanceTime(final long advanceTime) {
        this.advanceTime = advanceTime;
    }
    
    /**
     * Null when no p14:dur attribute was read or set.
     */
    public final String getDuration() {
        return this.duration;
    }
    
    /**
     * Null removes p14:dur from the output.
     */
    public final void setDuration(final String duration) {
        this.duration = duration;
    }
    
    /**
     * The holder's name decides how writeTo casts and prefixes its target.
     */
    public final ElementHolder getEffect() {
        return this.effect;
    }
    
    /**
     * Null until a sndAc child is read or createSoundAction is called.
     */
    public final SoundAction getSound() {
        return this.sound;
    }
    
    /**
     * Returned as the DrawingContainer supertype that setExtLst accepts.
     */
    public final DrawingContainer getExtLst() {
        return this.extLst;
    }
    
    static {
        // The effect names here must match the strings passed to ElementHolder, because writeTo
        // looks the holder's name up in this table.
        transitionAttributes = new StringIndexMap("spd", "advClick", "advTm", "p14:dur", "blinds", "checker", "circle", "dissolve", "comb", "cover", "cut", "diamond", "fade", "newsflash", "plus", "pull", "push", "random", "randomBar", "split", "strips", "wedge", "wheel", "wipe", "zoom", "vortex", "switch", "flip", "ripple", "honeycomb", "prism", "doors", "window", "ferris", "gallery", "conveyor", "pan", "glitter", "warp", "flythrough", "flash", "shred", "reveal", "wheelReverse", "prstTrans", "morph", "sndAc", "extLst");
    }
}
