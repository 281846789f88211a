/*
 * Declares one getter that supplies a ParseContext.
 */
package com.belvovio.viewer.internal.c.a.cd.support.serialization;

interface Provider2
{
	ParseContext getProvided();
}
