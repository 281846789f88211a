/*
 * Single-character delimiter fixed to the bullet character U+2022, with everything else inherited.
 */
package com.belvovio.viewer.internal.layout7;

final class BulletSymbolProperty extends SingleCharDelimiter {
    BulletSymbolProperty() {
        super('•');
    }
}
