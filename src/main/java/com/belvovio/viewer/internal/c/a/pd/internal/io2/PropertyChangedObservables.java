/*
 * Turns a DOMObject's PropertyChanged event into an Observable. Each subscribe attaches its own
 * dispatcher, which forwards every sender and argument pair to the observer as a
 * PropertyChangeEvent. The returned Disposable detaches that dispatcher.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.io2;

import com.belvovio.viewer.internal.c.a.pd.internal.async.Disposables;
import com.belvovio.viewer.internal.c.a.pd.internal.async3.EventArgs;
import com.belvovio.viewer.internal.c.a.pd.internal.async3.ValueEventDispatcher;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Action;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;

public class PropertyChangedObservables {
    public static Observable<PropertyChangeEvent<EventArgs>> propertyChanges(DOMObject source) {
        // Nothing is attached to the source until subscribe is called.
        return new PropertyChangedObservable(source);
    }

    private static class PropertyChangedObservable implements Observable<PropertyChangeEvent<EventArgs>> {

        private final DOMObject source;

        public PropertyChangedObservable(DOMObject source) {
            this.source = source;
        }

        @Override
        public Disposable subscribe(final Observer<PropertyChangeEvent<EventArgs>> observer) {
            // Kept in a final local so the disposal action removes this exact dispatcher instance
            // and leaves other subscribers attached.
            final ValueEventDispatcher dispatcher = new ValueEventDispatcher() {
                @Override
                public void invoke(Object sender, EventArgs e) {
                    // Only onNext is ever called; this source never signals error or completion.
                    observer.onNext(new PropertyChangeEvent<EventArgs>(sender, e));
                }
            };

            source.PropertyChanged.add(dispatcher);
            return Disposables.create(new Action() {
                @Override
                public void invoke(Object context) {
                    source.PropertyChanged.remove(dispatcher);
                }
            });
        }
    }
}
