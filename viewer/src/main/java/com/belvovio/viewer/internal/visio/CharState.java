/*
 * Holds three characters, a count, and a step that starts at one.
 */
package com.belvovio.viewer.internal.visio;

class CharState {
    char firstChar;
    char secondChar;
    char thirdChar;
    int count;
    int step = 1;
}
