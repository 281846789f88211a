/*
 * For a flag range, looks up the page run in the inherited flags and registers its start and end,
 * where present, with the inherited context.
 */
package com.belvovio.viewer.internal.layout7;

final class ReleaseHandler extends FlagSetVisitor {
    @Override
    protected final void applyFlag(int range) {
        PageRun pageRun = flags.getRun(range);
        if (pageRun == null) {
            return;
        }

        if (pageRun.hasStart()) {
            pageRun.getStart().register(context);
        }

        if (pageRun.hasEnd()) {
            pageRun.getEnd().register(context);
        }
    }
}
