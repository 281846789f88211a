/*
 * Declares an abstract base type that has no members.
 */
package com.belvovio.viewer.internal.render.base;

    public abstract class BaseRenderable
    {

    }
