package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.encoding6.MutableString;

/// <summary>
/// Scans a token of the PS encoded format, collecting its characters
/// into the token text.
/// </summary>
public class TokenScanner extends LookupContext {
    private String tokenText;

    private MutableString tokenBuffer;

    public TokenScanner(LookupContext parent, byte[] data) {
        super(parent, data);

        // There is no start sequence; matchInput accepts every position, so a token begins at
        // once.
        this.lookaheadSequences = new byte[0][];

        // A token ends at a space, '{', '[', CR or LF.
        this.backtrackSequences = new byte[][]
                {
                        Encoding3.getDefault().getBytes(" "),
                        Encoding3.getDefault().getBytes("{"),
                        Encoding3.getDefault().getBytes("["),
                        Encoding3.getDefault().getBytes("\r"),
                        Encoding3.getDefault().getBytes("\n")
                };

        this.tokenBuffer = new MutableString();
    }

    /// <summary>
    /// Gets the token text.
    /// </summary>
    public final String getTokenText() {
        return this.tokenText;
    }

    /// <summary>
    /// Resets this instance to its initial state.
    /// </summary>
    @Override
    public void reset() {
        // The text returns to null until the next token completes.
        this.tokenText = null;
        this.tokenBuffer = new MutableString();

        super.reset();
    }

    /// <summary>
    /// Tests for the input sequence. It just iterate over the bytes and
    /// doesn't use matching sequences.
    /// </summary>
    /// <param name="offset">The offset in the data set.</param>
    /// <param name="lookaheadSequence">The lookahead sequence.</param>
    /// <param name="lastMatchIndex">Last index of the match.</param>
    /// <returns>
    /// Always <c>true</c>.
    /// </returns>
    @Override
    protected boolean matchInput(int offset, byte[][] lookaheadSequenceRef, int[] lastMatchIndexRef) {
        // Reports a match at the current offset with an empty sequence, so the start test consumes
        // no bytes.
        lastMatchIndexRef[0] = offset;
        lookaheadSequenceRef[0] = new byte[0];
        return true;
    }

    /// <summary>
    /// Tests the backtrack sequence for match with the data.
    /// </summary>
    /// <param name="offset">The offset in the data set.</param>
    /// <param name="lastMatchIndex">Last index of the match.</param>
    /// <returns>
    /// The backtrack sequence, if succeeded, otherwise - <c>null</c>.
    /// </returns>
    @Override
    protected byte[] matchBacktrackSequence(int offset, int[] lastMatchIndexRef) {
        byte[] sequence = super.matchBacktrackSequence(offset, lastMatchIndexRef);

        // For '{' or '[' the index moves back one, so the bracket is not consumed and remains for
        // the next token. Whitespace terminators are consumed.
        if (sequence != null
                && this.data[lastMatchIndexRef[0]] != Encoding3.getDefault().getBytes(" ")[0]
                && this.data[lastMatchIndexRef[0]] != Encoding3.getDefault().getBytes("\r")[0]
                && this.data[lastMatchIndexRef[0]] != Encoding3.getDefault().getBytes("\n")[0]) {
            // ..restore the index
            lastMatchIndexRef[0] = offset - 1;
        }

        return sequence;
    }

    /// <summary>
    /// Moves internal counter to the specified last match index.
    /// </summary>
    /// <param name="lastMatchIndex">The index of the last match occurred in the matching process.</param>
    @Override
    protected void advanceCounter(int lastMatchIndex) {
        // Space bytes (0x20) are left out of the text; every other byte is appended.
        if (this.data[lastMatchIndex] != 0x20) {
            // ...remember only char without the white-space border.
            this.tokenBuffer.appendString(Encoding3.getDefault().getString(new byte[]{ this.data[lastMatchIndex] }));
        }

        super.advanceCounter(lastMatchIndex);
    }

    @Override
    protected void notifyNext() {
        // The text is fixed when the token ends. The scanner then disables itself and takes no
        // further input.
        this.tokenText = this.tokenBuffer.toString();
        this.setEnabled(false);

        super.notifyNext();
    }
}
