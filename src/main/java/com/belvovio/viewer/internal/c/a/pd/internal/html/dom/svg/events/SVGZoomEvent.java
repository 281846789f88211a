/*
 * DOM event that carries the details of a zoom: the screen rectangle plus the scale and
 * translation before and after. The values sit in private fields behind public getters. Their
 * setters are private, so code outside this class can only read them. Both constructors pass the
 * event type to Event, and the second also sets bubbling and cancelability.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.events;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.events.Event;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGRect;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGZoomEvent")
public class SVGZoomEvent extends Event {
    /**
     * Null until set; the two translate point fields below also start as null, and the scale
     * fields start at 0.
     */
    private SVGRect auto_ZoomRectScreen;
    private float auto_PreviousScale;
    private SVGPoint auto_PreviousTranslate;
    private float auto_NewScale;
    private SVGPoint auto_NewTranslate;

    public SVGZoomEvent(String type) {
        super(type);
    }

    public SVGZoomEvent(String type, final boolean bubbles, final boolean cancelable) {
        // An anonymous EventInit with an instance initializer sets the two options before it
        // reaches the superclass. The parameters are final so the initializer can capture them.
        super(type, new EventInit() {
            {
                setBubbles2(bubbles);
                setCancelable2(cancelable);
            }
        });
    }

    @DOMNameAttribute(name = "zoomRectScreen")
    public SVGRect getZoomRectScreen() {
        return auto_ZoomRectScreen;
    }

    /**
     * It carries the same DOM name as the getter, so the getter and setter are paired as one
     * zoomRectScreen property.
     */
    @DOMNameAttribute(name = "zoomRectScreen")
    private void setZoomRectScreen(SVGRect value) {
        auto_ZoomRectScreen = value;
    }

    @DOMNameAttribute(name = "previousScale")
    public float getPreviousScale() {
        return auto_PreviousScale;
    }

    @DOMNameAttribute(name = "previousScale")
    private void setPreviousScale(float value) {
        auto_PreviousScale = value;
    }

    @DOMNameAttribute(name = "previousTranslate")
    public SVGPoint getPreviousTranslate() {
        return auto_PreviousTranslate;
    }

    @DOMNameAttribute(name = "previousTranslate")
    private void setPreviousTranslate(SVGPoint value) {
        auto_PreviousTranslate = value;
    }

    @DOMNameAttribute(name = "newScale")
    public float getNewScale() {
        return auto_NewScale;
    }

    @DOMNameAttribute(name = "newScale")
    private void setNewScale(float value) {
        auto_NewScale = value;
    }

    @DOMNameAttribute(name = "newTranslate")
    public SVGPoint getNewTranslate() {
        return auto_NewTranslate;
    }

    @DOMNameAttribute(name = "newTranslate")
    private void setNewTranslate(SVGPoint value) {
        auto_NewTranslate = value;
    }
}
