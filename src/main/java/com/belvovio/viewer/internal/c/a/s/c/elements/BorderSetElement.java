/*
 * Holds up to nine optional child elements and copies them between XML and objects: eight
 * MathIntValueElement values named hideTop through strikeTLBR, and one RunPropsHolderElement under
 * ctrlPr. The reader constructor routes each child by its local name into one field. writeTo emits
 * every field that is not null, in one fixed order, under the "m" prefix. A null field means the
 * child is absent and nothing is written for it. Objects built with the no-arg constructor are
 * filled through the setters and createControlProperties.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Element holding the hide, strike and ctrlPr child elements.
 */
public class BorderSetElement extends XmlElementBase {
    /**
     * These are child element names, not attributes. The position of each name is the case number
     * used in the constructor's switch, so inserting or reordering a name shifts every case after
     * it.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
            "hideTop", "hideBot", "hideLeft", "hideRight", "strikeH", "strikeV", "strikeBLTR", "strikeTLBR", "ctrlPr");
    /**
     * Each child field stays null until its element is read or set. writeTo skips null fields, so
     * null is how an absent child is kept.
     */
    private MathIntValueElement hideTop;
    private MathIntValueElement hideBottom;
    private MathIntValueElement hideLeft;
    private MathIntValueElement hideRight;
    private MathIntValueElement strikeHorizontal;
    private MathIntValueElement strikeVertical;
    private MathIntValueElement strikeBottomLeftToTopRight;
    private MathIntValueElement strikeTopLeftToBottomRight;
    private RunPropsHolderElement controlProperties;

    /**
     * Reads the children of the current element. A later child with the same name as an earlier
     * one replaces the stored object, so only the last occurrence is kept.
     */
    public BorderSetElement(XmlReader reader) {
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader current) {
                // Only the local name is looked up, so the namespace prefix plays no part in
                // choosing the case.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 0: {// hideTop
                        hideTop = new MathIntValueElement(reader);
                        return true;
                    }
                    case 1: {// hideBot
                        hideBottom = new MathIntValueElement(reader);
                        return true;
                    }
                    case 2: {// hideLeft
                        hideLeft = new MathIntValueElement(reader);
                        return true;
                    }
                    case 3: {// hideRight
                        hideRight = new MathIntValueElement(reader);
                        return true;
                    }
                    case 4: {// strikeH
                        strikeHorizontal = new MathIntValueElement(reader);
                        return true;
                    }
                    case 5: {// strikeV
                        strikeVertical = new MathIntValueElement(reader);
                        return true;
                    }
                    case 6: {// strikeBLTR
                        strikeBottomLeftToTopRight = new MathIntValueElement(reader);
                        return true;
                    }
                    case 7: {// strikeTLBR
                        strikeTopLeftToBottomRight = new MathIntValueElement(reader);
                        return true;
                    }
                    case 8: {// ctrlPr
                        controlProperties = new RunPropsHolderElement(reader);
                        return true;
                    }
                    // Any name outside the list lands here and returns false, leaving that child
                    // unclaimed by this handler.
                    default: {
                        return false;
                    }
                }
            }
        });
    }

    /**
     * Leaves every child null, so writing it right away gives an element with no children.
     */
    public BorderSetElement() {
    }

    /**
     * Children always go out in this order: hide top, bottom, left, right, then strike H, V, BLTR,
     * TLBR, then ctrlPr. The prefix argument applies only to this element, because every child is
     * written with "m".
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        // Called before any child is written and matched by writeEndElement at the end, so
        // children written between the two calls belong to this element.
        writer.addRelationship(prefix, name, null);
        if (hideTop != null) {
            hideTop.writeTo("m", writer, "hideTop");
        }
        if (hideBottom != null) {
            hideBottom.writeTo("m", writer, "hideBot");
        }
        if (hideLeft != null) {
            hideLeft.writeTo("m", writer, "hideLeft");
        }
        if (hideRight != null) {
            hideRight.writeTo("m", writer, "hideRight");
        }
        if (strikeHorizontal != null) {
            strikeHorizontal.writeTo("m", writer, "strikeH");
        }
        if (strikeVertical != null) {
            strikeVertical.writeTo("m", writer, "strikeV");
        }
        if (strikeBottomLeftToTopRight != null) {
            strikeBottomLeftToTopRight.writeTo("m", writer, "strikeBLTR");
        }
        if (strikeTopLeftToBottomRight != null) {
            strikeTopLeftToBottomRight.writeTo("m", writer, "strikeTLBR");
        }
        if (controlProperties != null) {
            controlProperties.writeTo("m", writer, "ctrlPr");
        }
        writer.writeEndElement();
    }

    /**
     * Passing null removes the child, so it is left out of the next writeTo. The other setters
     * behave the same way.
     */
    public final void setHideTop(MathIntValueElement value) {
        hideTop = value;
    }

    public final void setHideBottom(MathIntValueElement value) {
        hideBottom = value;
    }

    public final void setHideLeft(MathIntValueElement value) {
        hideLeft = value;
    }

    public final void setHideRight(MathIntValueElement value) {
        hideRight = value;
    }

    public final void setStrikeHorizontal(MathIntValueElement value) {
        strikeHorizontal = value;
    }

    public final void setStrikeVertical(MathIntValueElement value) {
        strikeVertical = value;
    }

    public final void setStrikeBottomLeftToTopRight(MathIntValueElement value) {
        strikeBottomLeftToTopRight = value;
    }

    public final void setStrikeTopLeftToBottomRight(MathIntValueElement value) {
        strikeTopLeftToBottomRight = value;
    }

    /**
     * Adds new <ctrlPr> element.
     */
    public final RunPropsHolderElement createControlProperties() {
        // Throws InvalidStateException on a second ctrlPr, including when one was already read by
        // the reader constructor. There is no setter for it, so this is the only way to add one
        // after construction. The new holder is stored before it is returned, so changes made to
        // it are written out.
        if (controlProperties != null) {
            throw new InvalidStateException("Only one <ctrlPr> element can be added.");
        }
        controlProperties = new RunPropsHolderElement();
        return controlProperties;
    }

    /**
     * Gets the hideTop element.
     */
    public final MathIntValueElement getHideTop() {
        // Returns null when the hideTop child was neither read nor set. The other getters behave
        // the same way.
        return hideTop;
    }

    /**
     * Gets the hideBot element.
     */
    public final MathIntValueElement getHideBottom() {
        return hideBottom;
    }

    /**
     * Gets the hideLeft element.
     */
    public final MathIntValueElement getHideLeft() {
        return hideLeft;
    }

    /**
     * Gets the hideRight element.
     */
    public final MathIntValueElement getHideRight() {
        return hideRight;
    }

    /**
     * Gets the strikeH element.
     */
    public final MathIntValueElement getStrikeHorizontal() {
        return strikeHorizontal;
    }

    /**
     * Gets the strikeV element.
     */
    public final MathIntValueElement getStrikeVertical() {
        return strikeVertical;
    }

    /**
     * Gets the strikeBLTR element.
     */
    public final MathIntValueElement getStrikeBottomLeftToTopRight() {
        return strikeBottomLeftToTopRight;
    }

    /**
     * Gets the strikeTLBR element.
     */
    public final MathIntValueElement getStrikeTopLeftToBottomRight() {
        return strikeTopLeftToBottomRight;
    }

    /**
     * Gets the ctrlPr element.
     */
    public final RunPropsHolderElement getControlProperties() {
        return controlProperties;
    }
}
