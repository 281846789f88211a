/*
 * Base for visitors that handle a CounterStore through one visit method.
 */
package com.belvovio.viewer.internal.layout7;

abstract class Visitor {
    abstract void visit(CounterStore counter);
}
