package com.belvovio.viewer.internal.c.a.a.c.icc3;

/**
 * base tag class with enumeration by tagType signature.
 */
abstract class IccTag {
    /**
     * Gets the type of the tag.
     */
    protected int tagType;
    /**
     * Gets the offset to the tag data block.
     */
    protected long tagOffset;

    /**
     * The mapping from signature to tag class is kept in TagFactory; this is only the entry point.
     */
    public static IccTag createTag(int tagType) {
        return TagFactory.createTag(tagType);
    }

    /**
     * read tag
     *
     * @param reader The reader.
     */
    public abstract void read(IccReader reader);

    /**
     * validates the tag type
     */
    protected abstract void validate();
}
