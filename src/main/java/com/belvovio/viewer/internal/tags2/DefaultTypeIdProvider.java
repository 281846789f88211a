/*
 * Reuses TagIdProvider's fixed tag-ID list unchanged, with no members of its own.
 */
package com.belvovio.viewer.internal.tags2;

public class DefaultTypeIdProvider extends TagIdProvider {
}
