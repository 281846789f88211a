/*
 * Keeps a running offset and an index into an array of break positions, and reports the distance
 * from the offset to the first remaining position beyond it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout9;

/// <summary>
/// Tracks an advancing offset and finds the next break position beyond it.
/// </summary>
public class BreakCursor {

    private int _offset;
    private int _index;
    private int[] _breakpoints;

    public BreakCursor(int[] breakpoints) {
        _breakpoints = breakpoints;
        _offset = 0;
        _index = 0;
    }

    public int nextBreak() {
        // The index persists between calls and only moves forward past positions at or below the
        // offset. For example, breaks {5, 10} at offset 7 skip index 0 and return 3. A result of
        // -1 means none remain.
        for (; _index < _breakpoints.length; _index++) {
            if (_breakpoints[_index] > _offset) {
                return (_breakpoints[_index] - _offset);
            }
        }

        return -1;
    }

    public boolean hasBreak() {
        for (; _index < _breakpoints.length; _index++) {
            if (_breakpoints[_index] > _offset) {
                return true;
            }
        }

        return false;
    }

    public void advance(int increment) {
        _offset += increment;
    }
}
