package com.belvovio.viewer.internal.c.a.ps.internal.serialization;

import com.belvovio.viewer.internal.c.a.ps.internal.io.DataReader;
import com.belvovio.viewer.internal.c.a.ps.internal.io.DataWriter;

/**
 * Abstract object serializer
 */
public interface ObjectSerializer {

    /**
     * Write typed object into specified writer
     *
     * @param obj      - object to write
     * @param writer - data writer
     */
    void write(Object obj, DataWriter writer);

    /**
     * Read typed object from specified reader
     *
     * @param reader - The data reader.
     * @return The object.
     */
    Object read(DataReader reader);
}
