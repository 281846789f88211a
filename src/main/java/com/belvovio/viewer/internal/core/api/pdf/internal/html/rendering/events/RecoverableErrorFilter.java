/*
 * Sits in front of another DefaultBlock and may change an event's owner to EventOwner.ERROR_OWNER
 * before passing it on. Whether it does so depends on the event's qualified name, its canRecover
 * attribute and, for one kind of event, the context's strict layout setting.
 */
package com.belvovio.viewer.internal.core.api.pdf.internal.html.rendering.events;

import com.belvovio.viewer.internal.c.a.pd.internal.event.EventOwner;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.LayoutListener;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.ValidationHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.rendercontext.RenderContext2;

public class RecoverableErrorFilter implements DefaultBlock {
    private DefaultBlock delegate;
    private RenderContext2 context;

    /**
     * Computed once at class load. It holds the full name of ValidationHandler, which is compared
     * with each event's qualified name.
     */
    private static String renderingListenerName = TypeHelper.getType(ValidationHandler.class).getFullName();
    /**
     * Holds the full name of LayoutListener.
     */
    private static String errorListenerName = TypeHelper.getType(LayoutListener.class).getFullName();

    public RecoverableErrorFilter(DefaultBlock delegate, RenderContext2 context) {
        this.delegate = delegate;
        this.context = context;
    }

    @Override
    public void onRenderEvent(RenderEvent event) {
        // For ValidationHandler events, the owner changes only when canRecover is true and strict
        // layout is off.
        if (StringHelper.equals(event.getQualifiedName(), renderingListenerName)) {
            if (TypeHelper.cast(event.getAttribute("canRecover"), boolean.class) && !this.context
                    .getStrictLayout()) {
                event.setOwner(EventOwner.ERROR_OWNER);
            }
        } else if (StringHelper.equals(event.getQualifiedName(), errorListenerName)) {
            // For LayoutListener events, canRecover alone decides, whatever the strict layout
            // setting.
            if (TypeHelper.cast(event.getAttribute("canRecover"), boolean.class)) {
                event.setOwner(EventOwner.ERROR_OWNER);
            }
        }

        // Runs for every event, after any owner change, so the delegate always sees the updated
        // owner.
        this.delegate.onRenderEvent(event);
    }
}
