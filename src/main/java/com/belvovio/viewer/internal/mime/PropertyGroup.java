/*
 * Component holding content lines plus a nested NodeList2 of properties, with typed getters that
 * cast getProperty lookups by fixed keys. toString writes BEGIN_TOKEN, a colon and the name, then
 * the content lines and nested properties, then END_TOKEN, a colon and the name.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;

class PropertyGroup extends PropertyBase {
    private NodeList2 properties;

    public NodeList2 getProperties() {
        return properties;
    }

    /**
     * Each getter casts the lookup result, so a property stored under the key with another type
     * throws ClassCastException.
     */
    public DateProperty getDateRule() {
        return (DateProperty) getProperty(ContentLine.DATE_RULE);
    }

    public TextProperty2 getTimeRule() {
        return (TextProperty2) getProperty(ContentLine.TIME_RULE);
    }

    public DateTimeOffsetValue getSpan() {
        return (DateTimeOffsetValue) getProperty(ContentLine.SPAN);
    }

    public DateTimeValue getPeriod() {
        return (DateTimeValue) getProperty(ContentLine.PERIOD);
    }

    public DataBlock3 getTrigger() {
        return (DataBlock3) getProperty(ContentLine.TRIGGER);
    }

    public TextAttributeValued getAttendee() {
        return (TextAttributeValued) getProperty(ContentLine.ATTENDEE);
    }

    public OrganizerProperty getOrganizer() {
        return (OrganizerProperty) getProperty(ContentLine.ORGANIZER);
    }

    public LabelNode getRecurrence() {
        return (LabelNode) getProperty(ContentLine.RECURRENCE);
    }

    public ItemRecord getRepeat() {
        return (ItemRecord) getProperty(ContentLine.REPEAT);
    }

    public TextAttribute3 getAlarmRule() {
        return (TextAttribute3) getProperty(ContentLine.ALARM_RULE);
    }

    public StringProperty getNote() {
        return (StringProperty) getProperty(ContentLine.NOTE);
    }

    /**
     * Only this constructor seeds a TimeSpanValue content line; all three start from TOKEN_KEY_A.
     */
    public PropertyGroup() {
        super(TOKEN_KEY_A);
        this.properties = new NodeList2();
        getContentLines().append(new TimeSpanValue());
    }

    public PropertyGroup(ContentLineList lines) {
        super(TOKEN_KEY_A, lines);
        this.properties = new NodeList2();
    }

    /**
     * The given list is kept by reference, so later changes made through it show here and in
     * toString.
     */
    public PropertyGroup(ContentLineList lines, NodeList2 properties) {
        super(TOKEN_KEY_A, lines);
        this.properties = properties;
    }

    @Override
    public String toString() {
        StringBuilderWrapper builderA = new StringBuilderWrapper();
        builderA.append(BEGIN_TOKEN);
        builderA.appendChar(':');
        builderA.append(getName());
        builderA.append(Strings.EMPTY);
        
        builderA.appendObject(getContentLines());
        builderA.appendObject(getProperties());
                
        builderA.append(END_TOKEN);
        builderA.appendChar(':');
        builderA.append(getName());
        builderA.append(Strings.EMPTY);
        return builderA.toString();
    }
}
