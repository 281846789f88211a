/*
 * Base for nodes that give a start point and an end point and carry a list of node handlers.
 * Raising a node through the list's change handler passes it to each registered handler that is
 * not null.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Action;
import com.belvovio.viewer.internal.chart.area.render.DelegateList;

abstract class ObservableNode {
    final DelegateList<Action<ObservableNode>> handlers = new DelegateList<Action<ObservableNode>>() {
        {
            // Forwards a raised node to every registered handler.
            changeHandler = new Action<ObservableNode>() {
                // Handlers run in list order, so an exception from one handler stops the ones
                // after it.
                public void raise(ObservableNode item) {
                    for (Action<ObservableNode> handler : items) {
                        if (handler != null) {
                            handler.invoke(item);
                        }
                    }
                }

                @Override
                public void invoke(ObservableNode item) {
                    raise(item);
                }
            };
        }
    };
    Action<ObservableNode> changeHandler;

    public abstract PointF2 getStartFormat();

    public abstract PointF2 getEndFormat();
}
