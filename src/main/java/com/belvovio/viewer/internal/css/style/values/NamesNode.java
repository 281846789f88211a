/*
 * A Node2 that also exposes its names as a StringList.
 */
package com.belvovio.viewer.internal.css.style.values;

public interface NamesNode extends Node2 {
    StringList getNames();
}
