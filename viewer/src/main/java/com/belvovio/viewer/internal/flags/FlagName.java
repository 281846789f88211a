/*
 * Annotation with one required string element, value; default class retention.
 */
package com.belvovio.viewer.internal.flags;

public @interface FlagName
{
    String value();
}
