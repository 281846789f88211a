/*
 * Declares a listener type that extends EventListener. Each callback takes an Object first and,
 * per method, some mix of a string, an IOException2, IOException3 or ArgumentException2 object, an
 * XmlDocument2 and a DefaultBlock. No behavior or call order is defined here; both come from
 * implementers and from the code that raises these events.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cache;

import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlDocument2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.IOException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.IOException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;

public interface ImageLoader extends com.belvovio.viewer.internal.c.a.pd.internal.float2fixed.events.EventListener {
    void saveWithStream(Object o, String str, IOException2 iOException2, com.belvovio.viewer.internal.c.a.pd.internal.layout.DefaultBlock p2);

    void saveWithFile(Object o, String str, ArgumentException2 argumentException2, com.belvovio.viewer.internal.c.a.pd.internal.layout.DefaultBlock p2);

    void saveWithWriter(Object o, String str, IOException3 iOException3, com.belvovio.viewer.internal.c.a.pd.internal.layout.DefaultBlock p2);

    void saveToFile(Object o, ArgumentException2 argumentException2);

    void appendToFile(Object o, String str, ArgumentException2 argumentException2, com.belvovio.viewer.internal.c.a.pd.internal.layout.DefaultBlock p2);

    void saveOptions(Object o, com.belvovio.viewer.internal.c.a.pd.internal.layout.DefaultBlock p2);

    void saveEntry(Object o, XmlDocument2 xmlDocument2, String str, ArgumentException2 argumentException2);

    void saveNamedEntry(Object o, XmlDocument2 xmlDocument2, String str);

    void saveNamed(Object o, String str);

    void save(Object o);

    void append(Object o, String str);
}
