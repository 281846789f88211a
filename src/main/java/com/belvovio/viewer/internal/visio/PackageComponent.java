/*
 * Abstract base holding a BufferWriter owner reference for subclasses.
 */
package com.belvovio.viewer.internal.visio;

abstract class PackageComponent {
    protected BufferWriter owner;
}
