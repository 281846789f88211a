/*
 * Tracks, in static maps guarded by one lock, which renderer each render session uses. Attaching a
 * renderer wraps it in a DirectRenderer over the session's context, and records the renderer as a
 * listener when it is a CloseableIterator. Attaching null forgets the session, clears its renderer
 * and disposes its context, then disposes every recorded listener.
 */
package com.belvovio.viewer.internal.c.a.t.b.dY;

import com.belvovio.viewer.internal.c.a.t.b.A.CloseableIterator;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.c.a.t.b.palettes.DirectRenderer;
import com.belvovio.viewer.internal.c.a.t.b.palettes.RasterImage3;
import com.belvovio.viewer.internal.c.a.t.b.palettes.RenderSession;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.Renderer;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;

public class AttachmentRegistry {
    /**
     * Maps each attached session to itself; linkObject sets the entry and the null path of attach
     * removes it.
     */
    private static final Dictionary2<Object, Object> owners = new Dictionary2<>();
    /**
     * Per-session list of renderers that are CloseableIterators, each added once and disposed when
     * the session is detached.
     */
    private static final Dictionary2<Object, VersionedList<Object>> listeners = new Dictionary2<>();
    private static final Object lock = new Object();

    public static void attach(RenderSession session, Object renderer) {
        // Stays empty when a renderer is given; on detach it receives the session's listener list,
        // if there is one, so only then does the loop below do work.
        VersionedList listenersToDetach = new VersionedList<>();
        synchronized (lock) {
            // A null renderer detaches the session; its listeners are disposed outside the lock.
            if (renderer == null) {
                if (listeners.containsKey(session)) {
                    listenersToDetach.addItem(listeners.get_Item(session));
                    listeners.removeItemByKey(session);
                }

                owners.removeItemByKey(session);
                session.setRenderer(null);
                // The context is disposed even when no listeners were ever registered for the
                // session.
                session.getContext().dispose();
            } else {
                linkObject(session, renderer);
            }
        }

        Iterator lists = listenersToDetach.getEnumerator();
        try {
            while (lists.hasNext()) {
                Iterator items = ((VersionedList) lists.next()).getEnumerator();
                try {
                    while (items.hasNext()) {
                        ((CloseableIterator) items.next()).dispose();
                    }
                } finally {
                    // Iterators that are themselves CloseableIterators are disposed in finally
                    // blocks, even if a listener's dispose throws.
                    if (TypeHelper.isSpecialIterator(items, CloseableIterator.class)) {
                        ((CloseableIterator) items).dispose();
                    }
                }
            }
        } finally {
            if (TypeHelper.isSpecialIterator(lists, CloseableIterator.class)) {
                ((CloseableIterator) lists).dispose();
            }
        }

    }


    /**
     * Called only from attach while the lock is held. Each call installs a new DirectRenderer in
     * place of the previous one, but listener lists accumulate: attaching two closeable renderers
     * in turn leaves both to be disposed on detach. The renderer must be a Renderer, or the cast
     * throws ClassCastException.
     */
    private static void linkObject(RenderSession session, Object renderer) {
        RasterImage3 context = session.getContext();
        DirectRenderer contextRenderer = new DirectRenderer(context, (Renderer) renderer);
        owners.set_Item(session, session);
        session.setRenderer(contextRenderer);
        CloseableIterator listener = TypeHelper.coerce(renderer, CloseableIterator.class);
        if (listener != null) {
            VersionedList listCopy;
            if (listeners.containsKey(session)) {
                listCopy = listeners.get_Item(session);
            } else {
                listCopy = new VersionedList<>();
                listeners.set_Item(session, listCopy);
            }

            if (!listCopy.containsItem(listener)) {
                listCopy.addItem(listener);
            }
        }

    }
}
