/*
 * Describes how a shape is filled: solid color, empty, hatch pattern, image tile or two-point
 * gradient, built only through static factories because the constructor is private. Each factory
 * fills only the fields its kind uses and leaves the rest null, and the getters return those
 * fields as stored.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.drawing;

import com.belvovio.viewer.internal.c.a.ps.internal.enums.HatchStyle;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * Class describing the filling of a geometric object.
 */
public final class FillSpec implements Cloneable {
    /**
     * Kind codes are 0 solid, 1 empty, 2 hatch and 5 tile; gradients keep kind 1 and are marked
     * through gradient.
     */
    int kind;
    Color color;
    
    HatchStyle hatch;
    BufferedImage image;
    Rectangle tile;
    
    /**
     * 0 for every factory except createGradient, which sets 1.
     */
    int gradient = 0;
    Point[] points;
    Color[] gradientColors;
    
    private FillSpec(int kind,
            Color color,
            HatchStyle hatch,
            BufferedImage image, Rectangle tile)
    {
        this.kind = kind;
        this.color = color;
        this.hatch = hatch;
        this.image = image;
        this.tile = tile;
    }
    
    /**
     * A null color throws IllegalArgumentException; createHatch and createTile check each of their
     * arguments the same way.
     */
    public static FillSpec createSolid(Color color) {
        if (color == null)
            throw new IllegalArgumentException("Color can't be null");
        return new FillSpec(KIND_SOLID, color, null, null, null);
    }
    
    public static FillSpec createEmpty() {
        return new FillSpec(KIND_EMPTY, null, null, null, null);
    }

    public static FillSpec createHatch(Color color, HatchStyle hatch) {
        if (hatch == null)
            throw new IllegalArgumentException("Hatch style can't be null");
        if (color == null)
            throw new IllegalArgumentException("Color can't be null");
        // kind 2: hatch fill
        return new FillSpec(2, color, hatch, null, null);
    }
    
    public static FillSpec createTile(BufferedImage image, Rectangle tile) {
        if (image == null)
            throw new IllegalArgumentException("Image can't be null");
        if (tile == null)
            throw new IllegalArgumentException("Tile can't be null");
        // kind 5: image tile fill
        return new FillSpec(5, null, null, image,  tile);
    }
    
    public static FillSpec createGradient(int x1, int y1, Color color1, int x2, int y2, Color color2) {
    	// A gradient is an empty-kind fill with gradient 1, two endpoints and two colors; none of
    	// its arguments is checked for null.
    	final FillSpec fill = new FillSpec(KIND_EMPTY, null, null, null, null);
    	fill.gradient = 1;
    	fill.points = new Point[] {new Point(x1, y1), new Point(x2, y2)};
    	fill.gradientColors = new Color[] { color1, color2 };
    	return fill;
    }

    /**
     * Solid fill
     */
    public static final int KIND_SOLID = 0;
    
    /**
     * Empty fill
     */
    public static final int KIND_EMPTY = 1;

	public int getGradient() {
		return gradient;
	}
	
	public int getKind() {
		return kind;
	}
	
	public Color getColor() {
		return color;
	}
	
	public HatchStyle getHatch() {
		return hatch;
	}
	
	public BufferedImage getImage() {
		return image;
	}
	
	public Rectangle getTile() {
		return tile;
	}

	public Point[] getPoints() {
		return points;
	}
	
	public Color[] getGradientColors() {
		return gradientColors;
	}

}
