/*
 * Interface extending FontProgram that declares no members of its own.
 */
package com.belvovio.viewer.internal.render.model;

public interface IShapeSink extends FontProgram
{

}
