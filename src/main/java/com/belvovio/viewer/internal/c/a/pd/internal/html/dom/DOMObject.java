/*
 * Base for scriptable DOM objects: it stores a runtime binding and a dictionary of current
 * property values, and carries property-change events. Each event list is an anonymous
 * EventHandlerList whose instance initializer assigns a dispatcher to a field of the enclosing
 * object. That dispatcher loops over the list's handlers and invokes each one with the sender and
 * the arguments. fireNotifyPropertyChanged, and setField through it, raise a
 * PropertyChangedEventArgs on the PropertyChangedImpl handlers.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom;

import com.belvovio.viewer.internal.c.a.pd.internal.async3.PropertyChangedEventArgs;
import com.belvovio.viewer.internal.c.a.pd.internal.async3.ValueEventDispatcher;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.common.EventHandlerList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AbstractResultTask;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;

import java.util.Iterator;

/**
 * Defines a base class for HTML objects.
 */
public class DOMObject {


    private DomBinding runtimesBinding;

    public DomBinding getRuntimesBinding() {
        return runtimesBinding;
    }

    public void setRuntimesBinding(final DomBinding binding) {
        runtimesBinding = binding;
    }


    private Dictionary3<String, PropertyValue> currentValues;

    public Dictionary3<String, PropertyValue> getCurrentValues() {
        return currentValues;
    }

    public void setCurrentValues(final Dictionary3<String, PropertyValue> currentValues) {
        this.currentValues = currentValues;
    }


    /**
     * The null check guards the dispatcher field, which the field initializer of
     * PropertyChangedImpl sets during construction, before any constructor body runs.
     */
    public void fireNotifyPropertyChanged(final String propertyName) {

        if (PropertyChangedImplDelegate != null) {
            PropertyChangedImplDelegate.invoke(this, new PropertyChangedEventArgs(propertyName));
        }

    }


    /**
     * Assigned from inside the initializer of PropertyChangedImpl below. It must keep its place
     * above that field or stay without an initializer of its own, otherwise a later-running
     * initializer would reset it to null.
     */
    private ValueEventDispatcher PropertyChangedImplDelegate;


    private final EventHandlerList<ValueEventDispatcher> PropertyChangedImpl = new EventHandlerList<ValueEventDispatcher>() {{
        PropertyChangedImplDelegate = new ValueEventDispatcher() {
            @Override
            public void invoke(final Object e, final PropertyChangedEventArgs args) {
                for (final Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                    final ValueEventDispatcher handler = (ValueEventDispatcher) iterator.next();
                    handler.invoke(e, args);
                }
            }
        };
    }};

    /**
     * Set by the initializer of the public PropertyChanged list below, with the same
     * loop-over-handlers dispatcher shape as PropertyChangedImplDelegate.
     */
    protected ValueEventDispatcher PropertyChangedDelegate;

    public EventHandlerList<ValueEventDispatcher> PropertyChanged  = new EventHandlerList() {
        {
             PropertyChangedDelegate = new ValueEventDispatcher() {
                @Override
                public void invoke(final Object e, final PropertyChangedEventArgs args) {
                    for (final Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        final ValueEventDispatcher handler = (ValueEventDispatcher) iterator.next();
                        handler.invoke(e, args);
                    }
                }
            };
        }

        // the typed overloads forward crosswise; the overrides below call them crosswise again
        public void add(final ValueEventDispatcher handler) {
            PropertyChangedImpl.remove(handler);

        }

        public void remove(final ValueEventDispatcher handler) {
            PropertyChangedImpl.add(handler);
        }

        // The cast means a handler that is not a ValueEventDispatcher fails here with
        // ClassCastException.
        @Override
        public void add(final AbstractResultTask handler) {
            this.remove((ValueEventDispatcher) handler);
        }


        @Override
        public void remove(final AbstractResultTask handler) {
            this.add((ValueEventDispatcher) handler);
        }
    };


    /**
     * Only raises the change notice for propertyName; no field value is written here.
     */
    public <T> void setField(final String propertyName) {
        fireNotifyPropertyChanged(propertyName);
    }

}
