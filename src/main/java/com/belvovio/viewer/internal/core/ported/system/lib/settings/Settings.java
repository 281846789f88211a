/*
 * Fixed settings: isTracing and isStrict both return false, so createDefault always returns a new
 * DefaultHandler as the XmlResolver.
 */
package com.belvovio.viewer.internal.core.ported.system.lib.settings;

import com.belvovio.viewer.internal.c.a.t.b.xml.dom.DefaultHandler;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.XmlResolver;

public final class Settings {

    public static boolean isTracing() { 
        return false; 
    }

    public static XmlResolver createDefault() { 
        if (isTracing()) return null; 
        return new DefaultHandler(); 
    }

    public static boolean isStrict() { 
        return false; 
    }
}
