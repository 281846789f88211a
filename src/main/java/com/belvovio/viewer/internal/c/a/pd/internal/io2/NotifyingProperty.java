/*
 * A disposable subject that, unless it is built with notify set to false, subscribes an observer
 * that calls the owner's fireNotifyPropertyChanged with the given property name for each value it
 * receives.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.io2;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Action;

public class NotifyingProperty<T, TOwner extends DOMObject> extends DisposableSubject<T> {
    public NotifyingProperty(final TOwner owner, final String name) {
        this(owner, name, true);
    }

    public NotifyingProperty(final TOwner owner, final String name, boolean notify) {
        if (notify) {
            subscribe(ActionObserver.of(new Action<T>() {
                @Override
                public void invoke(T value) {
                    owner.fireNotifyPropertyChanged(name);
                }
            }));
        }
    }
}
