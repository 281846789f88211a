/*
 * Reads and writes an element with an enumerated transition attribute, two free-text attributes
 * (filter and prLst), a behavior child that is always present and an optional progress child, all
 * written under the p alias. One name map drives both parsing steps: indices 0–2 are attributes
 * and 3–4 are children. transition uses -1 as its unset mark, and behavior is non-null after
 * either constructor, so writeTo can always write it.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TransitionElement extends XmlElementBase {
    /**
     * Byte code from ZoomType.parse. -1 means unset and is not written.
     */
    private byte transition;
    private String filter;
    private String propertyList;
    private AnimationBehavior behavior;
    private ChartValueElement2 progress;
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("transition", "filter", "prLst", "cBhvr", "progress");

    public TransitionElement(XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        TransitionElement.this.transition = ZoomType.parse(value);
                        return true;
                    case 1:
                        TransitionElement.this.filter = value;
                        return true;
                    case 2:
                        TransitionElement.this.propertyList = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // A repeated cBhvr or progress child replaces the earlier one.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 3:
                        TransitionElement.this.behavior = new AnimationBehavior(reader);
                        return true;
                    case 4:
                        TransitionElement.this.progress = new ChartValueElement2(reader);
                        return true;
                    default:
                        return false;
                }
            }
        });
        // No setter exists for behavior, so this guarantee is what lets writeTo call it with no
        // null check.
        if (this.behavior == null) {
            this.behavior = new AnimationBehavior();
        }
    }

    public TransitionElement() {
        initDefaults();
        // Both constructors always create a behavior. The reader constructor falls back to a
        // default one when no cBhvr child is present.
        this.behavior = new AnimationBehavior();
    }

    private void initDefaults() {
        this.transition = (byte) -1;
    }

    @Override
    public void writeTo(String namespaceAlias, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(namespaceAlias, elementName, null);
        if (this.transition != (byte) -1) {
            writer.setAttribute("transition", ZoomType.format(this.transition));
        }
        if (this.filter != null) {
            writer.setAttribute("filter", this.filter);
        }
        if (this.propertyList != null) {
            writer.setAttribute("prLst", this.propertyList);
        }
        // Written every time, even when it is the default made by a constructor, so each output
        // has a cBhvr child.
        this.behavior.writeTo("p", writer, "cBhvr");
        if (this.progress != null) {
            this.progress.writeTo("p", writer, "progress");
        }
        writer.endElement();
    }

    public final byte getTransition() {
        return this.transition;
    }

    /**
     * Takes the raw byte. -1 removes the attribute from output, and any other value goes to
     * ZoomType.format on write.
     */
    public final void setTransition(byte value) {
        this.transition = value;
    }

    public final String getFilter() {
        return this.filter;
    }

    public final void setFilter(String value) {
        this.filter = value;
    }

    public final String getPropertyList() {
        return this.propertyList;
    }

    public final void setPropertyList(String value) {
        this.propertyList = value;
    }

    public final AnimationBehavior getBehavior() {
        return this.behavior;
    }

    /**
     * Null when no progress child was read. There is no setter, so an element built with the
     * no-argument constructor never writes progress.
     */
    public final ChartValueElement2 getProgress() {
        return this.progress;
    }
}
