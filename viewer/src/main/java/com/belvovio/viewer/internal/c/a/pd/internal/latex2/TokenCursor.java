package com.belvovio.viewer.internal.c.a.pd.internal.latex2;

import java.util.List;

/**
 * Cursor over a list of tokens that reads forward, can step back and can be copied.
 */
public class TokenCursor {
    /**
     * Index of the next token to read. next() and back() move it by one.
     */
    private int position;
    private List<String> tokens;

    /**
     * Gets words of this {@link TokenCursor}.
     *
     * @return The words.
     */
    public List<String> getTokens() {
        return tokens;
    }

    /**
     * Sets words of this {@link TokenCursor}.
     *
     * @param value
     *            The value.
     */
    public void setTokens(List<String> value) {
        // The list is held by reference, so changes to it are seen by every cursor holding it.
        tokens = value;
    }

    /**
     * Gets current words count.
     *
     * @return Words count.
     */
    public int getTokenCount() {
        // Returns 0 when no list is set, but next() and back() still need one.
        return getTokens() == null ? 0 : getTokens().size();
    }

    /**
     * Resets cursor at start position.
     *
     * @param tokens
     *            New tokens.
     */
    public void reset(List<String> tokens) {
        position = 0;
        setTokens(tokens);
    }

    /**
     * Resets cursor at the given position.
     *
     * @param tokens
     *            New tokens.
     * @param position
     *            New position.
     */
    public void resetAt(List<String> tokens, int position) {
        // The position is not checked. It must lie within 0 and the token count, or next() will
        // fail.
        this.position = position;
        setTokens(tokens);
    }

    /**
     * Gets current word and jumps next. If there no next word, returns {@code null}.
     *
     * @return Current word.
     */
    public String next() {
        // Returns null only at exactly the end; a position past the end throws instead.
        if (this.position == getTokens().size())
            return null;

        return getTokens().get(position++);
    }

    /**
     * Steps back, removing the previously read word.
     */
    void back() {
        if (this.position == 0)
            return;

        // Removes the token from the list rather than only moving back, so the list gets shorter.
        getTokens().remove(--position);
    }

    /**
     * Copies this cursor.
     *
     * @return A new {@link TokenCursor} instance that has same words and position as this instance.
     */
    public TokenCursor copy() {
        TokenCursor copy = new TokenCursor();

        copy.position = this.position;
        // The copy shares the same list, so back() on either cursor shortens the list the other
        // one reads.
        copy.setTokens(this.getTokens());

        return copy;
    }
}
