/*
 * Declares an empty final class with no members or behavior.
 */
package com.belvovio.viewer.internal.crypto.internal;

final class ReservedType {
}
