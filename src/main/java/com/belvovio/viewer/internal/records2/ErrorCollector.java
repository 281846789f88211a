/*
 * Creates a name set and an exception list in its constructor and exposes only the exception list;
 * because that setter is private, getExceptions always returns the list created there.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;

import java.util.HashSet;

public class ErrorCollector {

    private HashSet<String> names;

    private List<Exception> exceptions;

    public List<Exception> getExceptions() {
        return exceptions;
    }

    private void setExceptions(List<Exception> value) {
        exceptions = value;
    }

    public ErrorCollector() {
        setNames(new HashSet<String>());
        setExceptions(new List<Exception>());
    }

    private void setNames(HashSet<String> value) {
        names = value;
    }
}
