/*
 * Subclasses supply a bundle path and file name. lookup locates the matching resources, loads each
 * into a fresh Properties and returns the first value found in scan order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.resources.ObjectType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.resources.ResourceLocator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.resources.ResourceScanner;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Looks up a key in the properties resources found for a bundle path and file name;
 * returns an empty string when no resource has the key.
 */
abstract class PropertyResourceLookup {
    public String lookup(String key) {
        for (ObjectType bundle : ResourceScanner
                .scan(ResourceLocator.locate(getBundlePath(), getFileName()))) {
            Properties props = new Properties();
            try {
                // A load failure is only printed; the loop then searches whatever keys were read
                // and moves on to the next resource.
                props.load(bundle.getContent().toInputStream());
            } catch (IOException e) {
                e.printStackTrace();
            }
            Enumeration e = props.keys();
            while (e.hasMoreElements()) {
                String maybeKey = (String) e.nextElement();
                // A null key never matches, so it falls through to the empty-string result.
                if (maybeKey.equals(key)) {
                    String value = props.getProperty(key);
                    return value;
                }
            }
        }
        // Also returned when no resources are found, so callers cannot tell a missing key from one
        // mapped to an empty value.
        return "";
    }

    public abstract String getBundlePath();

    public abstract String getFileName();
}
