/*
 * A FontFace variant whose getKind unconditionally returns kind 0.
 */
package com.belvovio.viewer.internal.shapes;

class ZeroOffsetMetrics extends FontFace {

    @Override
    int getKind() {
        return 0;
    }
}
