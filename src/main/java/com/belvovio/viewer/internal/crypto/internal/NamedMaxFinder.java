/*
 * Collects the candidates passed to setPayload and keeps the one with the smallest priority value.
 * Only kind 4 or 6 candidates count, and only when their name matches ordinally and their
 * case-sensitivity flag equals the finder's. getPayload returns null when nothing matched, or when
 * another candidate ties with the current best.
 */
package com.belvovio.viewer.internal.crypto.internal;

final class NamedMaxFinder implements PayloadHolder {
    private String name;
    private boolean caseSensitive;
    private Candidate best;
    private int ties;

    NamedMaxFinder(String name, boolean caseSensitive) {
        this.name = name;
        this.caseSensitive = caseSensitive;
    }

    @Override
    public final void setPayload(Candidate candidate) {
        if (!this.matchesName(candidate)) {
            return;
        }

        if (this.best == null) {
            this.best = candidate;
            this.ties = 0;
            return;
        }

        int diff;
        // Example: priorities 3, 1, 1 leave the second candidate with one tie, so the result is
        // null. With 3, 3, 1, a tie is counted, then 1 replaces the best and clears it.
        if ((diff = this.best.getPriority() - candidate.getPriority()) == 0) {
            ++this.ties;
            return;
        }

        if (diff > 0) {
            this.best = candidate;
            this.ties = 0;
        }
    }

    private boolean matchesName(Candidate candidate) {
        switch (candidate.getKind()) {
            case 4:
            case 6:
                if (candidate.isCaseSensitive() == this.caseSensitive && StringUtil.areEqual(candidate.getName(), this.name, MatchOptions.ORDINAL)) {
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public final Candidate getPayload() {
        return this.ties == 0 ? this.best : null;
    }
}
