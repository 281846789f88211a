/*
 * DOM event for timing that carries a view and a numeric detail behind public getters. Their
 * setters are private, so outside callers only read them. The constructors pass the type, and
 * optionally bubbling and cancelable flags, to Event through an anonymous EventInit.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.events;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.events.Event;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.views.IAbstractView;

@DOMObjectAttribute
@DOMNameAttribute(name = "TimeEvent")
public class TimeEvent extends Event {

    private IAbstractView auto_View;
    /**
     * A long that starts at 0; the view field above starts as null.
     */
    private long auto_Detail;

    public TimeEvent(String type) {
        super(type);
    }

    public TimeEvent(String type, final boolean bubbles, final boolean cancelable) {
        // The instance initializer sets the options on the EventInit before the superclass
        // constructor gets it; bubbles and cancelable are final so they can be captured.
        super(type, new EventInit() {
            {
                setBubbles2(bubbles);
                setCancelable2(cancelable);
            }
        });
    }

    @DOMNameAttribute(name = "view")
    public IAbstractView getView() {
        return auto_View;
    }

    @DOMNameAttribute(name = "view")
    private void setView(IAbstractView value) {
        auto_View = value;
    }

    @DOMNameAttribute(name = "detail")
    public long getDetail() {
        return auto_Detail;
    }

    @DOMNameAttribute(name = "detail")
    private void setDetail(long value) {
        auto_Detail = value;
    }


    @DOMNameAttribute(name = "initTimeEvent")
    public void initTimeEvent(String typeArg, IAbstractView viewArg, long detailArg) {
    }
}
