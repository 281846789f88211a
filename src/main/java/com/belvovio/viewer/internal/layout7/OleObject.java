package com.belvovio.viewer.internal.layout7;

/**
 * Represents an OLE object.
 */
final class OleObject extends ObjectBase {
    /**
     * Each instance has its own default size of 72 by 18. The constructor applies it.
     */
    private Size3 defaultSize = Size3.fromDoubles(72.0, 18.0);

    /**
     * Creates a new empty OLE object.
     */
    OleObject(String id) {
        super(id);
        setObjectType(3);
        setSize(defaultSize);
    }

    @Override
    public final int getType() {
        return 6;
    }

    /**
     * Returns the object's format type's identifier.
     */
    @Override
    final int getFormatId() {
        return 0x19;
    }

    /**
     * Returns the object's class identifier. This value denotes the object's type and format.
     */
    @Override
    protected final String getClassId() {
        // This is a fixed identifier, so every instance of this class reports the same value.
        return "8bd21d30-ec42-11ce-9e0d-00aa006002f3";
    }
}
