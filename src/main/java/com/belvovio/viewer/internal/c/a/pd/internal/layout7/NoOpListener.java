/*
 * Implements the listener callbacks with empty bodies. Passing an instance where a LayoutListener
 * is expected makes every start, end, overflow, column, content and value report a no-op.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout7;

import com.belvovio.viewer.internal.c.a.pd.internal.parser.ParserContext;

/**
 Listener that ignores all reports.
 */
public class NoOpListener implements LayoutListener {
    public void onStart(Object node, ParserContext context) {
    }

    public void onEnd(Object node, ParserContext context) {
    }

    /**
     * The onStart and onEnd overloads are picked by argument types at compile time, and each one
     * ignores its arguments.
     */
    public void onStart(Object node, String value, ParserContext context) {
    }

    public void onEnd(Object node, String value, ParserContext context) {
    }

    public void reportChild(Object node, ParserContext context) {
    }

    public void reportOverflow(Object node, ParserContext context) {
    }

    public void onStart(Object node, String property, int valueIndex, ParserContext context) {
    }

    public void onAfter(Object node, ParserContext context) {
    }

    public void reportContent(Object node, String name, ParserContext context) {
    }

    public void reportColumn(Object node, String name, int column, ParserContext context) {
    }

    /**
     * The replacement value the caller already chose is still used by the caller; only the report
     * is dropped.
     */
    public void reportValue(Object node, String name, Object value, int replacement, ParserContext context) {
    }

    public void onStart(Object node, String property, boolean propertyOnly, ParserContext context) {
    }
}
