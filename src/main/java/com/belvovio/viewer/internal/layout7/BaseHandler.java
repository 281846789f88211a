/*
 * Abstract visitor base whose subclasses handle each visited document part.
 */
package com.belvovio.viewer.internal.layout7;

abstract class BaseHandler
{
    BaseHandler(final PageBox pageBox) {
    }

    abstract void visit(final DocumentPart2 part) throws Exception;
}
