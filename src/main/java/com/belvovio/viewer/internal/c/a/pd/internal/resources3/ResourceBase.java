/*
 * Base for a resource holding a name, text content and an Encoding2 context, all three fixed at
 * construction. Subclasses supply isEmbedded and getMediaType.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.resources3;

import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

public abstract class ResourceBase {
    private Encoding2 context;
    private String name;
    private String content;

    /**
     * Package-private, so only classes in this package can extend it. The private setters are
     * called only here.
     */
    ResourceBase(String content, String name, Encoding2 context) {
        setName(name);
        setContent(content);
        setContext(context);
    }

    public Encoding2 getContext() {
        return this.context;
    }

    private void setContext(Encoding2 value) {
        this.context = value;
    }

    public String getName() {
        return this.name;
    }

    private void setName(String value) {
        this.name = value;
    }

    public String getContent() {
        return this.content;
    }

    private void setContent(String value) {
        this.content = value;
    }

    public abstract boolean isEmbedded();

    public abstract String getMediaType();
}
