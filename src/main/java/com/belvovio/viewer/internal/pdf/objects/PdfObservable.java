/*
 * Gives PDF objects a change event: notifyChanged raises changeEvent through a handler created
 * from it, and onChanged, which subclasses may override, raises it again. ChangeListener is a
 * handler that forwards an event to its owner's onChanged.
 */
package com.belvovio.viewer.internal.pdf.objects;

import com.belvovio.viewer.internal.core.common.drawing.system.util.MulticastSource;
import com.belvovio.viewer.internal.core.common.drawing.system.util.WeakOwnerHandler;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Marker;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ValueHandler;

public class PdfObservable {

    public static class ChangeListener extends WeakOwnerHandler<PdfObservable, Marker> {
        public ChangeListener(PdfObservable owner) {
            super(owner);
        }

        @Override
        protected void onEvent(PdfObservable pdfObservable, Object sender, Marker marker) {
            pdfObservable.onChanged();
        }
    }

    public final MulticastSource<Marker> changeEvent = new MulticastSource<Marker>();

    /**
     * Field initializers run before subclass constructor bodies, so the event and this handler
     * already exist when PdfDictionary.setValue is first called.
     */
    private final ValueHandler<Marker> changeSubscriber = changeEvent.createHandler();

    /**
     * Raises the change event.
     */
    final void notifyChanged() {
        if (changeSubscriber != null) {
            changeSubscriber.handle(this, Marker.EMPTY);
        }
    }

    protected void onChanged() {
        notifyChanged();
    }
}
