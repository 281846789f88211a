package com.belvovio.viewer.internal.c.a.pd.internal.io2;

import com.belvovio.viewer.internal.c.a.pd.internal.async.Disposables;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc0;
import com.belvovio.viewer.internal.c.a.pd.internal.refs.Ref2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Action;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DisposeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

/**
 * Watches the value of a property. The value read by the getter is compared with the
 * original value passed to the constructor, and the action is notified when they differ.
 *
 * @param <T> property value type
 */
public class ValueWatcher<T> implements Disposable {

    private Disposable subscription = Disposables.empty();

    /**
     * The getter runs once, here. If its value differs from oldValue, the action receives oldValue
     * at once, and the subscription is set to pass the new value when it is disposed. If the
     * values are equal, the action is never called.
     */
    public ValueWatcher(AsyncFunc0<T> getter, final Action<T> action, T oldValue) {
        Ref2<T> newValue = new Ref2<T>(getter.invoke());
        if (!ObjectHelper.equals(oldValue, newValue.value)) {
            action.invoke(oldValue);
            subscription = Disposables.create(new Action() {
                @Override
                public void invoke(Object o1) {
                    action.invoke(newValue.value);
                }
            });
        }
    }

    @Override
    public void dispose() {
        releaseSubscription(true);
        DisposeHelper.suppressFinalize(this);
    }

    protected void releaseSubscription(boolean disposing) {
        // subscription is nulled afterwards, so a second dispose does nothing.
        if (subscription != null)
            subscription.dispose();
        subscription = null;
    }
}
