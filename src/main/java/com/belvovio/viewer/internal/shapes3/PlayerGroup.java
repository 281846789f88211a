/*
 * Drives several DoubleValueHandle players as one handle. Its value is the largest value any added
 * player reported when it was added. setValue forwards a position to the players still active, and
 * resets and drops those whose value the position has reached. resetPlayback touches only active
 * players, while dispose disposes every added player and empties both lists.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;

import java.util.Iterator;

class PlayerGroup implements DoubleValueHandle {
    /**
     * Every player ever added; only dispose empties it.
     */
    private final ItemList<DoubleValueHandle> players = new ItemList<DoubleValueHandle>();
    /**
     * Subset of players still receiving positions; setValue removes finished ones, and only add
     * puts players back.
     */
    private final ItemList<DoubleValueHandle> activePlayers = new ItemList<DoubleValueHandle>();
    /**
     * Running maximum, never lowered; dispose leaves it as it was.
     */
    private double totalDuration = 0;

    public PlayerGroup() {
    }

    public PlayerGroup(Enumerable<DoubleValueHandle> items) {
        this();

        this.addAll(items);
    }

    @Override
    public final void dispose() {
        // Walks backwards, so the last added player is disposed first.
        for (int i = players.size() - 1; i >= 0; i--) {
            players.getItem(i).dispose();
        }

        players.clear();
        activePlayers.clear();
    }

    public final void addAll(Enumerable<DoubleValueHandle> items) {
        Iterator<DoubleValueHandle> iterator2 = items.getIterator();
        try {
            while (iterator2.hasNext()) {
                DoubleValueHandle item = iterator2.next();

                add(item);
            }
        } finally {
            // Runs in finally, so the iterator is disposed even when add throws.
            if (TypeUtil.isAssignable(iterator2, Disposable.class)) ((Disposable) iterator2).dispose();
        }
    }

    public final void add(DoubleValueHandle player) {
        if (player == null) throw new ArgumentNullException3("player");

        players.addItem(player);
        activePlayers.addItem(player);
        // Reads the player's value once: adding 2.0, then 5.0, then 3.0 leaves 5.0, and later
        // changes to a player are not tracked.
        totalDuration = MathUtils.maxDouble(totalDuration, player.getValue());
    }

    @Override
    public final double getValue() {

        return totalDuration;
    }

    @Override
    public final void setValue(double value) {
        if (activePlayers.size() == 0) {
            return;
        }
        // The index advances only when a player is kept, because removeAt shifts the next player
        // into slot i. With durations 2 and 5 and value 3, the first player is reset and removed,
        // the second moves to slot 0, gets 3, and the loop ends.
        for (int i = 0; i < activePlayers.size(); ) {
            DoubleValueHandle player = activePlayers.getItem(i);

            // A value equal to the player's duration counts as finished.
            if (value < player.getValue()) {
                player.setValue(value);
                i++;

                continue;
            }

            player.resetPlayback();

            activePlayers.removeAt(i);
        }
    }

    @Override
    public final void resetPlayback() {
        if (activePlayers.size() == 0) {
            return;
        }

        Iterator<DoubleValueHandle> iterator2 = activePlayers.iterator();
        try {
            while (iterator2.hasNext()) {
                DoubleValueHandle player = iterator2.next();
                player.resetPlayback();
            }
        } finally {
            if (TypeUtil.isAssignable(iterator2, Disposable.class)) ((Disposable) iterator2).dispose();
        }
    }

}
