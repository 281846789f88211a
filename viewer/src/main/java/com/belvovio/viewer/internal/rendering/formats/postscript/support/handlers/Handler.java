/*
 * An empty package-private abstract base; only same-package classes such as TextHandler can extend
 * it.
 */
package com.belvovio.viewer.internal.rendering.formats.postscript.support.handlers;

abstract class Handler {
}
