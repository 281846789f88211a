/*
 * Declares an abstract contract with no state or shared logic: subclasses decide how patterns are
 * checked, how messages are reported and set, how settings are applied, and how validity, reset
 * and flushing are handled.
 */
package com.belvovio.viewer.internal.c.a.a.c.validation2;

import com.belvovio.viewer.internal.core.api.ported.runtime.xmlsupport.XPathNode;

public abstract class ConfigHandler {
    public abstract boolean checkPattern(String path, String global, String displayName);

    public abstract void report(String message, String category, String type, String access);

    public abstract boolean isValid();

    public abstract void applyAll(XPathNode[] settings);

    public abstract void setMessage(String message);

    public abstract void reset();

    public abstract void flush();
}
