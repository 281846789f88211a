/*
 * Reads an object's numeric id and base location from the attributes of an XML node. parse creates
 * an empty instance and readFields walks the attributes once, storing ID only when it parses as a
 * long and BaseLoc as given; other attributes are ignored.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.model2;

import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlAttribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Int64Formatter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeCheck;

import java.util.Iterator;

/**
 Represents an object with an identifier and a base location.
 */
public class LocatedObject {
    /**
     Gets an unique identifier of the object.
     */
    private long id;

    /**
     * Returns 0 when the node had no ID attribute or none that parsed.
     */
    public final long getId() {
        return id;
    }

    final void setId(long value) {
        id = value;
    }

    /**
     Gets a base location of the object.
     */
    private String baseLocation;

    /**
     * Null when the node had no BaseLoc attribute.
     */
    public final String getBaseLocation() {
        return baseLocation;
    }

    final void setBaseLocation(String value) {
        baseLocation = value;
    }

    /**
     Parses an XML node to the located object instance.
     
     @param node The XML node to parse.
     */
    static LocatedObject parse(XmlNode2 node) {
        LocatedObject locatedObject = new LocatedObject();
        readFields(node, locatedObject);

        return locatedObject;
    }

    private static void readFields(XmlNode2 node, LocatedObject locatedObject) {
        Iterator iterator = node.getAttributes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlAttribute2 attr = (XmlAttribute2) iterator.next();
                if (StringHelper.matches(attr.getName(), "ID", (short) 5)) {
                    // Failed parses are skipped, so with two ID attributes the last one that
                    // parses is kept.
                    long[] value = {0L};
                    boolean parsed = Int64Formatter.tryParse(attr.getValue(), value);
                    if (parsed) {
                        locatedObject.setId(value[0]);
                    }
                } else if (StringHelper.matches(attr.getName(), "BaseLoc", (short) 5)) {
                    // A later BaseLoc replaces an earlier one.
                    locatedObject.setBaseLocation(attr.getValue());
                }
            }
        } finally {
            // Runs whether or not the loop throws; only a Disposable iterator is disposed.
            if (TypeCheck.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
