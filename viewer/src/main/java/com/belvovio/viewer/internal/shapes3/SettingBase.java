/*
 * An empty abstract base whose package-private constructor limits subclasses to this package.
 */
package com.belvovio.viewer.internal.shapes3;

public abstract class SettingBase {
    SettingBase() {
    }
}
