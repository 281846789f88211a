/*
 * Declares getLink for anything that supplies a Link; Link itself extends it.
 */
package com.belvovio.viewer.internal.core.lib.system.engine.links;

public interface Source2 {
    Link getLink();
}
