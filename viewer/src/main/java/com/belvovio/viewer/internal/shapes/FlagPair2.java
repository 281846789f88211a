/*
 * Mutable holder for two booleans, enabled and locked, both false initially.
 */
package com.belvovio.viewer.internal.shapes;

class FlagPair2 {
    boolean enabled;
    boolean locked;
}
