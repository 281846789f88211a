/*
 * Registers list-style-type as a NameHandler. A static table maps each of its fifteen keyword
 * spellings, from "disc" through "none", to a Values constant, and getNamedLookup returns that
 * table to the base class.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Values;

/**
 * The list-style-type CSS property sets the marker of a list item element.
 */
public class ListStyleTypeProperty extends NameHandler {
    /**
     * Filled once in the static block below and shared by all instances; a keyword absent from it
     * has no entry.
     */
    private static final StringKeyedCache<Node2> keywords = new StringKeyedCache<Node2>();

    static {
        keywords.put("disc", Values.disc);
        keywords.put("circle", Values.circle);
        keywords.put("square", Values.square);
        keywords.put("decimal", Values.decimal);
        keywords.put("decimal-leading-zero", Values.decimalLeadingZero);
        keywords.put("lower-roman", Values.lowerRoman);
        keywords.put("upper-roman", Values.upperRoman);
        keywords.put("lower-greek", Values.lowerGreek);
        keywords.put("lower-latin", Values.lowerLatin);
        keywords.put("upper-latin", Values.upperLatin);
        keywords.put("armenian", Values.armenian);
        keywords.put("georgian", Values.georgian);
        // "lower-alpha" and "upper-alpha" map to their own constants, separate from the
        // lower-latin and upper-latin entries.
        keywords.put("lower-alpha", Values.lowerAlpha);
        keywords.put("upper-alpha", Values.upperAlpha);
        keywords.put("none", Values.none);
    }


    @Override
    public String getKeyword() {
        return "list-style-type";
    }

    @Override
    public int getCode() {
        return 161;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return keywords;
    }
}
