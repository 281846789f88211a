/*
 * Reads and writes a Reviewer's properties. IX and Del are handled as attributes of the Reviewer
 * element. Name, Initials, Color, ReviewerID and CurrentIndex are handled as child elements. When
 * reading, readElements walks the children and dispatches each one by name; when writing,
 * writeElements emits the five children in a fixed order. Text properties go through loadValue and
 * saveValue, the two numeric ones through loadNumber and saveNumber, each acting on the owner's
 * existing value object.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.common.collections.lookup.NameIndex;

class ReviewerReader extends FontTable {
    private Reviewer owner;
    /**
     * List order is the switch index in readElements: 0 is Name and 4 is CurrentIndex.
     */
    private static final NameIndex reviewerKeys = new NameIndex("Name", "Initials", "Color", "ReviewerID", "CurrentIndex");

    public ReviewerReader(Reviewer owner, WriteContext context) throws Exception {
        super(owner.getNode(), context);
        this.owner = owner;
    }

    @Override
    protected void registerHandlers() throws Exception {
        // Each name gets a load handler and a save handler, in that order, registered on
        // getAttributes().
        getAttributes().register("Name", new ElementHandler[]{new ElementHandler(this, "LoadName"), new ElementHandler(this, "SaveName")});
        getAttributes().register("Initials", new ElementHandler[]{new ElementHandler(this, "LoadInitials"), new ElementHandler(this, "SaveInitials")});
        getAttributes().register("Color", new ElementHandler[]{new ElementHandler(this, "LoadColor"), new ElementHandler(this, "SaveColor")});
        getAttributes().register("ReviewerID", new ElementHandler[]{new ElementHandler(this, "LoadReviewerID"), new ElementHandler(this, "SaveReviewerID")});
        getAttributes().register("CurrentIndex", new ElementHandler[]{new ElementHandler(this, "LoadCurrentIndex"), new ElementHandler(this, "SaveCurrentIndex")});
    }

    @Override
    protected void readElements() throws Exception {
        ValueHolder4 valueHolder4 = new ValueHolder4();

        // nextElement sets the holder to each child name under Reviewer; a repeated name loads
        // again into the same owner object.
        while(getElement().nextElement(valueHolder4, "Reviewer")) {
            switch (reviewerKeys.indexOf(valueHolder4.getValue())) {
                case 0:
                    loadName();
                    break;
                case 1:
                    loadInitials();
                    break;
                case 2:
                    loadColor();
                    break;
                case 3:
                    loadReviewerId();
                    break;
                // As the last case it needs no break.
                case 4:
                    loadCurrentIndex();
            }
        }
    }

    @Override
    protected void writeElements() throws Exception {
        // This call order fixes the order of the five children when they are saved; each string is
        // the name passed to the matching save method.
        writeNameAttribute("Name");
        writeInitialsAttribute("Initials");
        writeColorAttribute("Color");
        writeReviewerIdAttribute("ReviewerID");
        writeCurrentIndexAttribute("CurrentIndex");
    }

    @Override
    protected void readAttributes() {
        // IX and Del fall back to the owner's current values when the element lacks them.
        owner.setIX(getElement().readInt("IX", owner.getIX()));
        owner.setDel(getElement().readBoolean("Del", owner.getDel()));
    }

    @Override
    protected void writeAttributes() throws Exception {
        // Mirrors readAttributes, writing IX as an int and Del as a boolean.
        getWriter().writeIntAttribute("IX", owner.getIX());
        getWriter().writeBoolAttribute("Del", owner.getDel());
    }

    public void loadName() throws Exception {
        loadValue(owner.getName());
    }

    public void loadInitials() throws Exception {
        loadValue(owner.getInitials());
    }

    public void loadColor() throws Exception {
        loadValue(owner.getColor());
    }

    public void loadReviewerId() throws Exception {
        // ReviewerID and CurrentIndex go through loadNumber, unlike the three text properties.
        loadNumber(owner.getReviewerID());
    }

    public void loadCurrentIndex() throws Exception {
        loadNumber(owner.getCurrentIndex());
    }

    /**
     * The caller supplies the name to save under; writeElements passes the same names that
     * readElements matches.
     */
    public void writeNameAttribute(String s) throws Exception {
        saveValue(s, owner.getName());
    }

    public void writeInitialsAttribute(String attributeValue) throws Exception {
        saveValue(attributeValue, owner.getInitials());
    }

    public void writeColorAttribute(String attributeValue) throws Exception {
        saveValue(attributeValue, owner.getColor());
    }

    public void writeReviewerIdAttribute(String attributeValue) throws Exception {
        saveNumber(attributeValue, owner.getReviewerID());
    }

    public void writeCurrentIndexAttribute(String attributeValue) throws Exception {
        saveNumber(attributeValue, this.owner.getCurrentIndex());
    }
}
