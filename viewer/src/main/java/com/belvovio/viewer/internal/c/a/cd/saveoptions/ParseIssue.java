package com.belvovio.viewer.internal.c.a.cd.saveoptions;

/**
 * 
             Represents a defect encountered while parsing.
 
 */
public class ParseIssue
{
    private ParseErrorKind kind;

    /**
     * 
     Creates a new issue.
     @param message Explanation.
     @param kind Issue category.
     
     */
    public ParseIssue(String message, ParseErrorKind kind)
    {
        this.message = message;
        this.kind = kind;
    }

    private String message;
}
