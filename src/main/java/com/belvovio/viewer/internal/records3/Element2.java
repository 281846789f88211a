/*
 * Declares a serializable element that exposes its command header and accepts a visitor.
 */
package com.belvovio.viewer.internal.records3;

import com.belvovio.viewer.internal.objectdeclarations.Serializable2;

public interface Element2 extends Serializable2
{
     CommandHeader getContext();

    void accept( Visitor visitor);
}
