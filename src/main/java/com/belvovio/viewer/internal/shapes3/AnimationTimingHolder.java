/*
 * Holds a text master style atom loaded with the defaults for the given kind, with the first
 * level's paragraph style set to 0. linkChain can then shift level settings up by one level, and
 * getTiming returns that same atom object rather than a copy.
 */
package com.belvovio.viewer.internal.shapes3;

final class AnimationTimingHolder {
    private int kind;
    private SlideContext owner;

    private com.belvovio.viewer.internal.c.a.s.c.records.TextMasterStyleAtom timing;
    AnimationTimingHolder(int kind, SlideContext owner) {
        this.owner = owner;
        this.kind = kind;
        timing = new com.belvovio.viewer.internal.c.a.s.c.records.TextMasterStyleAtom();
        timing.loadDefaults(this.kind, false);
        // A kind whose defaults produce no levels skips the override, so get_Item(0) is only
        // reached when at least one level exists.
        if (timing.getLevels().size() > 0) {
            ((com.belvovio.viewer.internal.c.a.s.c.records.TextStyleLevel) timing.getLevels().get_Item(0)).getParaStyle().setValue(new com.belvovio.viewer.internal.arrays2.Nullable<>((byte) 0));
        }
    }

    // each level from 4 down to 1 takes over the settings of the level before it
    final void linkChain() {
        // The loop runs downward so that level 4 takes level 3 before level 3 is itself
        // overwritten from level 2, which gives each level the settings its lower neighbour had
        // before this call.
        for (int i = 4; i > 0; i--) {
            if (timing.getLevels().get_Item(i) != null && timing.getLevels().get_Item(i - 1) != null) {
                ((com.belvovio.viewer.internal.c.a.s.c.records.TextStyleLevel) timing.getLevels().get_Item(i))
                        .copyFrom((com.belvovio.viewer.internal.c.a.s.c.records.TextStyleLevel) timing.getLevels().get_Item(i - 1));
            }
        }
    }

    final com.belvovio.viewer.internal.c.a.s.c.records.TextMasterStyleAtom getTiming() {
        return timing;
    }
}
