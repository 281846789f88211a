/*
 * Serialization context that holds the output stream, hands out an ApsWriter per object and shares
 * one ObjectWriter across them; setFinished sets a flag that getSerializers reads back.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics3;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

public class ObjectWriter2 extends SerializationContext {

    private ObjectWriter writer;

    private Stream stream;

    private boolean finished = false;

    public ObjectWriter2(Stream stream) {
        this.stream = stream;
    }

    public boolean getSerializers() {
        return finished;
    }

    public void setFinished(boolean value) {
        finished = value;
    }

    public ObjectWriter getWriter() {
        return writer;
    }

    // Creates the underlying writer lazily on first use.
    public ApsWriter beginObject() {
        // getWriter returns null until the first beginObject.
        if (writer == null) {
            writer = new ObjectWriter(this, stream);
        }
        return new ApsWriter(this);
    }

}
