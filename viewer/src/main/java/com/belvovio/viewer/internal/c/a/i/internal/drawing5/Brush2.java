/*
 * Describes a brush for the renderer. Static factories build solid, empty, hatched, tiled or
 * two-point gradient brushes, and each checks its required arguments before calling the private
 * constructor. The style field holds the brush type code, and kind separates gradients (1) from
 * all other brushes (0).
 */
package com.belvovio.viewer.internal.c.a.i.internal.drawing5;

import com.belvovio.viewer.internal.c.a.i.internal.flags2.Alignment;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

public final class Brush2 implements Cloneable {
    /**
     * 0 for every factory except ofGradient, which sets 1.
     */
    int kind = 0;
    int style;
    Color color;
    Alignment hatchStyle;
    BufferedImage image;
    Rectangle tile;
    Point[] points;
    Color[] colors;

    public static final int TYPE_SOLID = 0;
    public static final int TYPE_EMPTY = 1;

    /**
     * Style codes used by the factories: 0 solid, 1 empty, 2 hatch, 5 tile.
     */
    private Brush2(int style, Color color, Alignment hatchStyle,
                  BufferedImage image, Rectangle tile) {

        this.style = style;
        this.color = color;
        this.hatchStyle = hatchStyle;
        this.image = image;
        this.tile = tile;
    }

    public static Brush2 ofColor(Color color) {
        if (color == null) {
            throw new IllegalArgumentException("Color can't be null");
        }
        return new Brush2(TYPE_SOLID, color, null, null, null);
    }

    public static Brush2 ofEmpty() {
        return new Brush2(TYPE_EMPTY, null, null, null, null);
    }

    public static Brush2 ofHatch(Color color, Alignment hatchStyle) {
        if (hatchStyle == null) {
            throw new IllegalArgumentException("Hatch style can't be null");
        }
        if (color == null) {
            throw new IllegalArgumentException("Color can't be null");
        }
        return new Brush2(2, color, hatchStyle, null, null);
    }

    public static Brush2 ofTile(BufferedImage image, Rectangle tile) {
        if (image == null) {
            throw new IllegalArgumentException("Image can't be null");
        }
        if (tile == null) {
            throw new IllegalArgumentException("Tile can't be null");
        }
        return new Brush2(5, null, null, image, tile);
    }

    /**
     * Style stays TYPE_EMPTY and kind becomes 1. The two colors are not checked for null, unlike
     * the other factories.
     */
    public static Brush2 ofGradient(int x1, int y1, Color c1, int x2, int y2, Color c2) {
        Brush2 b = new Brush2(TYPE_EMPTY, null, null, null, null);
        b.kind = 1;
        b.points = new Point[]{new Point(x1, y1), new Point(x2, y2)};
        b.colors = new Color[]{c1, c2};
        return b;
    }

    public int getKind() {
        return kind;
    }

    public int getStyle() {
        return style;
    }

    public Color getColor() {
        return color;
    }

    public Alignment getHatchStyle() {
        return hatchStyle;
    }

    public BufferedImage getImage() {
        return image;
    }

    public Rectangle getTile() {
        return tile;
    }

    /**
     * Returns the internal array itself, so changes made by callers show in this brush; getColors
     * does the same.
     */
    public Point[] getPoints() {
        return points;
    }

    public Color[] getColors() {
        return colors;
    }
}
