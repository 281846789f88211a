package com.belvovio.viewer.internal.c.a.cd.saveoptions;

/**
 * 
             Categorises the origin of a <see cref="ParseIssue"/>.
 
 */
public enum ParseErrorKind
{
    /**
     * 
             Header section missing.
 
     */
    MissingHeader,
    /**
     * 
             Layout information missing.
 
     */
    MissingLayouts,
    /**
     * 
             Block definitions missing.
 
     */
    MissingBlocks,
    /**
     * 
             Dimension style table missing.
 
     */
    MissingDimensionStyles,
    /**
     * 
             Style table missing.
 
     */
    MissingStyles,
    /**
     * 
             PDF renderer failed.
 
     */
    PdfRendererFailed,
    /**
     * 
             Embedded image failed.
 
     */
    EmbeddedImageFailed,
    /**
     * 
             Class missing.
 
     */
    MissingClass
}
