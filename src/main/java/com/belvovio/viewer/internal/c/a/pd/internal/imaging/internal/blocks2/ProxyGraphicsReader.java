/*
 * Collects proxy graphics into a ProxyEntityData, starting with the tag handed to the constructor
 * and stopping at the next group 0 tag, which is kept in lastTag for the caller.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.ProxyEntityData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.CodeReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.TypedValue;

public class ProxyGraphicsReader extends DxfEntityVisitor {


    private TypedValue lastTag;
    private CodeReader tagStream;
    private TypedValue currentTag;

    public ProxyGraphicsReader(CodeReader tagStream, TypedValue currentTag) {
        this.tagStream = tagStream;
        this.currentTag = currentTag;
    }

    public final TypedValue getLastTag() {
        return lastTag;
    }

    @Override
    public void visit(ProxyEntityData data) {
        boolean readNextTag;
        do {
            readNextTag = true;
            switch (currentTag.getKind()) {
                case 0:
                    // The ending tag is not consumed; clearing readNextTag ends the loop.
                    lastTag = currentTag;
                    readNextTag = false;
                    break;
                case 90:
                    data.getDataLength().read(currentTag);
                    break;
                case 310:
                    // Each group 310 tag carries one chunk; appendChunk joins it onto the data
                    // already collected, so chunks build up in stream order. Tags with null text
                    // are skipped.
                    if (currentTag.getText() != null) {
                        data.getData().setValue(appendChunk(data.getData().getValue(), currentTag));
                    }
                    break;
            }

            // Codes other than 0, 90 and 310 have no case and are simply stepped over here.
            if (readNextTag)
                currentTag = tagStream.readNext();
        } while (readNextTag);

    }

}
