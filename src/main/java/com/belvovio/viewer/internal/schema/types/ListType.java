/*
 * An XPathSelector subclass that adds no members or behavior of its own.
 */
package com.belvovio.viewer.internal.schema.types;

public class ListType extends XPathSelector {

}
