/*
 * A class that exposes one shared instance as INSTANCE.
 */
package com.belvovio.viewer.internal.c.a.a.c.misc;

public class Sentinel
{
    public static final Sentinel INSTANCE = new Sentinel();
}
