package com.belvovio.viewer.internal.c.a.pd.internal.swf;

public class TagHeaderWriter extends TagWriterBase {
    private long startPosition;

    /**
     * Initializes a new instance of the {@code TagHeaderWriter} class.
     *
     * @param document SWF document
     */
    public TagHeaderWriter(SwfDocument document) {
        super(document);
    }

    /**
     * Begins a tag.
     */
    public void beginTag() {
        // The six placeholder bytes match the long header form: a 16-bit code field plus a 32-bit
        // length.
        startPosition = getWriter().getStream().getBaseStream().getPosition();
        getWriter().writeBytes(new byte[6]);
    }

    /**
     * Ends a tag.
     *
     * @param tagCode The tag code.
     */
    public void endTag(int tagCode) {
        // The length excludes the header: a tag started at 100 and ended at 150 gives 44. Bits
        // still buffered in the BitWriter are not counted, so the body must end byte-aligned.
        int length = (int) (getWriter().getStream().getBaseStream().getPosition() - startPosition - 6);
        getWriter().getStream().seek((int) startPosition, 0);
        getWriter().writeRecordHeader(tagCode, length);
        // Seek back to the end so the next tag is appended rather than written over this one.
        getWriter().getStream().seek(0, 2);
    }
}
