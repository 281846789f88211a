/*
 * Container with header type 4078 whose getters fetch children by type value or, for the three
 * text strings, by instance 1, 2 or 3. The public constructor adds five default children: a
 * FixedLongRecord, an AbstractTextWalker and three TextStrings holding "Object" with instances 1
 * to 3. The package-private int constructor sets only the header type and leaves the child list
 * empty.
 */
package com.belvovio.viewer.internal.core.lib.slides.common.records;

/**
 * Object container record.
 */
public class ObjectContainer extends EscherContainer implements ByteRecord {
    private static final int[] ORDER_KEYS = { 4091,
            Integer.MAX_VALUE, 4035,
            Integer.MAX_VALUE, 4026, 1,
            4026, 2, 4026, 3,
            4033, Integer.MAX_VALUE };

    /**
     * Creates new instance of the class with its default children.
     */
    public ObjectContainer() {
        getHeader().setRecordType(4078);
        getChildren().addItem(new FixedLongRecord());
        getChildren().addItem(new AbstractTextWalker());
        getChildren().addItem(new TextString("Object", (short) 1));
        getChildren().addItem(new TextString("Object", (short) 2));
        getChildren().addItem(new TextString("Object", (short) 3));
    }

    /**
     * The argument is ignored and only selects this overload, which adds no children.
     */
    ObjectContainer(int dummy) {
        getHeader().setRecordType(4078);
    }

    public final FixedLongRecord getFixedLong() {
        return (FixedLongRecord) findChildValue(4091);
    }

    @Override
    public final AbstractTextWalker getTextWalker() {
        return (AbstractTextWalker) findChildValue(4035);
    }

    /**
     * Text string with instance 1.
     */
    @Override
    public final TextString getFirstTextString() {
        // The three text getters share findTextPropertiesByInstance and differ only in the
        // instance passed.
        return findTextPropertiesByInstance((short) 1);
    }

    /**
     * Text string with instance 2.
     */
    @Override
    public final TextString getSecondTextString() {
        return findTextPropertiesByInstance((short) 2);
    }

    /**
     * Text string with instance 3.
     */
    @Override
    public final TextString getThirdTextString() {
        return findTextPropertiesByInstance((short) 3);
    }

    public final FormattingRecord getFormatting() {
        return (FormattingRecord) findChildValue(4033);
    }

    @Override
    protected int[] getOrderKeys() {
        return ORDER_KEYS;
    }
}
