/*
 * Abstract callback that subclasses implement to handle a sender together with a KeyValuePair2
 * argument.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.ImageResourceBase;

public abstract class KeyValueHandler extends ImageResourceBase {
    public abstract void handle(Object sender, KeyValuePair2 args);
}
