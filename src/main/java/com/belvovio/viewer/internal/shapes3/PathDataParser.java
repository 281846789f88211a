/*
 * Parses a path string, split into tokens by StringUtil.split, into PathBuilder steps for the
 * commands M, L, H, V, Q, T and Z in either case. Every vertex read is appended to the caller's
 * segment list and each step refers to its vertices by index there. Lower-case letters make
 * coordinates relative to the last start vertex, and a number where a letter is expected repeats
 * the previous command, so L 1 2 3 4 yields two line steps.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.core.model.shapes.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.arrays2.CharUtils;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class PathDataParser
{
    private final String[] tokens;
    private int position = 0;
    private PointF2 current = PointF2.Zero.copy();
    /**
     * Base for relative coordinates; every end vertex updates it, Q's control vertex does not.
     */
    private PointF2 start = PointF2.Zero.copy();
    /**
     * Owned by the caller; vertices are only appended, and each PathBuilder stores indices into
     * it.
     */
    private final IList2<PointF2> segments;

    private PathDataParser(String[] tokens, IList2<PointF2> segments)
    {
        this.tokens = tokens;
        this.segments = segments;
    }

    public static PathBuilder[] parse(String s, IList2<PointF2> segments)
    {
    	ItemList<PathBuilder> commands = new ItemList<PathBuilder>();
        PathDataParser parser = new PathDataParser(StringUtil.split(s), segments);
        // Command reused for bare numbers; ' ' before the first command, so input starting with a
        // number throws NotSupportedException2.
        char previous = ' ';
		
        while (true)
        {
            String[] tokenOut = new String[1];
            boolean noMoreTokens = !parser.tryNextToken(tokenOut);
            String p = tokenOut[0];
			
            if (noMoreTokens)
            {
                break;
            }

            char command = ' ';
            // Only one-character tokens can be commands; longer tokens keep ' ', which
            // parseCommand rejects, sending them to the repeat branch.
            if (p.length() == 1)
            {
                command = p.charAt(0);
            }

            PathBuilder[] partOut = new PathBuilder[1];
            boolean parsed = parser.parseCommand(command, partOut);
            PathBuilder part = partOut[0];
            if (!parsed)
            {
                // Not a command letter: reread the token as an argument of the previous command
                parser.position--;
                int rewound = parser.position;
                PathBuilder[] retryOut = new PathBuilder[1];
                retryOut[0] = part;
				
                boolean retried = parser.parseCommand(previous, retryOut);
                part = retryOut[0];
                // The repeat must consume at least one token; a number followed by a repeat of Z
                // reads nothing and throws.
                if (retried && parser.position > rewound)
                {
                    commands.addItem(part);
                }
                else
                {
                    throw new NotSupportedException2();
                }
            }
            else if (part != null)
            {
                commands.addItem(part);
                previous = command;
            }
            else
            {
                break;
            }
        }

        return commands.toArray(new PathBuilder[] {});
    }

    private String nextToken()
    {
        // A command missing arguments runs past the array and throws
        // ArrayIndexOutOfBoundsException.
        return tokens[position++];
    }

    private boolean tryNextToken(String[] p)
    {
        if (position < tokens.length)
        {
            p[0] = tokens[position++];
            return true;
        }
        else
        {
            p[0] = null;
            return false;
        }
    }

    private int readVertex(boolean relative)
    {
        return readControlVertex(relative, true);
    }

    /**
     * start false leaves the relative base unchanged, so Q's end point is relative to the same
     * base as its control point.
     */
    private int readControlVertex(boolean relative, boolean start)
    {
        float x = parseNumber(nextToken());
        float y = parseNumber(nextToken());
        PointF2 point = new PointF2(x, y).copy();
        return addVertex(point, relative, start);
    }

    private int addVertex(PointF2 point, boolean relative, boolean start)
    {
        if (relative)
        {
            // Relative points are offset from the last start vertex, e.g. after M 10 10 the
            // command l 5 0 stores (15, 10).
            PointF2.add(point, this.start).copyTo(point);
        }

        point.copyTo(current);
        if (start)
        {
            current.copyTo(this.start);
        }

        segments.addItem(point.copy());
        // Index of the vertex just appended.
        return segments.size() - 1;
    }

    private boolean parseCommand(char type, PathBuilder[] part)
    {
        // Lower case selects relative coordinates; non-letters such as ' ' fall to the default
        // branch anyway.
        boolean relative = CharUtils.isLower(type);
        switch (type)
        {
            case 'H':
            case 'h':
            {
                // Only one number is read; the other coordinate is 0 before any relative shift,
                // and V below does the same with (0, y).
                float x = parseNumber(nextToken());
                PointF2 point = new PointF2(x, 0.0f).copy();
                int v1 = addVertex(point, relative, true);
                // Kind codes by letter: M 0, Q 1, L 2, T 3, Z 4, H 5, V 6.
                part[0] = new PathBuilder(5, v1);
                return true;
            }

            case 'L':
            case 'l':
            {
                int v1 = readVertex(relative);
                part[0] = new PathBuilder(2, v1);
                return true;
            }

            case 'M':
            case 'm':
            {
                int v1 = readVertex(relative);
                part[0] = new PathBuilder(0, v1);
                return true;
            }

            case 'Q':
            case 'q':
            {
                int v1 = readControlVertex(relative, false);
                int v2 = readVertex(relative);
                part[0] = new PathBuilder(1, v1, v2);
                return true;
            }

            case 'T':
            case 't':
            {
                int v1 = readVertex(relative);
                part[0] = new PathBuilder(3, v1);
                return true;
            }

            case 'V':
            case 'v':
            {
                float y = parseNumber(nextToken());
                PointF2 point = new PointF2(0.0f, y).copy();
                int v1 = addVertex(point, relative, true);
                part[0] = new PathBuilder(6, v1);
                return true;
            }

            case 'Z':
            case 'z':
                // Z reads no tokens and adds no vertex.
                part[0] = new PathBuilder(4);
                return true;

            default: break;
        }

        part[0] = null;
        return false;
    }

    private static float parseNumber(String token)
    {
        // Invariant culture keeps '.' as the decimal separator whatever the default locale.
        return FloatUtil.parse(token, CultureInfo2.getInvariantCulture());
    }
}
