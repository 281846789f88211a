package com.belvovio.viewer.internal.drawing5;

/**
 * Represents brush base class internal aggregrate type.
 */
public abstract class Brush3 extends Brush2 {

  private Matrix2 transform;
  private int wrapMode = 0;

  /**
   * Initializes a new instance of the {@link Brush3} class of the specified type.
   * @param type The brush type.
   */
  protected Brush3(int type) {
    super(type);
  }

  /**
   * Initializes a new instance of the {@link Brush3} class of the specified type.
   * @param type The brush type.
   * @param wrapMode The wrap mode of the brush.
   */
  protected Brush3(int wrapMode, int type) {
    // The two-argument form takes wrapMode first and type second.
    this(type);

    this.wrapMode = wrapMode;
  }

  public Matrix2 getTransform() {
    // Created lazily, including after setTransform(null), so this getter never returns null.
    if (transform == null) {
      transform = new Matrix2();
    }

    return transform;
  }

  public void setTransform(Matrix2 value) {
    transform = value;
  }

  public int getWrapMode() {
    return wrapMode;
  }

  public void setWrapMode(int value) {
    wrapMode = value;
  }

}
