package com.belvovio.viewer.internal.c.a.pd.internal.html.dom;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.events.Event;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.ActionObserver;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.NotifyingProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Action;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/// <summary>
/// The default Node event subscription property class.
/// </summary>
/// <typeparam name="T">The type of the event argument.</typeparam>
public class NodeEventSubscription<T> extends NotifyingProperty<T, Node> {

  /// <summary>
  /// Creates a new subscription for the given event.
  /// </summary>
  /// <param name="node">The node that will be used as the document location.</param>
  /// <param name="type">The name of the event that should be subscribed for.</param>
  public NodeEventSubscription(final Node node, String type) {
    super(node, type);
  }

  /// <summary>
  /// Creates a new subscription for the given event.
  /// </summary>
  /// <param name="node">The node that will be used as the document location.</param>
  /// <param name="type">The name of the event that should be subscribed for.</param>
  /// <param name="capturing">True if the capturing mode of the event should be used, otherwise false.</param>
  public NodeEventSubscription(final Node node, String type, boolean capturing) {
    super(node, type, capturing);
  }

  /// <summary>
  /// Creates a new subscription for the given events.
  /// </summary>
  /// <param name="node">The node that will be used as the document location.</param>
  /// <param name="type">The name of the events that should be subscribed for.</param>
  /// <param name="eventName">The target event to fire.</param>
  public NodeEventSubscription(final Node node, String type, final String eventName) {
    // This constructor always subscribes in capturing mode.
    super(node, type, true);

    // With a null or empty eventName the subscription is created but nothing is relayed.
    if (!StringHelper.isNullOrEmpty(eventName)) {
      subscribe(ActionObserver.create(new Action<T>() {

        /// <summary>
        /// Creates and dispatches another event if the first was triggered.
        /// </summary>
        /// <param name="value">The event arguments.</param>
        @Override
        public void invoke(T value) {
          // The relayed event does not bubble and cannot be cancelled. It is dispatched on the
          // node's owner document, not on the node, and it is created anew on every trigger.
          Event evt = node.nodeDocument.createEvent("EVENT");
          evt.initEvent(eventName, false, false);
          node.nodeDocument.dispatchEvent(evt);
        }
      }));
    }
  }
}
