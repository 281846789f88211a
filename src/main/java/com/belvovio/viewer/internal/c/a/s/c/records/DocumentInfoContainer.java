/*
 * Container whose default constructor adds a DocumentAtom, an AbstractTextWalker and three
 * TextString children with instances 1 to 3. The int constructor sets only the type and leaves the
 * children to be added later. Each getter finds its child by record type, or the text strings by
 * instance, and casts it.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class DocumentInfoContainer extends EscherContainer implements ByteRecord {
    /**
     * Read as pairs of a record type and an instance: 1 to 3 match the three TextString children,
     * and Integer.MAX_VALUE sits beside types given no instance.
     */
    private static final int[] propertyIds = new int[]{
            4049,
            Integer.MAX_VALUE,
            4035,
            Integer.MAX_VALUE,
            4026,
            1,
            4026,
            2,
            4026,
            3,
            4033,
            Integer.MAX_VALUE
    };

    public DocumentInfoContainer() {
        getHeader().setType(4046);
        getChildren().addItem(new DocumentAtom());
        getChildren().addItem(new AbstractTextWalker());
        getChildren().addItem(new TextString("Object", (short) 1));
        getChildren().addItem(new TextString("Object", (short) 2));
        getChildren().addItem(new TextString("Object", (short) 3));
    }

    public DocumentInfoContainer(int dummy) {
        getHeader().setType(4046);
    }

    public final DocumentAtom getDocumentAtom() {
        return (DocumentAtom) findChildValue(4049);
    }

    /**
     * Gets the spec atom.
     *
     * @return the spec atom.
     */
    @Override
    public final AbstractTextWalker getSpecAtom() {
        return (AbstractTextWalker) findChildValue(4035);
    }

    @Override
    public final TextString getFirstText() {
        return findTextPropertiesByInstance((short) 1);
    }

    @Override
    public final TextString getSecondText() {
        return findTextPropertiesByInstance((short) 2);
    }

    @Override
    public final TextString getThirdText() {
        return findTextPropertiesByInstance((short) 3);
    }

    /**
     * Gets the end atom.
     *
     * @return the end atom.
     */
    public final FormattingRecord getEndAtom() {
        return (FormattingRecord) findChildValue(4033);
    }

    @Override
    protected int[] getOrderKeys() {
        return propertyIds;
    }
}
