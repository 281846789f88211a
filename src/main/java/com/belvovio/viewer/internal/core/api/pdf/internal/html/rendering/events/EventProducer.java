package com.belvovio.viewer.internal.core.api.pdf.internal.html.rendering.events;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;

/**
 * This interface identifies an abstract event producer.
 */
public interface EventProducer {
    /**
     * Adds an event listener to this event producer.
     * 
     * @param listener
     *            the {@link DefaultBlock} to add.
     */
    void addEventListener(DefaultBlock listener);

    /**
     * Removes a previously registered event listener.
     * 
     * @param listener
     *            the {@link DefaultBlock} to remove.
     */
    void removeEventListener(DefaultBlock listener);

    /**
     * Returns whether there are any event listeners registered with this event producer.
     * 
     * @return <code>true</code> if there are any event listeners; otherwise <code>false</code>.
     */
    boolean hasEventListeners();

    /**
     * Broadcasts an event to this producer's event listeners, if any.
     *
     * @param event
     *            the {@link RenderEvent} to broadcast to any listeners.
     */
    void broadcastEvent(RenderEvent event);

    /**
     * Returns the event producer instance for a given type.
     * 
     * @param type
     *            the {@link RuntimeType} to get the event producer for.
     * @return the appropriate {@link ActiveBlock} instance.
     */
    ActiveBlock getEventProducerFor(RuntimeType type);
}
