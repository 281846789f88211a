/*
 * Declares no members, so it acts as a distinct ConnectionState subtype.
 */
package com.belvovio.viewer.internal.crypto.internal;

final class PlaceholderSpan extends ConnectionState {
}
