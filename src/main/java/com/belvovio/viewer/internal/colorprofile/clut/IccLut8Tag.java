/*
 * Declares an empty subclass of TagBase that adds no members.
 */
package com.belvovio.viewer.internal.colorprofile.clut;

public class IccLut8Tag extends com.belvovio.viewer.internal.codecs.graphics.engine.array.common.TagBase
{
}
