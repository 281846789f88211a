/*
 * Mutable holder for red, green and blue integers, with package access and no range checks.
 */
package com.belvovio.viewer.internal.layout7;

final class RgbColor2 {
    int red;
    int green;
    int blue;
}
