/*
 * Abstract base for handlers that HandlerFactory returns as Timestamped; it adds no members of its
 * own.
 */
package com.belvovio.viewer.internal.mime;

abstract class Handler implements Timestamped {
}
