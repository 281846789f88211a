/*
 * Turns path segments received through the visitor callbacks into PDF path operators written to
 * one content stream. For each subpath the caller must call visitStroke first, then the segment
 * callbacks, then finishStroke. visitStroke sets firstSegment so that the first point written
 * becomes a move (m), and every later point becomes a line (l) or part of a curve (c).
 * finishStroke appends the close operator h only when the subpath is closed and some segment has
 * cleared the flag.
 */
package com.belvovio.viewer.internal.pdf.objects2;

import com.belvovio.viewer.internal.c.a.cd.g.path.BezierSegment;
import com.belvovio.viewer.internal.c.a.cd.g.path.ElementVisitor;
import com.belvovio.viewer.internal.c.a.cd.g.path.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;

/// Writes path geometry as PDF path operators.
public class PathWriter extends ElementVisitor {
    private final ContentStreamObject contentStream;
    /**
     * True until the current subpath has written its opening move. It is false by default, so
     * segments sent before any visitStroke start with a line instead of a move.
     */
    private boolean firstSegment;

    public PathWriter(ContentStreamObject writer) {
        this.contentStream = writer;
    }

    @Override
    public void visitStroke(Subpath path) {
        this.firstSegment = true;
    }

    @Override
    public void finishStroke(Subpath path) {
        if (!this.firstSegment && path.isClosed()) {
            this.contentStream.writeOperator("h");
        }
    }

    @Override
    public void visitImage(PolyLineSegment2 line) {
        // An empty polyline writes nothing and leaves firstSegment set, so the next segment still
        // opens with a move.
        if (line.getPoints().size() <= 0) {
            return;
        }

        final StringBuilderWrapper s = new StringBuilderWrapper();

        // Points are gathered into one string and written in a single call. On a fresh subpath
        // with points (0,0) and (10,5), i=0 gives a move to (0,0) and i=1 a line to (10,5). On a
        // later segment both points become lines.
        for (int i = 0; i < line.getPoints().size(); i++) {
            if (this.firstSegment) {
                s.append(PdfStreamWriter.formatDouble(line.getPoints().get_Item(0).getX()));
                s.append(" ");
                s.append(PdfStreamWriter.formatDouble(line.getPoints().get_Item(0).getY()));
                s.append(" m ");
                this.firstSegment = false;
            } else {
                s.append(PdfStreamWriter.formatDouble(line.getPoints().get_Item(i).getX()));
                s.append(" ");
                s.append(PdfStreamWriter.formatDouble(line.getPoints().get_Item(i).getY()));
                s.append(" l ");
            }
        }

        final byte[] buffer = Charsets.getDefault().getBytes(s.toString());
        this.contentStream.writeBytes(buffer, 0, buffer.length);
    }

    @Override
    public void visitText(BezierSegment curve) {
        // A curve first joins the current point to its start with a line, or opens the subpath
        // there with a move. The c operator then takes only the two control points and the end
        // point.
        if (this.firstSegment) {
            this.writeMoveTo(curve.getCurve().getStart());
            this.firstSegment = false;
        } else {
            this.writeLineTo(curve.getCurve().getStart());
        }

        final Vector3 points[] = new Vector3[3];
        points[0] = curve.getCurve().getControl1();
        points[1] = curve.getCurve().getControl2();
        points[2] = curve.getCurve().getEnd();
        this.writeCurveTo(points);
    }

    private void writeMoveTo(Vector3 point) {
        this.contentStream.writeRect(point);
        this.contentStream.writeToken(" m ");
    }

    private void writeLineTo(Vector3 point) {
        this.contentStream.writeRect(point);
        this.contentStream.writeToken(" l ");
    }

    /**
     * Writes the points separated by single spaces, with none after the last, then c, giving
     * control1 control2 end c.
     */
    private void writeCurveTo(Vector3 points[]) {
        for (int i = 0; i < points.length; i++) {
            this.contentStream.writeRect(points[i]);

            if (i < points.length - 1) {
                this.contentStream.writeToken(" ");
            }
        }

        this.contentStream.writeToken(" c ");
    }
}
