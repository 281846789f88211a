/*
 * Folds characters fed one at a time into two sticky flags, active and seen, after
 * CharClassTable.lookupClass classifies each one; once a flag turns true no later character clears
 * it.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

final class CharStateTracker {
    private boolean active;
    private boolean seen;

    final void feed(char ch) {
        final int classId = CharClassTable.lookupClass(ch);
        boolean state = this.active || classId == 1098015074;
        if (!state) {
            state = classId == 1516858984 && ArchiveUtil.isSpecialChar(ch);
        }
        this.active = state;
        this.seen = this.seen || classId == 1214603890;
    }

    final boolean isActive() {
        return this.active;
    }

    final boolean isSeen() {
        return this.seen;
    }

    final boolean hasState() {
        return this.active || this.seen;
    }
}
