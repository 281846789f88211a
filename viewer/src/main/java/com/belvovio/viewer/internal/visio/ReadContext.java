package com.belvovio.viewer.internal.visio;

/**
 * Base drawing read context.
 */
abstract class ReadContext {
}
