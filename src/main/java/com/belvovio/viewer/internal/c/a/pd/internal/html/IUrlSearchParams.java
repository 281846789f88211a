/*
 * Script-facing contract for a list of named query parameters, exposed as UrlSearchParams;
 * enumeration yields each entry as a string array, and the methods add, remove, read, replace,
 * test and sort entries by name.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

@DOMObjectAttribute
@DOMNameAttribute(name = "UrlSearchParams")
public interface IUrlSearchParams extends Enumerable<String[]> {
    @DOMNameAttribute(name = "append")
    void append(String name, String value);

    @DOMNameAttribute(name = "delete")
    void delete(String name);

    @DOMNameAttribute(name = "get")
    String get(String name);

    /**
     * Returns the values for the name as a list, where get returns a single string.
     */
    @DOMNameAttribute(name = "getAll")
    GenericList<String> getAll(String name);

    @DOMNameAttribute(name = "has")
    boolean has(String name);

    @DOMNameAttribute(name = "set")
    void set(String name, String value);

    @DOMNameAttribute(name = "sort")
    void sort();
}
