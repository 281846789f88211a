/*
 * Exposes a URL object to script as string properties plus searchParams and a toJSON method, all
 * registered in a FunctionRegistry as callbacks onto private helpers. Getters hand the Url's
 * string to toPropertyValue. Setters convert the incoming PropertyValue's value to String with
 * ValueConverter and pass it to the matching Url setter, so any parsing or checking of the text
 * happens inside Url. searchParams comes back as a DomBinding wrapper for this binding's browsing
 * context, and toJSON returns whatever Url.toJson gives.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc2;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.Url;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

/**
 * No getParentName override appears here, so this binding keeps the one it inherits.
 */
public class UrlBinding extends ElementBinding2<Url> {
    public UrlBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "Url";
    }

    @Override
    protected void registerMembers(FunctionRegistry registry) {
        // Each writable property passes 3 along with an AsyncAction2 setter, and the two read-only
        // ones, origin and searchParams, pass 1 with a null setter. Keeping that pairing keeps a
        // new member consistent with these.
        registry.registerUnary("origin", 1, new AsyncFunc1<Url, PropertyValue>() { @Override public PropertyValue invoke(Url url) { return getOrigin(url); } }, null);
        // Username and password are read and written as plain strings, and this binding adds no
        // masking or encoding.
        registry.registerUnary("username", 3, new AsyncFunc1<Url, PropertyValue>() { @Override public PropertyValue invoke(Url url) { return getUsername(url); } }, new AsyncAction2<Url, PropertyValue>() { @Override public void invoke(Url url, PropertyValue value) { setUsername(url, value); } });
        registry.registerUnary("password", 3, new AsyncFunc1<Url, PropertyValue>() { @Override public PropertyValue invoke(Url url) { return getPassword(url); } }, new AsyncAction2<Url, PropertyValue>() { @Override public void invoke(Url url, PropertyValue value) { setPassword(url, value); } });
        registry.registerUnary("protocol", 3, new AsyncFunc1<Url, PropertyValue>() { @Override public PropertyValue invoke(Url url) { return getProtocol(url); } }, new AsyncAction2<Url, PropertyValue>() { @Override public void invoke(Url url, PropertyValue value) { setProtocol(url, value); } });
        registry.registerUnary("host", 3, new AsyncFunc1<Url, PropertyValue>() { @Override public PropertyValue invoke(Url url) { return getHost(url); } }, new AsyncAction2<Url, PropertyValue>() { @Override public void invoke(Url url, PropertyValue value) { setHost(url, value); } });
        registry.registerUnary("hostname", 3, new AsyncFunc1<Url, PropertyValue>() { @Override public PropertyValue invoke(Url url) { return getHostname(url); } }, new AsyncAction2<Url, PropertyValue>() { @Override public void invoke(Url url, PropertyValue value) { setHostname(url, value); } });
        registry.registerUnary("port", 3, new AsyncFunc1<Url, PropertyValue>() { @Override public PropertyValue invoke(Url url) { return getPort(url); } }, new AsyncAction2<Url, PropertyValue>() { @Override public void invoke(Url url, PropertyValue value) { setPort(url, value); } });
        registry.registerUnary("pathname", 3, new AsyncFunc1<Url, PropertyValue>() { @Override public PropertyValue invoke(Url url) { return getPathname(url); } }, new AsyncAction2<Url, PropertyValue>() { @Override public void invoke(Url url, PropertyValue value) { setPathname(url, value); } });
        registry.registerUnary("search", 3, new AsyncFunc1<Url, PropertyValue>() { @Override public PropertyValue invoke(Url url) { return getSearch(url); } }, new AsyncAction2<Url, PropertyValue>() { @Override public void invoke(Url url, PropertyValue value) { setSearch(url, value); } });
        registry.registerUnary("hash", 3, new AsyncFunc1<Url, PropertyValue>() { @Override public PropertyValue invoke(Url url) { return getHash(url); } }, new AsyncAction2<Url, PropertyValue>() { @Override public void invoke(Url url, PropertyValue value) { setHash(url, value); } });
        registry.registerUnary("searchParams", 1, new AsyncFunc1<Url, PropertyValue>() { @Override public PropertyValue invoke(Url url) { return getSearchParams(url); } }, null);
        // href is the only setter that takes the whole address string, while each of the other
        // setters takes one component.
        registry.registerUnary("href", 3, new AsyncFunc1<Url, PropertyValue>() { @Override public PropertyValue invoke(Url url) { return getHref(url); } }, new AsyncAction2<Url, PropertyValue>() { @Override public void invoke(Url url, PropertyValue value) { setHref(url, value); } });
        // toJSON is registered as an array method, but its helper ignores the arguments, so it
        // accepts any count, including none.
        registry.registerArray("toJSON", new AsyncFunc2<Url, PropertyValue[], PropertyValue> () { @Override public PropertyValue invoke(Url url, PropertyValue[] args) { return toJson(url, args); } });
    }

    private PropertyValue getOrigin(final Url that) {
        return this.toPropertyValue((Object) that.getOrigin());
    }

    private PropertyValue getUsername(final Url that) {
        return this.toPropertyValue((Object) that.getUsername());
    }

    private void setUsername(final Url that, final PropertyValue value) {
        // The setter reads getValue, whereas the Text bindings read getRawValue, and then converts
        // the result to String. The (String) cast only narrows the Object that
        // ValueConverter.convert returns.
        that.setUsername((String)ValueConverter.convert(value.getValue(), TypeHelper.<String>typeOf(String.class)));
    }

    private PropertyValue getPassword(final Url that) {
        return this.toPropertyValue((Object) that.getPassword());
    }

    private void setPassword(final Url that, final PropertyValue value) {
        that.setPassword((String)ValueConverter.convert(value.getValue(), TypeHelper.<String>typeOf(String.class)));
    }

    private PropertyValue getProtocol(final Url that) {
        return this.toPropertyValue((Object) that.getProtocol());
    }

    private void setProtocol(final Url that, final PropertyValue value) {
        that.setProtocol((String)ValueConverter.convert(value.getValue(), TypeHelper.<String>typeOf(String.class)));
    }

    private PropertyValue getHost(final Url that) {
        return this.toPropertyValue((Object) that.getHost());
    }

    private void setHost(final Url that, final PropertyValue value) {
        that.setHost((String)ValueConverter.convert(value.getValue(), TypeHelper.<String>typeOf(String.class)));
    }

    private PropertyValue getHostname(final Url that) {
        return this.toPropertyValue((Object) that.getHostname());
    }

    private void setHostname(final Url that, final PropertyValue value) {
        that.setHostname((String)ValueConverter.convert(value.getValue(), TypeHelper.<String>typeOf(String.class)));
    }

    private PropertyValue getPort(final Url that) {
        return this.toPropertyValue((Object) that.getPort());
    }

    private void setPort(final Url that, final PropertyValue value) {
        // Port goes through the same String conversion as the other setters, so a numeric value
        // reaches Url.setPort only in its converted string form.
        that.setPort((String)ValueConverter.convert(value.getValue(), TypeHelper.<String>typeOf(String.class)));
    }

    private PropertyValue getPathname(final Url that) {
        return this.toPropertyValue((Object) that.getPathname());
    }

    private void setPathname(final Url that, final PropertyValue value) {
        that.setPathname((String)ValueConverter.convert(value.getValue(), TypeHelper.<String>typeOf(String.class)));
    }

    private PropertyValue getSearch(final Url that) {
        return this.toPropertyValue((Object) that.getSearch());
    }

    private void setSearch(final Url that, final PropertyValue value) {
        that.setSearch((String)ValueConverter.convert(value.getValue(), TypeHelper.<String>typeOf(String.class)));
    }

    private PropertyValue getHash(final Url that) {
        return this.toPropertyValue((Object) that.getHash());
    }

    private void setHash(final Url that, final PropertyValue value) {
        that.setHash((String)ValueConverter.convert(value.getValue(), TypeHelper.<String>typeOf(String.class)));
    }

    private PropertyValue getSearchParams(final Url that) {
        // searchParams is returned as an object, not a string. The cast to DOMObject and
        // DomBinding.getOrAttach give script a wrapper tied to this binding's browsing context,
        // and a null from the cast reads as null.
        final DOMObject result = TypeHelper.<DOMObject>cast(that.getSearchParams(), DOMObject.class);
        return result != null ? DomBinding.getOrAttach(result, this.getContext()).getMember() : null;
    }

    private PropertyValue getHref(final Url that) {
        return this.toPropertyValue((Object) that.getHref());
    }

    private void setHref(final Url that, final PropertyValue value) {
        // Setting href uses the same String conversion as each of the component setters.
        that.setHref((String)ValueConverter.convert(value.getValue(), TypeHelper.<String>typeOf(String.class)));
    }

    private PropertyValue toJson(final Url that, final PropertyValue[] args) {
        // The args array is unused, and the result is passed to toPropertyValue in the same way as
        // the string getters.
        return this.toPropertyValue((Object) that.toJson());
    }
}
