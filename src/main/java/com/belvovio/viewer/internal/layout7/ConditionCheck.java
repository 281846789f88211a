/*
 * Base for checks that test a Reader2 and report whether it matches.
 */
package com.belvovio.viewer.internal.layout7;

abstract class ConditionCheck
{
    abstract boolean matches(final Reader2 reader2) throws Exception;
}
