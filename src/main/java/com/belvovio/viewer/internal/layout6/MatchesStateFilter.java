/*
 * Filter accepting a Dimension3 whose getIndex equals the state fixed at construction. accept
 * casts its argument, so any other type throws ClassCastException.
 */
package com.belvovio.viewer.internal.layout6;

class MatchesStateFilter implements Filter {

    private final int expectedState;

    public MatchesStateFilter(int state) {
        this.expectedState = state;
    }

    public final boolean matchesState(Dimension3 result) {
        return result.getIndex() == expectedState;
    }

    @Override
    public boolean accept(Object item) {
        return matchesState((Dimension3) item);
    }
}
