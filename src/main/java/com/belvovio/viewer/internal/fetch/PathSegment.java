package com.belvovio.viewer.internal.fetch;

import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

/// <summary>
/// Provides an interface to obtain the data of one segment of path.
/// 
/// Commands are numbered as follows:
///     M = 0, m = 1
///     Z = z = 2
///     L = 3, l = 4
///     H = 5, h = 6
///     V = 7, v = 8
///     C = 9, c = 10
///     S = 11, s = 12
///     Q = 13, q = 14
///     T = 15, t = 16
///     A = 17, a = 18
///     no command = 19.
/// 
///    Lowercase means relative command: values are specified as relative to current x, y.
///    Uppercase means absolute command: path elements are specified as absolute.
///    
/// </summary>
public class PathSegment {

    public Dictionary2<Integer, Float> extraValues = new Dictionary2<Integer, Float>();
    /// <summary>
    /// <see cref="PathParser"/> command number as defined above.
    /// </summary>
    public int command = 19; // no command
    /// <summary>
    /// Command values.
    /// </summary>
    public ItemList<Float> values = new ItemList<Float>();
    /// Initializes a new instance of the <see cref="PathSegment"/> class.
    /// 
    ///<param name="command"> <see cref="PathParser"/> command number as defined above.</param>
    /// <param name="dataValues">Command values.</param>
    public PathSegment(int command, float... dataValues) {
        this.command = command;
        // Replaces the empty list from the field initializer. Z segments pass no values and end up
        // with an empty list.
        values = new ItemList<Float>(SystemArray.toList(SystemArray.wrap(dataValues)));
    }

    /// <summary>
    /// Gets a value indicating whether the segment has absolute data set.
    /// 
    /// <c>true</c> if the segment has absolute data set; otherwise, <c>false</c>.
    /// </summary>
    public final boolean isAbsolute() {
        // Only the uppercase codes count. Z (2) and the no-command code 19 also return false, so
        // false does not mean relative.
        switch (command) {
            case 0: //"M":
            case 3: //"L":
            case 5: //"H":
            case 7: //"V":
            case 9: //"C":
            case 11: //"S":
            case 13: //"Q":
            case 15: //"T":
            case 17: //"A":
                return true;
        }
        return false;
    }
}
