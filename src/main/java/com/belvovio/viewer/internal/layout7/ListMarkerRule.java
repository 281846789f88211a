/*
 * Counts list starts line by line in processImpl. A line with a list marker counts when no list is
 * open, when its marker type differs from the previous marker line, or when its marker character
 * changes. The open-list state is dropped when the previous indices are missing or special.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.Regex2;
import com.belvovio.viewer.internal.crypto.internal.RegexMatch;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class ListMarkerRule extends CountedOperation {

    private boolean inList;
    private Regex2 markerPattern;
    private char marker;
    private int markerType;

    ListMarkerRule() {
        // Matches an optional indent of up to three whitespace characters with optional '>'
        // markers, followed by a marker that is digits with a dot or one of *, + and -.
        markerPattern = new Regex2(
            "(^(\\s{0,3}([>]+\\s{0,4})?)?) ((\\d+\\.|[*+-])$ | (\\d+\\.|[*+-])\\s+)", 
            4);
    }

    @Override
    protected final boolean processImpl(LineReader reader) {
       
        // Missing or special previous indices close any open list, so the next marker line counts
        // as a new list.
        if ((reader.getPreviousIndices() == null) || LineReader.hasSpecialIndex(reader.getPreviousIndices())) {
            inList = false;
        }

        RegexMatch match = markerPattern.match(reader.getCurrentLine());
        if (match.isSuccess()) {
            // Type and marker are updated on every matching line, so each comparison is made
            // against the latest marker line even when that line did not count. For example, "- a"
            // then "- b" counts once, and a following "* c" counts again.
            int previousType = markerType;
            markerType = PortionStyle.countMarkers(match.getValue());

            char previousMarker = marker;
            marker = getMarkerChar(match.getValue());

            if (!inList) {
                setCount(getCount() + 1);
                inList = true;
                return true;
            }
            else if (previousType != markerType) {
                setCount(getCount() + 1);
                return true;
            }
            else if (previousMarker != marker) {
                setCount(getCount() + 1);
                return true;
            }
        }
        // Lines without a marker return false and leave the open-list state unchanged.
        return false;
    }

    private static char getMarkerChar(String value) {
        StringUtils.checkNotNull(value);
        int markerIndex = StringUtil.indexOfAny(value, new char[] {'*', '-', '+'});
        // No bullet character means a numbered marker, which is reported as '1': "2. " gives '1'
        // and "> + " gives '+'.
        if (markerIndex == -1) {
            return '1';
        }
        return value.charAt(markerIndex);
    }

    @Override
    protected final int getUnit() {
        return 2;
    }
    @Override
    protected final int getType() {
        return 5;
    }
}
