/*
 * Plain holder of one token's bounds, length, quote flag and text.
 */
package com.belvovio.viewer.internal.shapes;

class TokenInfo {
    int start;
    int end;
    int length;
    boolean quoted;
    String text;
}
