/*
 * A Node2 that also exposes its values as a StringList.
 */
package com.belvovio.viewer.internal.css.style.values;

public interface ValuesNode extends Node2 {
    StringList getValues();
}
