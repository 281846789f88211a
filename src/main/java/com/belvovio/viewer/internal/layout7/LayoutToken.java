package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

abstract class LayoutToken implements Comparable {
    private IndentBuffer buffer;
    private int state;
    private int line = -1;
    private int offset;

    boolean flagged;
    protected boolean previousFlag;

    protected LayoutToken(IndentBuffer buffer) {
        this.buffer = buffer;
    }

    public final int comparePosition(LayoutToken other) {
        if (ArchiveUtil.referenceEquals(this, other)) {
            return 0;
        } else if (line < other.line) {
            return -1;

        } else if (line > other.line) {
            return 1;

        } else if (offset < other.offset) {
            return -1;

        } else if (offset > other.offset) {
            return 1;
        }

        return 0;
    }

    protected abstract boolean matches(IndexedStore index);

    protected abstract String getText();

    protected abstract String getAlternateText();

    final void wrapInBackticks() {
        if (buffer.getCurrentBuilder().length() > 0 && StringUtils.isBlank(buffer.getCurrentBuilder())) {
            buffer.getCurrentBuilder().insert(0, '`');
            buffer.getCurrentBuilder().append('`');
        }

        recordPosition();
    }

    final void insertSeparator() {
        int bufferIndex = buffer.getIndex();
        StringBuilder builder = buffer.getCurrentBuilder();
        int index = StringUtils.lastNonSpaceIndex(builder);

        // Walk back to the nearest earlier line that has text.
        while (index == -1 && bufferIndex > 0) {
            bufferIndex--;
            builder = buffer.getBuilder(bufferIndex);
            index = StringUtils.lastNonSpaceIndex(builder);
        }

        index = index + 1;
        builder.insert(index, getAlternateText());
        line = -1;
        state = 0;
    }

    final void updateState(IndexedStore index) {
        boolean current = matches(index);
        state = (current == previousFlag && !isPendingBreak()) ? 0 : (current ? 1 : 2);
        previousFlag = current;
    }

    final boolean swapWith(LayoutToken other) {
        if (other == null) {
            return false;
        }

        if (!isPlaced() || !other.isPlaced()) {
            return false;
        }

        if (!isAdjacent(other)) {
            return false;
        }

        LayoutToken earlier = comparePosition(other) < 0 ? this : other;
        LayoutToken later = earlier == this ? other : this;
        StringBuilder builder = buffer.getBuilder(later.line);
        builder.delete(later.offset, later.offset + later.getText().length());
        builder.insert(later.offset, earlier.getText());
        builder.delete(earlier.offset, earlier.offset + earlier.getText().length());
        builder.insert(earlier.offset, later.getText());
        int temp = earlier.offset;
        earlier.offset = temp + later.getText().length();
        later.offset = temp;
        return true;
    }

    private boolean isAdjacent(LayoutToken other) {
        if (line != other.line) {
            return false;
        }

        return offset < other.offset
                ? offset + getText().length() == other.offset
                : other.offset + other.getText().length() == offset;
    }

    final boolean isPlaced() {
        return line != -1;
    }

    final boolean isPendingBreak() {
        return state == 1 && !isPlaced();
    }

    final void reset(boolean flagged) {
        line = -1;
        state = flagged ? 1 : 0;
    }

    final int getState() {
        return state;
    }

    boolean isSpecial() {
        return false;
    }

    protected final int getBoundaryType() {
        isPlaced();
        final int leftIndex = offset - 1;
        final int rightIndex = offset + getText().length();
        final StringBuilder builder = buffer.getBuilder(line);
        return MarkdownUtils.getFlankingFlags(((leftIndex < 0) ? '\u000b' : builder.charAt(leftIndex)), ((rightIndex < builder.length()) ? builder.charAt(rightIndex) : '\u000b'));
    }

    final boolean sameFirstChar(LayoutToken other) {
        return getText().charAt(0) == other.getText().charAt(0);
    }

    final String describe() {
        return StringUtil.format("{0}, {1}:{2}", new Object[]{getText(), buffer.getIndex(), buffer.getCurrentBuilder().length()});
    }

    protected final void replaceText(String text) {
        if (!isPlaced()) {
            return;
        }

        StringBuilder builder = buffer.getBuilder(line);
        builder.delete(offset, offset + text.length());
        builder.insert(offset, text);
    }

    private void recordPosition() {
        line = buffer.getIndex();
        offset = buffer.getCurrentBuilder().length();
        ArchiveUtil.append(buffer.getCurrentBuilder(), getText());
    }

    @Override
    public int compareTo(Object obj) {
        return comparePosition((LayoutToken) obj);
    }
}
