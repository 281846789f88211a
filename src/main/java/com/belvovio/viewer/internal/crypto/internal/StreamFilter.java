/*
 * Declares no members of its own; it only extends StreamFilterBase.
 */
package com.belvovio.viewer.internal.crypto.internal;

interface StreamFilter extends StreamFilterBase {
}
