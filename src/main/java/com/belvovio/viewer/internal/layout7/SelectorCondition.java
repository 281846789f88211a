/*
 * Abstract test of a Node2 against a selector condition, plus a flag for universal conditions.
 */
package com.belvovio.viewer.internal.layout7;

abstract class SelectorCondition
{
    abstract boolean matches(final Node2 p0) throws Exception;
    
    abstract boolean isUniversal();
}
