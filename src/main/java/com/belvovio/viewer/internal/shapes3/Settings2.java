package com.belvovio.viewer.internal.shapes3;

public interface Settings2 extends com.belvovio.viewer.internal.shapes3.ITransformItem {
    float getAmount();
}
