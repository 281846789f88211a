/*
 * Routes Dublin Core properties to typed storage. addValue rejects a null or empty key, stores a
 * contributor value as an XmpValue holding a one-item array, and sends a date value through
 * setXmpDate. Every other key goes to the base schema's addValue.
 */
package com.belvovio.viewer.internal.c.a.ps.q.a.dublincore;

import com.belvovio.viewer.internal.core.engine.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.core.engine.ps.internal.lookup.FunctionNameTable;
import com.belvovio.viewer.internal.core.engine.ps.xmp.XmpValue;
import com.belvovio.viewer.internal.xmp5.XmpSchema;

/**
 * XMP schema for Dublin Core. Used to define descriptive metadata about the resource: its author, title, etc.
 */
public final class DublinCoreSchema extends XmpSchema {
    private static final FunctionNameTable typedKeys = new FunctionNameTable("dc:contributor", "dc:date");

    public DublinCoreSchema() {
        super("dc", "http://purl.org/dc/elements/1.1/");
    }

    @Override
    public void addValue(String key, String value) {
        if (StringFormatter.isNullOrEmpty(key)) {
            throw new ArgumentNullException("key", "DublinCore property could not be null");
        }
        // The key is looked up exactly as given, without normalizing. Index 0 is the first table
        // entry (contributor) and index 1 the second (date); any other index falls through to the
        // base handling.
        switch (typedKeys.indexOf(key)) {
            case 0:
                setValue(key, new XmpValue(0, new String[] { value }));
                break;
            case 1:
                setXmpDate(key, value);
                break;
            default:
                super.addValue(key, value);
                break;
        }
    }
}
