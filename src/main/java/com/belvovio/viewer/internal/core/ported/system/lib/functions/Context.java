/*
 * Abstract base for a context that also acts as an XmlNamespaceManager. It hands out Resolver
 * objects by two strings, prepares Invoker objects from two strings and an int array, and reports
 * readiness and whether it accepts a Descriptor.
 */
package com.belvovio.viewer.internal.core.ported.system.lib.functions;

import com.belvovio.viewer.internal.c.a.t.b.xml.dom.SessionOptions;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.XmlNamespaceManager;
import com.belvovio.viewer.internal.core.ported.system.lib.navigation.Descriptor;

public abstract class Context extends XmlNamespaceManager
{

    protected Context()
    {
        super(new SessionOptions());
    }

    public Context(boolean flag)
    {
    }

    public abstract Resolver lookup(String s, String s1);

    public abstract Invoker prepare(String s, String s1, int ai[]);

    public abstract boolean isReady();

    public abstract boolean accepts(Descriptor descriptor);
}
