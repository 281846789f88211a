package com.belvovio.viewer.internal.c.a.i.internal.pdfobjects;

import com.belvovio.viewer.internal.libs.vendor.psd.internal.events.EventSource;
import com.belvovio.viewer.internal.libs.vendor.psd.internal.events.OwnedEventHandler;
import com.belvovio.viewer.internal.libs.vendor.psd.internal.resources2.Binding;
import com.belvovio.viewer.internal.libs.vendor.psd.internal.resources2.EventArgs;

/**
 * Object that reports changes through its change event
 */
public class ObservableObject {
    public final EventSource<EventArgs> changeEvent = new EventSource<EventArgs>();
    private final Binding<EventArgs> changeSink = this.changeEvent.getBinding();

    /**
     * Raise the change event
     */
    final void notifyChanged() {
        // The binding is taken once, at field initialisation.
        if (this.changeSink != null)
            this.changeSink.execute(this, EventArgs.Empty);
    }

    /**
     * Allow derived type to trap the Change event for special behavior
     */
    protected void onChanged() {
        // Re-raising here lets a ChangeListener on a child's event make the owner raise its own
        // event, so changes travel upward. An override that skips this stops the chain.
        this.notifyChanged();
    }

    /**
     * Listener that forwards change events to its owner
     */
    public static class ChangeListener extends OwnedEventHandler<ObservableObject, EventArgs> {
        /**
         * @param owner object notified of changes
         */
        public ChangeListener(ObservableObject owner) {
            super(owner);
        }

        @Override
        protected void handle(ObservableObject owner, Object sender, EventArgs e) {
            // Sender and arguments are ignored; only the owner is notified.
            owner.onChanged();
        }
    }
}
