/*
 * Holds a static spacing default and ratio default, assigned once at class load.
 */
package com.belvovio.viewer.internal.shapes;

class LayoutDefaults
{
    static int defaultSpacing;
    static float defaultRatio;
    
    static {
        LayoutDefaults.defaultSpacing = 28;
        LayoutDefaults.defaultRatio = 0.5f;
    }
}
