/*
 * Single-character delimiter fixed to the hyphen character '-'.
 */
package com.belvovio.viewer.internal.layout7;

final class HyphenBulletStyle extends SingleCharDelimiter {
    HyphenBulletStyle() {
        super('-');
    }
}
