/*
 * Wraps a record whose concrete body is chosen by a type number. Type 1 to 4 each select their own
 * record class, and reading or writing delegates to that body. The type itself is neither read nor
 * written here, so it must be set before reading.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class TypedRecord extends com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter {

    private int type;
    public int getType() {
        return type;
    }

    /**
     * Replaces any current body: types 1 to 4 create a fresh empty record, and any other type
     * leaves none.
     */
    public void setType(int type) {
        this.type = type;

        body = null;
        switch (this.type) {
            case 1: body = new ContainerRecord2(); break;
            case 2: body = new VersionedPairRecord(); break;
            case 3: body = new ThreePartRecord(); break;
            case 4: body = new VersionedBlock(); break;
        }
    }

    private AbstractMlWriter body = null;
    public AbstractMlWriter getBody() { return body; }

    /**
     * Overrides the body chosen by setType; a later setType call discards this body.
     */
    public void setBody(AbstractMlWriter value) {
        body = value;
    }

    @Override
    protected void writeText(BinaryReader reader) {
        // Without a body nothing is consumed from the stream.
        if (getBody() != null)
            getBody().visitText(reader);
    }

    @Override
    protected void writeBinary(BinaryWriter writer) {
        if (getBody() != null)
            getBody().visitBinary(writer);
    }
}
