/*
 * Stores Photoshop schema properties after checking that the key is not null or empty. The urgency
 * key is stored as an XMP integer, the color mode key is refused with an exception, and any other
 * key is left to the base schema.
 */
package com.belvovio.viewer.internal.c.a.ps.q.a.photoshop;

import com.belvovio.viewer.internal.core.engine.ps.errors.Countable;
import com.belvovio.viewer.internal.core.engine.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.core.engine.ps.internal.lookup.FunctionNameTable;
import com.belvovio.viewer.internal.xmp5.XmpSchema;

public final class PhotoshopSchema extends XmpSchema {
    private static final FunctionNameTable photoshopKeys = new FunctionNameTable("photoshop:urgency",
            "photoshop:colorMode");

    public PhotoshopSchema() {
        super("photoshop", "http://ns.adobe.com/photoshop/1.0/");
    }

    @Override
    public void addValue(String key, String value) {
        if (StringFormatter.isNullOrEmpty(key)) {
            throw new ArgumentNullException("key", "Photoshop property could not be null");
        }
        // The key is normalized only for this lookup: index 0 is urgency and index 1 is colorMode,
        // while the setters still receive the original key.
        switch (photoshopKeys.indexOf(StringFormatter.normalize(key))) {
            case 0:
                setXmpInteger(key, value);
                break;
            case 1:
                // Every call with the color mode key throws Countable instead of storing a value.
                throw new Countable("Color mode should be recognized before");

            default:
                super.addValue(key, value);
                break;
        }
    }
}
