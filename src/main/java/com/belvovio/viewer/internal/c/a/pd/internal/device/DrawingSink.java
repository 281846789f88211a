/*
 * Declares a receiver of drawing calls: Matrix2 runs, alone or in arrays, either drawn into a
 * given size and rectangle or added on their own, with beginDrawing and endDrawing as separate
 * calls, plus font references, tables, connectors and Rectangle3 shapes with an optional brush,
 * four borders, a name or an XML document. The interface itself fixes no call order between these
 * methods.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.device;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.IntPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle3;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout11.Border;
import com.belvovio.viewer.internal.c.a.pd.internal.layout11.LineStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlDocument2;

public interface DrawingSink {

    void drawRun(Matrix2 run, SizeF2 runSize, Rectangle2 rect);

    /**
     * The array form takes a single runSize and rect, so every run in the array shares the same
     * size and target rectangle.
     */
    void drawRuns(Matrix2[] run, SizeF2 runSize, Rectangle2 rect);

    void beginDrawing();

    void addRuns(Matrix2[] run);

    void addRun(Matrix2 run);

    void endDrawing();

    void addFontRef(String path, String reference, int kind, String weight, int flags, Color2 color);

    /**
     * metrics is a jagged array, so its rows may differ in length.
     */
    void addTable(int x, int y, int width, int height, int[][] metrics, String pattern);

    void addShape(Rectangle3 shape);

    void addStyledShape(Rectangle3 shape, Brush2 brush);

    /**
     * All four borders share one type, so passing them out of left, top, right, bottom order still
     * compiles but places them on the wrong sides.
     */
    void addBorderedShape(Rectangle3 shape, Border leftBorder, Border topBorder, Border rightBorder,
                          Border bottomBorder);

    void addConnector(IntPoint start, IntPoint end, int angle, Color2 color, LineStyle style);

    void addNamedShape(String name, Rectangle3 shape);

    void addImageShape(XmlDocument2 document, Rectangle3 shape);
}
