/*
 * The two ways of producing output. CadLoadOptions starts with AsPrint.
 */
package com.belvovio.viewer.internal.c.a.cd.saveoptions;

public enum PrintMode
{
    AsPrint,
    AsScreen;
}
