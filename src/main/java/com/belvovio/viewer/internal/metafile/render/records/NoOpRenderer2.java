/*
 * Subclass of TextRenderCommand that adds nothing and inherits all behaviour.
 */
package com.belvovio.viewer.internal.metafile.render.records;

public class NoOpRenderer2 extends TextRenderCommand
{
}
