/*
 * Maps a TypeToken to an ElementFactory; with one abstract method it can be written as a lambda.
 */
package com.belvovio.viewer.internal.document.layout;

import com.belvovio.viewer.internal.core.api.document.TypeToken;

public interface ElementFactory2 {

    ElementFactory create(TypeToken token);
}
