package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;

/**
 * Plays child players back to back. Each child occupies [x, y) on a shared timeline.
 */
class SequentialPlayer implements DoubleValueHandle {

    /**
     * Sequence of players.
     */
    private final ItemList<Position2> players;

    /**
     * Sum of the durations of all players.
     */
    private double totalDuration;

    /**
     * Index of the current player in the playlist.
     */
    private int currentIndex = 0;


    /**
     * Creates empty instance of composite player
     */
    public SequentialPlayer() {
        this.players = new ItemList<Position2>();
        this.totalDuration = 0.0D;
    }

    /**
     * Disposes all players in reverse order and clears the playlist.
     */
    @Override
    public final void dispose() {
        if (this.players.size() != 0) {
            for (int i = this.players.size() - 1; i >= 0; --i) {
                this.players.get_Item(i).owner.dispose();
            }

            this.players.clear();
            this.currentIndex = 0;
        }
    }

    /**
     * Add player to playlist
     *
     * @param player Item of playlist.
     */
    public final void add(DoubleValueHandle player) {
        if (player == null) {
            throw new ArgumentNullException3("player");
        } else {
            // Durations 2 and 3 give ranges [0,2) and [2,5) with total 5. Each duration is read
            // once, when the player is added.
            double offset = this.totalDuration;
            Position2 tmp = new Position2(player);
            tmp.x = offset;
            tmp.y = offset + player.getValue();
            this.totalDuration = tmp.y;
            this.players.addItem(tmp);
        }
    }

    /**
     * Gets the sum of the durations of all players.
     */
    @Override
    public final double getValue() {
        return this.totalDuration;
    }

    /**
     * Moves playback to the given position within the playlist.
     */
    @Override
    public final void setValue(double value) {
        if (this.players.size() != 0) {
            // A value at or past the end resets every player from the current one onward.
            if (value >= this.getValue()) {
                this.resetPlayback();
            } else {
                int playerNo = -1;
                Position2 targetPlayer = null;


                int i = 0;
                // Ranges are half-open and do not overlap, so a zero-length player never matches.
                // A negative value matches nothing and changes nothing.
                while (i < this.players.size()) {
                    Position2 player = this.players.get_Item(i);
                    if (!(value < player.x) && !(value >=
                            player.y)) {
                        targetPlayer = player;
                        playerNo = i;
                    }
                    ++i;
                }

                if (targetPlayer != null) {
                    // Moving forward resets each skipped player in order. Moving backward resets
                    // none.
                    if (playerNo > this.currentIndex) {
                        for (int index = this.currentIndex; index < playerNo;
                             ++index) {
                            this.currentIndex = index;
                            this.players.get_Item(index).owner
                                    .resetPlayback();
                        }
                    }

                    this.currentIndex = playerNo;
                    // The value is converted to the child's local time: 3.5 becomes 1.5 for the
                    // [2,5) player.
                    targetPlayer.owner.setValue(value - targetPlayer.x);
                }
            }
        }
    }

    /**
     * Calls resetPlayback on the current player and all players after it.
     */
    @Override
    public final void resetPlayback() {
        if (this.players.size() != 0) {
            // currentIndex ends on the last player.
            for (int i = this.currentIndex; i < this.players.size(); ++i) {
                this.currentIndex = i;
                Position2 player = this.players.get_Item(i);
                player.owner.resetPlayback();
            }

        }
    }
}
