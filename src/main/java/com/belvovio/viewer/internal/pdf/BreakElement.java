/*
 * Describes the break element. It records before and after break modes (default auto), their
 * target names, bookend and overflow names, and a startNew setting. Typed accessors read and write
 * these through the registered property holders. A separate in-memory flag, not stored as an
 * attribute, is exposed through isStartNew and setStartNewFlag.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class BreakElement extends ElementBase2 {
    public BreakElement() {
        ElementAttributeFactory.createObjectAttribute(this, "after", TypeHelper.box(EnumLookup.BreakMode.auto));
        ElementAttributeFactory.createObjectAttribute(this, "before", TypeHelper.box(EnumLookup.BreakMode.auto));
        ElementAttributeFactory.createStringAttribute(this, "afterTarget", StringHelper.EMPTY);
        ElementAttributeFactory.createStringAttribute(this, "beforeTarget", StringHelper.EMPTY);
        ElementAttributeFactory.createStringAttribute(this, "bookendLeader", StringHelper.EMPTY);
        ElementAttributeFactory.createStringAttribute(this, "bookendTrailer", StringHelper.EMPTY);
        ElementAttributeFactory.createStringAttribute(this, "overflowLeader", StringHelper.EMPTY);
        ElementAttributeFactory.createStringAttribute(this, "overflowTarget", StringHelper.EMPTY);
        ElementAttributeFactory.createStringAttribute(this, "overflowTrailer", StringHelper.EMPTY);
        ElementAttributeFactory.createBoolAttribute(this, "startNew", false);
        ElementAttributeFactory.createStringAttribute(this, "use", StringHelper.EMPTY);
        ElementAttributeFactory.createStringAttribute(this, "usehref", StringHelper.EMPTY);
    }

    @Override
    Element5 newElement() {
        return new BreakElement();
    }

    static String tagName() {
        return "break";
    }

    EnumLookup.BreakMode getAfterMode() {
        // Casts the stored tag, so any value written to after must be a BreakMode.
        return (EnumLookup.BreakMode)getProperty("after").getTag();
    }

    EnumLookup.BreakMode getBeforeMode() {
        return (EnumLookup.BreakMode)getProperty("before").getTag();
    }

    void setBefore(EnumLookup.BreakMode value) {
        // Boxes the mode before storing it, matching how the constructor stored the default.
        getProperty("before").setTag(TypeHelper.box(value));
    }

    String getBeforeTarget() {
        return (String)getProperty("beforeTarget").getTag();
    }

    void setBeforeTarget(String value) {
        getProperty("beforeTarget").setTag(value);
    }

    boolean getStartNewValue() {
        // Converts the startNew tag to boolean; an element left at its default gives false.
        return TypeHelper.convertTo(getProperty("startNew").getTag(), boolean.class).booleanValue();
    }

    void setStartNew(boolean value) {
        getProperty("startNew").setTag(TypeHelper.box(value));
    }

    boolean isStartNew() {
        // Returns the plain field, not the startNew attribute. setStartNew does not change this
        // value and setStartNewFlag does not change the attribute, so the two can differ.
        return startNewFlag;
    }

    void setStartNewFlag(boolean value) {
        startNewFlag = value;
    }

    /**
     * Starts false for each new element; only setStartNewFlag changes it.
     */
    private boolean startNewFlag = false;

    @Override
    String getElementName() {
        return tagName();
    }

    @Override
    String[] getChildNames() {
        return new String[] { Extras.tagName() };
    }
}
