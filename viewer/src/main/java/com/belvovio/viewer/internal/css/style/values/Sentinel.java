package com.belvovio.viewer.internal.css.style.values;

/**
 * An empty interface that declares no members and extends nothing.
 */
public interface Sentinel {

}
