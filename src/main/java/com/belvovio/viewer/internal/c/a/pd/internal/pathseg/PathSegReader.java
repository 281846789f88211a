package com.belvovio.viewer.internal.c.a.pd.internal.pathseg;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSeg;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NumberHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.cursor.Cursor;
import com.belvovio.viewer.internal.c.a.pd.internal.segments.SegmentSink;
import com.belvovio.viewer.internal.c.a.pd.internal.tokens.Token;
import com.belvovio.viewer.internal.c.a.pd.internal.typeutil.TypeHelper;

import java.util.Iterator;

/**
 * Represents the base class for all path segment parsers. A path segment parser
 * helps to parse the relevant parts of a grammar.
 */
public abstract class PathSegReader {
    // Buffers for the parsed parameters
    protected GenericList<Float> values;
    protected GenericList<Boolean> flags;

    /**
     * Creates a new path segment parser.
     */
    public PathSegReader() {
        this.values = new GenericList<Float>();
        this.flags = new GenericList<Boolean>();
    }

    /**
     * Fetches a new path segment based on the current values.
     *
     * @returns The new segment.
     */
    protected abstract SVGPathSeg nextSegment();

    /**
     * Gets the types of the parameters to be parsed.
     *
     * @returns A list of types.
     */
    protected abstract GenericList<RuntimeType> getTypes();

    /**
     * Resets the internal buffers of the parser.
     */
    public void reset() {
        this.values.clear();
        this.flags.clear();
    }

    /**
     * Reads the following tokens and tries to extract the parameters. In case of
     * success fills the buffers, passes the next segment to the sink and returns
     * true. Otherwise false is the result.
     *
     * @param cursor The cursor with the current token.
     * @param sink   The sink to present the result.
     * @returns True in case of success, otherwise false.
     */
    public boolean read(Cursor cursor, SegmentSink sink) {
        // The cursor is advanced before each parameter, so it must start on the token before the
        // first one.
        Iterator<RuntimeType> iterator = getTypes().iterator();
        try {
            while (iterator.hasNext()) {
                RuntimeType type = iterator.next();
                cursor.moveNext();

                if (type == TypeHelper.typeOf(Float.TYPE)) {
                    if (!readNumber(cursor)) {
                        // A failed read leaves the buffers partly filled. nextSegment reads from
                        // index 0, so buffers must be reset before every read.
                        return false;
                    }
                } else if (type == TypeHelper.typeOf(Boolean.TYPE)) {
                    if (!readFlag(cursor)) {
                        return false;
                    }
                }
            }
        } finally {
            // The iterator is disposed on early returns as well.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // The sink is called only after every parameter has parsed.
        sink.accept(nextSegment());
        return true;
    }

    /**
     * Reads the current token as a flag into the flags buffer.
     */
    protected boolean readFlag(Cursor cursor) {
        // A flag is accepted only from token type 36 (false) or 37 (true). Any other token fails
        // the read.
        switch (cursor.current().getType()) {
            case 36:
                flags.addItem(false);
                break;
            case 37:
                flags.addItem(true);
                break;
            default:
                return false;
        }

        return true;
    }

    /**
     * Reads the current token as a number, applies a following exponent token
     * and stores the result in the values buffer.
     */
    protected boolean readNumber(Cursor cursor) {
        float number;
        Token current = cursor.current();

        switch (current.getType()) {
            case 17:
                number = FloatHelper.parse(current.getText(), MimeTypes.INVARIANT_FORMAT);
                break;
            case 24:
                number = (float) NumberHelper.parse(current.getText(), MimeTypes.INVARIANT_FORMAT);
                break;
            default:
                return false;
        }

        if (cursor.moveNext()) {
            current = cursor.current();

            // The following token's text minus its first character is the power of ten. For
            // example, 1.5 followed by "e2" gives 1.5 * 10^2 = 150.
            if (current.getType() == 15) {
                number *= (float) MathHelper.pow(10.0, NumberHelper.parse(StringHelper.substring(current.getText(), 1),
                        MimeTypes.INVARIANT_FORMAT));
            } else {
                // Steps back so the next parameter read starts at this token.
                cursor.movePrevious();
            }
        }

        values.addItem(number);
        return true;
    }
}
