/*
 * Fills a ByteCollection from a run of tags, stopping at the next group 0 tag, which it keeps for
 * the caller in lastTag. Integer, string and flag values each go to their own setter, and other
 * codes are ignored.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.ByteCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.CodeReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.TypedValue;

public class HeaderRecordReader extends DxfEntityVisitor {


    /**
     * Set only when the loop meets a group 0 tag; null until visit has run.
     */
    private TypedValue lastTag;
    private CodeReader tagStream;
    private TypedValue currentTag;

    public HeaderRecordReader(CodeReader tagStream, TypedValue currentTag) {
        this.tagStream = tagStream;
        this.currentTag = currentTag;
    }

    public final TypedValue getLastTag() {
        return lastTag;
    }

    @Override
    public void visit(ByteCollection dictionary) {
        boolean readNextTag;
        // The first read happens before the loop, so the tag given to the constructor is skipped
        // rather than processed.
        currentTag = tagStream.readNext();
        do {
            readNextTag = true;
            switch (currentTag.getKind()) {
                case 0:
                    // A group 0 tag ends the record without being consumed, so the caller resumes
                    // on it through getLastTag.
                    lastTag = currentTag;
                    readNextTag = false;
                    break;
                case 90:
                    dictionary.setIntegerValue(currentTag.getInt32());
                    break;
                case 1:
                    dictionary.setFirstString(currentTag.getStringValue());
                    break;
                case 2:
                    dictionary.setSecondString(currentTag.getStringValue());
                    break;
                case 3:
                    dictionary.setThirdString(currentTag.getStringValue());
                    break;
                case 280:
                    dictionary.setFirstFlag(currentTag.getBoolean());
                    break;
                case 281:
                    dictionary.setSecondFlag(currentTag.getBoolean());
                    break;
                case 91:
                    dictionary.getIntegerData().read(currentTag);
                    break;
                // Unknown codes are stepped over by the read at the bottom of the loop.
                default:
                    break;
            }
            if (readNextTag) {
                currentTag = tagStream.readNext();
            }
        } while (readNextTag);

    }

}
