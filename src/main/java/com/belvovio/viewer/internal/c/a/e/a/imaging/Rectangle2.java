/*
 * Mutable integer rectangle stored as x, y, width and height, with right and bottom derived as x +
 * width and y + height. Edge setters resize it, static helpers intersect and compare instances,
 * and copy and copyTo give independent duplicates, which RasterImage2 makes before passing
 * rectangles on.
 */
package com.belvovio.viewer.internal.c.a.e.a.imaging;

import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.array.CloneableBase;

public class Rectangle2 extends CloneableBase {
  /**
   * getEmpty returns this one shared instance on every call.
   */
  private static final Rectangle2 EMPTY = new Rectangle2();

  private int height;
  private int width;
  private int x;
  private int y;

  public Rectangle2() {
  }

  public Rectangle2(int rectX, int rectY, int rectWidth, int rectHeight) {
    this.x = rectX;
    this.y = rectY;
    this.width = rectWidth;
    this.height = rectHeight;
  }

  public Rectangle2(Point2 location, Size2 size) {
    this.x = location.getX();
    this.y = location.getY();
    this.width = size.getWidth();
    this.height = size.getHeight();
  }

  public static Rectangle2 getEmpty() {
    return EMPTY;
  }

  /**
   * Builds a new Point2 from x and y, the location, not from width and height.
   */
  public Point2 getSize() {
    return new Point2(this.getX(), this.getY());
  }

  public int getX() {
    return this.x;
  }

  public void setX(int value) {
    this.x = value;
  }

  public int getY() {
    return this.y;
  }

  public void setY(int value) {
    this.y = value;
  }

  public int getWidth() {
    return this.width;
  }

  public void setWidth(int value) {
    this.width = value;
  }

  public int getHeight() {
    return this.height;
  }

  public void setHeight(int value) {
    this.height = value;
  }

  public int getLeft() {
    return this.x;
  }

  /**
   * Moves the left edge but keeps the right edge fixed: from x=2, width=10 (right 12), setLeft(5)
   * gives x=5, width=7, right still 12.
   */
  public void setLeft(int value) {
    int dx = value - this.x;
    this.x = value;
    this.width = this.width - dx;
  }

  public int getTop() {
    return this.y;
  }

  /**
   * Same rule for the top edge, so the bottom stays where it was.
   */
  public void setTop(int value) {
    int dy = value - this.y;
    this.y = value;
    this.height = this.height - dy;
  }

  public int getRight() {
    return this.getX() + this.getWidth();
  }

  /**
   * Changes only width so the right edge lands on value; x is untouched.
   */
  public void setRight(int value) {
    int dr = value - this.getRight();
    this.width = this.width + dr;
  }

  public int getBottom() {
    return this.getY() + this.getHeight();
  }

  public void setBottom(int value) {
    int db = value - this.getBottom();
    this.height = this.height + db;
  }

  /**
   * True only when all four fields are zero, so a zero-size rectangle at (3,4) is not empty.
   */
  public boolean isEmpty() {
    return (this.height == 0 && this.width == 0 && this.x == 0 && this.y == 0);
  }

  public static Rectangle2 intersect(Rectangle2 a, Rectangle2 b) {
    int x1 = MathUtils.max(a.getX(), b.getX());
    int x2 = MathUtils.min(a.getX() + a.getWidth(), b.getX() + b.getWidth());
    int y1 = MathUtils.max(a.getY(), b.getY());
    int y2 = MathUtils.min(a.getY() + a.getHeight(), b.getY() + b.getHeight());

    // Overlapping (0,0,10,10) and (5,5,10,10) give (5,5,5,5). Rectangles that only touch pass with
    // zero width or height, e.g. (0,0,10,10) and (10,0,5,5) give (10,0,0,5). Disjoint ones fall
    // through to an all-zero rectangle.
    if (x2 >= x1 && y2 >= y1) {
      return new Rectangle2(x1, y1, x2 - x1, y2 - y1);
    }

    return new Rectangle2();
  }

  public static boolean areEqual(Rectangle2 a, Rectangle2 b) {
    return a.getX() == b.getX() && a.getY() == b.getY() && a.getWidth() == b.getWidth() && a.getHeight() == b.getHeight();
  }

  public static Rectangle2 fromLTRB(int left, int top, int right, int bottom) {
    return new Rectangle2(left, top, right - left, bottom - top);
  }

  /**
   * Half-open test: the left and top edges count as inside, but the right and bottom edges do not.
   */
  public boolean contains(int rectX, int rectY) {
    return this.getX() <= rectX && rectX < this.getX() + this.getWidth() && this.getY() <= rectY && rectY < this.getY() + this.getHeight();
  }

  /**
   * Strict comparisons mean rectangles that only share an edge do not intersect, even though
   * intersect returns a zero-size rectangle for them.
   */
  public boolean intersects(Rectangle2 rect) {
    return (rect.getX() < this.getX() + this.getWidth() && this.getX() < rect.getX() + rect.getWidth() && rect.getY() < this.getY() + this.getHeight() && this.getY() < rect.getY() + rect.getHeight());
  }

  public void offset(Point2 pos) {
    this.offsetBy(pos.getX(), pos.getY());
  }

  public void offsetBy(int dx, int dy) {
    this.setX(this.getX() + dx);
    this.setY(this.getY() + dy);
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof Rectangle2)) {
      return false;
    }
    Rectangle2 other = ((Rectangle2) obj).copy();
    return other.getX() == this.getX() && other.getY() == this.getY() && other.getWidth() == this.getWidth() && other.getHeight() == this.getHeight();
  }

  @Override
  public int hashCode() {
    // XORs x with y, width and height, each shifted left by 13, 26 and 7 and OR-ed with its right
    // shift by 19, 6 and 25; equal rectangles give equal hashes.
    return this.getX() ^ ((this.getY() << 13) | (this.getY() >> 19)) ^ ((this.getWidth() << 26) | (this.getWidth() >> 6)) ^ ((this.getHeight() << 7) | (this.getHeight() >> 25));
  }

  @Override
  public String toString() {
    return StringHelper.formatWith(CultureInfo2.getInvariantCulture(), "{{X={0}, Y={1}, Width={2}, Height={3}}}", this.x, this.y, this.width, this.height);
  }

  /**
   * Overwrites all four fields of target; copy applies it to a fresh instance, so the result
   * shares no state with this one.
   */
  public void copyTo(Rectangle2 target) {
    target.height = this.height;
    target.width = this.width;
    target.x = this.x;
    target.y = this.y;
  }

  public Rectangle2 copy() {
    Rectangle2 copy = new Rectangle2();
    this.copyTo(copy);
    return copy;
  }

  @Override
  public Object clone() {
    return this.copy();
  }

  @Override
  public Object Clone() {
    return this.copy();
  }

  /**
   * Casts its argument to Rectangle2, so any other type throws ClassCastException.
   */
  @Override
  public void CloneTo(Object o) {
    this.copyTo((Rectangle2) o);
  }
}
