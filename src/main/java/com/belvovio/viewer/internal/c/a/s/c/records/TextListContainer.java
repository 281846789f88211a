package com.belvovio.viewer.internal.c.a.s.c.records;

public class TextListContainer extends License2 {
    public TextListContainer(RecordSet record) {
        super(record);
        getHeader().setType(4082);
    }

    /**
     * Gets the text string atom.
     *
     * @return the text string atom.
     */
    public ShapeStyleRecord getTextAtom() {
        return (ShapeStyleRecord) findChildValue(4083);
    }

    /**
     * Gets the text string attributes.
     *
     * @return the text string attributes.
     */
    public TextString getAttributes() {
        return findTextPropertiesByInstance((short) 2);
    }
}
