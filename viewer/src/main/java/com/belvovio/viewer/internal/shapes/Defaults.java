/*
 * Two mutable static int values, starting at 0 and 0x31.
 */
package com.belvovio.viewer.internal.shapes;

class Defaults {
    static int lowIndex = 0;

    static int highIndex = 0x31;

}
