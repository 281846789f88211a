package com.belvovio.viewer.internal.c.a.pd.internal.html.window;

import com.belvovio.viewer.internal.c.a.pd.internal.html.Url;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;

/**
 The Location interface represents the location (URL) of the object it is linked to.
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "Location")
public class Location extends Url {
    /**
     * Only the base's href is copied, so later changes to the base URL are not reflected here.
     */
    public Location(Url baseLocation) {
        super(baseLocation.getHref());
    }

    /**
     Sets the location to the given URL.
     */
    @DOMNameAttribute(name = "assign")
    public void assign(String url) {
        // assign and replace behave the same here: both overwrite the href, and no history is
        // kept.
        this.setHref(url);
    }

    /**
     Does nothing.
     */
    @DOMNameAttribute(name = "reload")
    public void reload() {
    }

    /**
     Sets the location to the given URL.
     */
    @DOMNameAttribute(name = "replace")
    public void replace(String url) {
        this.setHref(url);
    }
}
