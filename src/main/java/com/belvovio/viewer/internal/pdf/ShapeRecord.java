/*
 * Mutable package-private holder for one shape's drawing data: a name, a fill rectangle, point and
 * size geometry, an order, two alignment values, a color and a thickness, all filled in by the
 * constructor.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;

class ShapeRecord {
    String name;
    DrRectangle fill;
    PointF2 pathData;
    SizeF2 textData;
    int weight;
    int order;
    EnumLookup.TextAlignment startCap;
    EnumLookup.VerticalAlign endCap;
    DrColor color;
    float thickness;

    ShapeRecord(String name, DrRectangle fill, PointF2 pathDataSource, SizeF2 textDataSource, int order, EnumLookup.TextAlignment startCap, EnumLookup.VerticalAlign endCap, DrColor color, float thickness) {
        // pathData and textData get fresh objects, and the source values are copied into them with
        // copyTo rather than storing the arguments themselves.
        this.pathData = new PointF2();
        this.textData = new SizeF2();
        // weight is not a constructor parameter and always starts at 1.
        this.weight = 1;
        // These placeholder values are replaced by the startCap and endCap arguments a few lines
        // below.
        this.startCap = new EnumLookup.TextAlignment();
        this.endCap = new EnumLookup.VerticalAlign();
        this.name = name;
        this.fill = fill;
        // A null pathDataSource or textDataSource throws a NullPointerException here.
        pathDataSource.copyTo(this.pathData);
        textDataSource.copyTo(this.textData);
        this.order = order;
        this.startCap = startCap;
        this.endCap = endCap;
        this.color = color;
        this.thickness = thickness;
    }
}
