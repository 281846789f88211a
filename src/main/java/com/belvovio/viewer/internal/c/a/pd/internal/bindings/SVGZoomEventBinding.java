/*
 * Exposes an SVGZoomEvent to scripts as the SVGZoomEvent interface, declared as a child of Event.
 * registerMembers publishes five getters: the two scale values are boxed and wrapped, while the
 * zoom rectangle and the two translate values go through DomBinding so they reach scripts as bound
 * DOM objects in this binding's browsing context.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.events.SVGZoomEvent;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.typeutils.TypeHelper;

/**
 * Binding of browser's SVGZoomEvent object.
 */
public class SVGZoomEventBinding extends ElementBinding2<SVGZoomEvent> {
    /**
     * Initializes a new instance of the {@link SVGZoomEventBinding} class.
     *  
     * @param context The browsing context.
     */
    public SVGZoomEventBinding(BrowsingContext context) {
        // The base binding keeps this context; the three object getters read it back through
        // getContext() when they attach their results.
        super(context);
    }

    /**
     * Gets the name of the interface to expose.
     *  
     * @return The name of the interface to expose.
     */
    @Override
    public String getName() {
        return "SVGZoomEvent";
    }

    /**
     * Gets the name of the parent interface.
     *  
     * @return The name of the parent interface.
     */
    @Override
    public String getParentName() {
        // Naming Event here links this interface to Event as its parent interface.
        return "Event";
    }

    /**
     * Registers the members to expose.
     *  
     * @param registry The registry with elements to expose.
     */
    @Override
    protected void registerMembers(FunctionRegistry registry) {
        // All five members are registered through registerUnary with 1 and null; each handler only
        // forwards the target event to a private getter and reads no script arguments.
        registry.registerUnary("zoomRectScreen", 1, new AsyncFunc1<SVGZoomEvent, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGZoomEvent arg1) {
                return SVGZoomEventBinding.this.getZoomRectScreen(arg1);
            }
        }, null);

        registry.registerUnary("previousScale", 1, new AsyncFunc1<SVGZoomEvent, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGZoomEvent arg1) {
                return SVGZoomEventBinding.this.getPreviousScale(arg1);
            }
        }, null);

        registry.registerUnary("previousTranslate", 1, new AsyncFunc1<SVGZoomEvent, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGZoomEvent arg1) {
                return SVGZoomEventBinding.this.getPreviousTranslate(arg1);
            }
        }, null);

        registry.registerUnary("newScale", 1, new AsyncFunc1<SVGZoomEvent, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGZoomEvent arg1) {
                return SVGZoomEventBinding.this.getNewScale(arg1);
            }
        }, null);

        registry.registerUnary("newTranslate", 1, new AsyncFunc1<SVGZoomEvent, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGZoomEvent arg1) {
                return SVGZoomEventBinding.this.getNewTranslate(arg1);
            }
        }, null);
    }

    private PropertyValue getZoomRectScreen(SVGZoomEvent event) {
        // When asType yields null the getter returns null; otherwise getOrAttach finds or attaches
        // a DomBinding for the object in this context and returns that binding's member.
        DOMObject o = TypeHelper.asType(event.getZoomRectScreen(), DOMObject.class);
        return o != null ? DomBinding.getOrAttach(o, getContext()).getMember() : null;
    }

    private PropertyValue getPreviousScale(SVGZoomEvent event) {
        // The scale number is boxed with TypeHelper.box and wrapped, like getNewScale.
        return wrapValue(TypeHelper.box(event.getPreviousScale()));
    }

    private PropertyValue getPreviousTranslate(SVGZoomEvent event) {
        // Follows the same null check and DomBinding attach path as getZoomRectScreen.
        DOMObject o = TypeHelper.asType(event.getPreviousTranslate(), DOMObject.class);
        return o != null ? DomBinding.getOrAttach(o, getContext()).getMember() : null;
    }

    private PropertyValue getNewScale(SVGZoomEvent event) {
        return wrapValue(TypeHelper.box(event.getNewScale()));
    }

    private PropertyValue getNewTranslate(SVGZoomEvent event) {
        DOMObject o = TypeHelper.asType(event.getNewTranslate(), DOMObject.class);
        return o != null ? DomBinding.getOrAttach(o, getContext()).getMember() : null;
    }
}
