/*
 * Looks up a key across every resource whose name matches the prefix and suffix a subclass
 * supplies, reading each match as a Java properties file. Subclasses only fix that name pattern,
 * and findProperty does the scanning.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resources2;

import com.belvovio.viewer.internal.core.shared.runtime.internal.resourcescan.ResourceEntry;
import com.belvovio.viewer.internal.core.shared.runtime.internal.resourcescan.ResourcePattern;
import com.belvovio.viewer.internal.core.shared.runtime.internal.resourcescan.ResourceScanner;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

abstract class ResourceLookup{
    public abstract String getPrefix();
    public abstract String getSuffix();
    public String findProperty(String key) {
        // Resources are tried in the order the scanner yields them, and the first one holding the
        // key wins.
        for (ResourceEntry entry : ResourceScanner.find(ResourcePattern.create(this.getPrefix(),this.getSuffix()))) {
             Properties prop = new Properties();
                try {
                    prop.load(entry.getData().toInputStream());
                } catch (IOException e) {
                    // A resource that fails to load does not stop the lookup, and the scan
                    // continues with whatever prop holds.
                    e.printStackTrace();
                }
                final Enumeration<?> e = prop.keys();
                while (e.hasMoreElements()) {
                    final String k = (String)e.nextElement();
                    final String v = prop.getProperty(k);
                    if (k.equals(key) ) {
                        return v;
                    }
                }
            }
        // A missing key and a key mapped to an empty value both give an empty string.
        return "";
    }
}
