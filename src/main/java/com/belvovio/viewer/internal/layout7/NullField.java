/*
 * Declares an attribute node that adds nothing to AttributeNode's inherited behaviour.
 */
package com.belvovio.viewer.internal.layout7;

public class NullField extends AttributeNode {
}
