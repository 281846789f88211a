/*
 * Holds one 32-bit placeholder id as the whole record body, and the constructor sets the record
 * type to 0x0F9F. readBody keeps an id of 0, 1, 2 or 4 to 8. Any other value, or 3, is replaced by
 * climbing the parent chain to the nearest PresentationContext and resolving a code from the two
 * codes of its child record 8's container. Whenever a step of that search finds nothing, the
 * result is 4. writeBody writes the stored id, and getDataSize reports the matching 4 bytes.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.arrays2.ConsoleLogger;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

/**
 * Text header atom record.
 */
public class ByteSink extends EscherAtom {
    private int placeholderId;

    /**
     * Initializes a new instance of the {@link ByteSink} class.
     *
     * @param recordSet persistent object collection.
     */
    public ByteSink(RecordSet recordSet) {
        super(recordSet);
        this.getHeader().setRecordType(0x0F9F);
    }

    @Override
    protected void readBody(BinaryReader reader) {
        int id = reader.readInt32();
        // For example, 9, -1 and 3 all go to the lookup, while 4 is kept as read.
        if (id < 0 || id > 8 || id == 3) {
            // The lookup reads getParent(), so the parent link must already be set when the body
            // is read; otherwise it logs a message and yields 4.
            id = findPlaceholderCode();
        }

        this.placeholderId = id;
    }

    /**
     * Finds placeholder code by the group shape options.
     *
     * @return Placeholder id.
     */
    private int findPlaceholderCode() {
        RecordAndDebugInfo source = null;

        // Try to find parent record.
        EscherContainer container = (EscherContainer) ((getParent() instanceof EscherContainer)
                ? getParent()
                : null);
        if (container == null) {
            ConsoleLogger.logString("!!! No parent record!");
            return 4;
        }

        // search up to a PresentationContext and grab the placeholder atom.
        PresentationContext presCont = null;
        // Climbs one level per pass and stops at the first PresentationContext, or ends with
        // container null once a parent is not an EscherContainer.
        while (container != null) {
            presCont = (PresentationContext) ((container instanceof PresentationContext) ? container : null);
            if (presCont != null) {
                break;
            }

            container = (EscherContainer) ((container.getParent() instanceof EscherContainer)
                    ? container.getParent()
                    : null);
        }

        if (presCont == null) {
            return 4;
        }

        if (presCont.getChildRecord8() != null) {
            source = presCont.getChildRecord8().getContainer();
        }

        if (source == null) {
            return 4;
        }

        // Resolve Placeholder Code.
        return PlaceholderCodes.getPlaceholderCode(source.getFirstCode(), source.getSecondCode());
    }

    @Override
    public void writeBody(RecordWriter writer) {
        // A record that was read with a rejected id is written back with the resolved code, not
        // with the value that was read.
        writer.writeInt32(this.placeholderId);
    }

    @Override
    public int getDataSize() {
        return 4;
    }

    public final int getPlaceholderId() {
        return this.placeholderId;
    }

    public final void setPlaceholderId(int value) {
        this.placeholderId = value;
    }
}
