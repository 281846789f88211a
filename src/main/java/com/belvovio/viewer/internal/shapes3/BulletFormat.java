/*
 * Bullet formatting: an ElementStyle2 plus four boolean options, each with a getter and a setter.
 */
package com.belvovio.viewer.internal.shapes3;

public interface BulletFormat extends FieldBase {

    ElementStyle2 getStyle();

    boolean isOption1();

    void setOption1(boolean value);

    boolean isOption2();

    void setOption2(boolean value);

    boolean isOption3();

    void setOption3(boolean value);

    boolean isOption4();

    void setOption4(boolean value);
}
