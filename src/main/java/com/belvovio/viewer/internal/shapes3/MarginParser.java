/*
 * Reads margin values from a label in one pass inside the constructor. A regex finds up to four
 * signed numbers with their attached suffix, in the order left, right, top, bottom, and each match
 * fills one margin and its inches flag. The getters then expose the results, and isEmpty reports
 * whether all four margins are zero.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.c.a.s.c.regex.Regex2;
import com.belvovio.viewer.internal.c.a.s.c.regex.RegexMatch;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Parses up to four margin values (left, right, top, bottom) from text. The last two
 * characters of each value are treated as its unit; a unit containing "in" marks the
 * value as measured in inches.
 */
class MarginParser {
    private double leftMargin;
    private double topMargin;
    private double rightMargin;
    private double bottomMargin;
    /**
     * Flags stay false for any margin that had no match.
     */
    private boolean leftIsInches;
    private boolean topIsInches;
    private boolean rightIsInches;
    private boolean bottomIsInches;


    public MarginParser(String textLabel) {
        // Matches an optional minus, digits, then everything up to a space, comma, closing
        // parenthesis or backtick, so "10.5in" is taken whole.
        Regex2 pattern = new Regex2( "[-]?[0-9]+([^ ,\\)`]*)" );
        String source = textLabel;
        for(int i = 0; i < 4; i++ ) {
            RegexMatch number = pattern.match( source );
            if( !number.isSuccess() )
                break;

            // The remainder after the match (start index and length) becomes the next search text,
            // so each value is found once and in order.
            int startIndex = number.getStart() + number.getLength();
            source = StringUtil.substring( source ,startIndex, source.length() - startIndex );

            switch( i ) {
                case 0:
                    // For "10.5in", "in" sits at index 4 so the flag is true, and dropping the
                    // last two characters leaves "10.5" to parse; each matched value therefore
                    // needs two trailing unit characters after its number.
                    leftIsInches = StringUtil.indexOf( number.getValue() , "in" ) > 0;
                    leftMargin = DoubleHelper.parse(StringUtil.substring( number.getValue() , 0, number.getValue().length() - 2 ), CultureInfo2.getInvariantCulture() );
                    break;
                case 1:
                    rightIsInches = StringUtil.indexOf( number.getValue() , "in" ) > 0;
                    rightMargin = DoubleHelper.parse(StringUtil.substring( number.getValue() , 0, number.getValue().length() - 2 ), CultureInfo2.getInvariantCulture() );
                    break;
                case 2:
                    topIsInches = StringUtil.indexOf( number.getValue() , "in" ) > 0;
                    topMargin = DoubleHelper.parse(StringUtil.substring( number.getValue() , 0, number.getValue().length() - 2 ), CultureInfo2.getInvariantCulture() );
                    break;
                case 3:
                    bottomIsInches = StringUtil.indexOf( number.getValue() , "in" ) > 0;
                    bottomMargin = DoubleHelper.parse(StringUtil.substring( number.getValue() , 0, number.getValue().length() - 2 ), CultureInfo2.getInvariantCulture() );
                    break;
            }
        }
    }


    public final double getLeftMargin() {
        return leftMargin;
    }

    public final double getTopMargin() {
        return topMargin;
    }

    public final double getRightMargin() {
        return rightMargin;
    }

    public final double getBottomMargin() {
        return bottomMargin;
    }

    public final boolean isLeftIsInches() {
        return leftIsInches;
    }

    public final boolean isBottomIsInches() {
        return bottomIsInches;
    }

    public final boolean isRightIsInches() {
        return rightIsInches;
    }

    public final boolean isTopIsInches() {
        return topIsInches;
    }

    /**
     * Ignores the inches flags, and is also true when the text had no matches at all.
     */
    public final boolean isEmpty() {
        return leftMargin == 0 &&
                topMargin == 0 &&
                rightMargin == 0 &&
                bottomMargin == 0;
    }
}
