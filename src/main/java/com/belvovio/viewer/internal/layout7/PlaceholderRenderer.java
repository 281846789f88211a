/*
 * A final subclass of MailMergeReader that adds no members and overrides nothing.
 */
package com.belvovio.viewer.internal.layout7;

final class PlaceholderRenderer extends MailMergeReader {
}
