/*
 * Abstract Delegate subtype whose subclasses supply their work through run().
 */
package com.belvovio.viewer.internal.shapes3;

abstract class AbstractAction2 extends com.belvovio.viewer.internal.arrays2.Delegate {
    public abstract void run();
}
