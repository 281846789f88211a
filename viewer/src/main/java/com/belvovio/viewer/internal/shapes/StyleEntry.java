/*
 * Groups a DigestAlgorithm source with an int order in package-private fields.
 */
package com.belvovio.viewer.internal.shapes;

class StyleEntry {
    DigestAlgorithm source;
    int order;
}
