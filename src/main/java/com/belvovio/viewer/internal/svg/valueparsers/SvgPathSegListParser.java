/*
 * Builds a list of SVGPathSeg from the parser's name table by walking its tokens with a Cursor.
 * Each command token selects a new PathSegReader, which then reads from the cursor into one shared
 * PathSegListBuilder; the reader variable lives outside the loop so that a following numeric token
 * can run it again. Reading stops and returns the segments gathered so far on an unknown token, on
 * a number before any command, or when read returns false. The method itself raises no syntax
 * error.
 */
package com.belvovio.viewer.internal.svg.valueparsers;

import com.belvovio.viewer.internal.c.a.pd.internal.componentvalues.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cursor.Cursor;
import com.belvovio.viewer.internal.c.a.pd.internal.evaluator.TypedEvaluator;
import com.belvovio.viewer.internal.c.a.pd.internal.evaluator.ValueBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.IBrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSeg;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.pathgrammar.PathDataParser;
import com.belvovio.viewer.internal.c.a.pd.internal.pathseg.ArcAbsReader;
import com.belvovio.viewer.internal.c.a.pd.internal.pathseg.ArcRelReader;
import com.belvovio.viewer.internal.c.a.pd.internal.pathseg.ClosePathReader;
import com.belvovio.viewer.internal.c.a.pd.internal.pathseg.CurveToAbsReader;
import com.belvovio.viewer.internal.c.a.pd.internal.pathseg.CurveToRelReader;
import com.belvovio.viewer.internal.c.a.pd.internal.pathseg.HorizontalLinetoAbsReader;
import com.belvovio.viewer.internal.c.a.pd.internal.pathseg.HorizontalLinetoRelReader;
import com.belvovio.viewer.internal.c.a.pd.internal.pathseg.LineToAbsReader;
import com.belvovio.viewer.internal.c.a.pd.internal.pathseg.LineToRelReader;
import com.belvovio.viewer.internal.c.a.pd.internal.pathseg.MoveToAbsReader;
import com.belvovio.viewer.internal.c.a.pd.internal.pathseg.MoveToRelReader;
import com.belvovio.viewer.internal.c.a.pd.internal.pathseg.PathSegReader;
import com.belvovio.viewer.internal.c.a.pd.internal.pathseg.QuadAbsReader;
import com.belvovio.viewer.internal.c.a.pd.internal.pathseg.QuadRelReader;
import com.belvovio.viewer.internal.c.a.pd.internal.pathseg.SmoothCurveAbsReader;
import com.belvovio.viewer.internal.c.a.pd.internal.pathseg.SmoothCurveRelReader;
import com.belvovio.viewer.internal.c.a.pd.internal.pathseg.SmoothQuadAbsReader;
import com.belvovio.viewer.internal.c.a.pd.internal.pathseg.SmoothQuadRelReader;
import com.belvovio.viewer.internal.c.a.pd.internal.pathseg.VerticalLinetoAbsReader;
import com.belvovio.viewer.internal.c.a.pd.internal.pathseg.VerticalLinetoRelReader;
import com.belvovio.viewer.internal.c.a.pd.internal.api.TypeKey;
import com.belvovio.viewer.internal.c.a.pd.internal.valuebuilders.PathSegListBuilder;

public class SvgPathSegListParser extends TypedEvaluator {

    @Override
    public ValueBuilder<GenericList<SVGPathSeg>> createResult(IBrowsingContext context) {
        return new PathSegListBuilder(context);
    }

    public GenericList<SVGPathSeg> parsePathSegs(IBrowsingContext context, PathDataParser parser) {
        ComponentValue value = parser.getNameTable();
        PathSegListBuilder builder = (PathSegListBuilder) createResult(context);

        // A missing name table yields an empty list rather than an error.
        if (value == null) {
            return builder.build();
        }

        Cursor cursor = Cursor.create(value);
        // Stays null until the first command token, then holds the most recently chosen reader for
        // any numeric tokens that follow.
        PathSegReader pathReader = null;

        do {
            switch (cursor.current().getType()) {
                // Although listed first, this branch only catches types not listed below; it ends
                // the walk and keeps the segments read so far.
                default:
                    return builder.build();
                case 4:
                    pathReader = new MoveToAbsReader();
                    break;

                case 7:
                    pathReader = new MoveToRelReader();
                    break;

                case 24:
                case 17:
                    {
                        // a bare number repeats the previous segment command
                        if (pathReader == null) {
                            // No command has been seen yet, and the builder is filled only through
                            // read, so the returned list is empty.
                            return builder.build();
                        }

                        // The same reader object is reused: reset is called on it and the cursor
                        // moves back one token, so the read below starts from the token before
                        // this number.
                        pathReader.reset();
                        cursor.movePrevious();
                    }
                    break;

                case 8:
                    pathReader = new LineToAbsReader();
                    break;

                case 11:
                    pathReader = new LineToRelReader();
                    break;

                case 12:
                    pathReader = new CurveToAbsReader();
                    break;

                case 19:
                    pathReader = new CurveToRelReader();
                    break;

                case 20:
                    pathReader = new SmoothCurveAbsReader();
                    break;

                case 27:
                    pathReader = new SmoothCurveRelReader();
                    break;

                case 28:
                    pathReader = new QuadAbsReader();
                    break;

                case 34:
                    pathReader = new QuadRelReader();
                    break;

                case 35:
                    pathReader = new SmoothQuadAbsReader();
                    break;

                case 61:
                    pathReader = new SmoothQuadRelReader();
                    break;

                case 56:
                    pathReader = new ArcAbsReader();
                    break;

                case 57:
                    pathReader = new ArcRelReader();
                    break;

                case 60:
                    pathReader = new ClosePathReader();
                    break;

                case 54:
                    pathReader = new VerticalLinetoAbsReader();
                    break;

                case 55:
                    pathReader = new VerticalLinetoRelReader();
                    break;

                case 43:
                    pathReader = new HorizontalLinetoAbsReader();
                    break;

                case 44:
                    pathReader = new HorizontalLinetoRelReader();
                    break;
            }

            // Every branch that reaches here has set pathReader, because the only case that leaves
            // it null returns above; a false result stops parsing with the segments read so far.
            if (!pathReader.read(cursor, builder)) {
                return builder.build();
            }
        } while (cursor.moveNext());
        // Running out of tokens after a successful read ends normally with every segment read.
        return builder.build();
    }

    @Override
    public TypeKey getType() {
        return TypeKey.ofNullable(SVGPathSeg.class);
    }

    @Override
    public Object evaluate(IBrowsingContext context, PathDataParser parser) {
        return parsePathSegs(context, parser);
    }

}
