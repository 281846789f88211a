/*
 * Takes a snapshot of a field's kind, name, level and enabled flag from a stream object and joins
 * its extra result items into one argument string.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

final class FormFieldInfo {
    FormFieldInfo(MemoryStream2 stream) {
        this.kind = stream.getKind();
        this.name = stream.getName();
        this.level = stream.getLevel();
        this.enabled = stream.isEnabled();

        // Items after the first are each prefixed with a space, so items a, b, c give " b c"; with
        // one item or none, args stays null.
        if (stream.getResultInfo().getItems().size() > 1) {
            StringBuilder sb = new StringBuilder();
            for (int index = 1; index < stream.getResultInfo().getItems().size(); index++) {
                sb.append(' ');
                ArchiveUtil.appendTo(sb, stream.getResultInfo().getItem(index));
            }

            args = sb.toString();
        } else {
            args = null;
        }
    }

    final PathSegment getKind() {
        return this.kind;
    }


    final String getName() {
        return this.name;
    }


    final int getLevel() {
        return this.level;
    }


    final boolean isEnabled() {
        return this.enabled;
    }


    final String getArgs() {
        return this.args;
    }

    private PathSegment kind;
    private String name;
    private int level;
    private boolean enabled;
    private String args;
}
