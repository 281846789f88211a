/*
 * Three float color components, A, B and C, each readable and settable.
 */
package com.belvovio.viewer.internal.shapes3;

public interface ColorComponents {
    float getComponentA();

    void setComponentA(float value);

    float getComponentB();

    void setComponentB(float value);

    float getComponentC();

    void setComponentC(float value);
}
