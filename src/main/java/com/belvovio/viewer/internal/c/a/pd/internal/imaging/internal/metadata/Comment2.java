package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metadata;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.CharHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DeepCloneable2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;

/**
 * The Comment.
 */
public class Comment2 implements DeepCloneable2 {
    /**
     * The length.
     */
    public static final int COMMENT_LENGTH = 0x00000144;

    //Do not change it!
    private static final int PART_OFFSET_0 = 0;
    /**
     * The 324-byte block holds four 80-char parts, each followed by one separator byte. Parts
     * start every 81 bytes, and 4 * 81 = 324 = COMMENT_LENGTH. toBytes, the byte constructor and
     * getWrappedText all rely on these numbers.
     */
    private static final int PART_OFFSET_1 = 81;
    private static final int PART_OFFSET_2 = 162;
    private static final int PART_OFFSET_3 = 243;
    private static final int PART_LENGTH = 80;
    private static final int PART_STEP = 81;

    /**
     * The terminator.
     */
    private char terminator = '\0';

    /**
     * The text.
     */
    private String text = StringUtils.empty;

    /**
     * Initializes a new instance of the Comment2 class.
     */
    public Comment2() {
    }

    /**
     * Initializes a new instance of the Comment2 class.
     */
    public Comment2(String text) {
        this(text, '\0');
    }

    /**
     * Initializes a new instance of the Comment class.
     */
    public Comment2(String text, char terminator) {
        // Null text becomes the empty string, so text is never null after construction.
        if (text == null) {
            this.text = StringUtils.empty;
        } else {
            this.text = text;
        }

        this.terminator = terminator;
    }

    /**
     * Initializes a new instance of the Comment2 class.
     */
    public Comment2(byte[] commentBytes) {
        if (commentBytes == null) {
            throw new ArgumentNullException("commentBytes");
        }

        // Only exactly 324 bytes are accepted.
        if (commentBytes.length != COMMENT_LENGTH) {
            throw new ArgumentOutOfRangeException("commentBytes Length must be equal " + Int32Helper.toString(COMMENT_LENGTH) + ".");
        }

        // The four 80-char parts are joined without the separator bytes at 80, 161, 242 and 323.
        String comment = StringUtils.concat(StringUtils.concat(StringUtils.concat(TextEncodingFactory.getEncoding().decode(commentBytes, PART_OFFSET_0, PART_LENGTH), TextEncodingFactory.getEncoding().decode(commentBytes, PART_OFFSET_1, PART_LENGTH)), TextEncodingFactory.getEncoding().decode(commentBytes, PART_OFFSET_2, PART_LENGTH)), TextEncodingFactory.getEncoding().decode(commentBytes, PART_OFFSET_3, PART_LENGTH));

        // A trailing '\0' or space is taken as the padding terminator and trimmed from the text.
        // Any other last char leaves the text whole and the terminator '\0'.
        switch (comment.charAt(comment.length() - 1)) {
            case '\0':
            case ' ':
                terminator = comment.charAt(comment.length() - 1);
                text = StringUtils.trim(comment, new char[]{comment.charAt(comment.length() - 1)});
                break;
            default:
                text = comment;
                break;
        }
    }

    /**
     * Gets the terminator.
     *
     * @return Terminator.
     */
    public final char getTerminator() {
        return this.terminator;
    }

    /**
     * Gets the text.
     *
     * @return Text.
     */
    public final String getText() {
        return this.text;
    }

    /**
     * Determines whether the specified Comments are equal.
     *
     * @param comment1 The first comment to compare.
     * @param comment2 The second comment to compare.
     * @return <c>true</c> if the specified comments are equal; otherwise, <c>false</c>.
     */
    public static boolean areEqual(Comment2 comment1, Comment2 comment2) {
        // Null on both sides counts as equal, and null on one side as unequal.
        if (ObjectUtils.referenceEquals(comment1, null)) {
            return ObjectUtils.referenceEquals(comment2, null);
        }

        if (ObjectUtils.referenceEquals(comment2, null)) {
            return ObjectUtils.referenceEquals(comment1, null);
        }

        return comment1.equalsComment(comment2);
    }

    /**
     * Determines whether the specified Comments are not equal.
     *
     * @param comment1 The first comment to compare.
     * @param comment2 The second comment to compare.
     * @return <c>true</c> if the specified comments are not equal; otherwise, <c>false</c>.
     */
    public static boolean areNotEqual(Comment2 comment1, Comment2 comment2) {
        return !areEqual(comment1, comment2);
    }

    /**
     * Converts the comment text to bytes.
     *
     * @param commentText The comment text.
     * @return Byte array.
     */
    public final byte[] toBytes(String commentText) {
        return toBytes(commentText, '\0');
    }

    /**
     * Converts the comment text to bytes.
     *
     * @param commentText The comment text.
     * @param terminator  The terminator.
     * @return Byte array.
     */
    public final byte[] toBytes(String commentText, char terminator) {
        // With startIndex 82, (i + 82) % 81 == 0 exactly when i is 80, 161, 242 or 323. Those are
        // the separator slots, and they are always '\0'.
        final int startIndex = 82;
        char[] chars = new char[COMMENT_LENGTH];
        for (int i = 0; i < chars.length; i++) {
            if ((i + startIndex) % PART_STEP == 0) {
                chars[i] = '\0';
                continue;
            }

            // Subtracts the separators already passed, so i = 81 maps to text index 80 and i = 162
            // to 160. Text past 320 chars is dropped, and shorter text is padded with the
            // terminator.
            int textIndex = i - (i / PART_STEP);
            // commentText must not be null; its length call would throw.
            chars[i] = textIndex < commentText.length() ? commentText.charAt(textIndex) : terminator;
        }

        return TextEncodingFactory.getEncoding().encode(chars);
    }

    /**
     * Determines whether the specified <see cref="T:System.Object"/> is equal to the current
     * <see cref="T:System.Object"/>.
     *
     * @param other The object to compare with the current object.
     * @return <c>true</c> if the specified <see cref="T:System.Object"/> is equal to the current
     * <see cref="T:System.Object"/>; otherwise, <c>false</c>.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        return other instanceof Comment2 && equalsComment((Comment2) other);
    }

    /**
     * Determines whether the specified Comments are equal.
     *
     * @param other The Comment to compare with the current object.
     * @return <c>true</c> if the specified Comment is equal to the current Comment; otherwise, <c>false</c>.
     */
    public final boolean equalsComment(Comment2 other) {
        // Text and terminator both count, so the same text with a '\0' terminator and with a space
        // terminator are unequal.
        return StringUtils.equals(this.text, other.text) && this.terminator == other.terminator;
    }

    /**
     * Returns the hash code for this object.
     *
     * @return A 32-bit signed integer.
     */
    @Override
    public int hashCode() {
        int h = 17;
        if (this.text != null) {
            h = (h * 23) + this.text.hashCode();
        }

        h = (h * 23) + CharHelper.getHashCode(this.terminator);

        return h;
    }

    /**
     * Creates a deep copy of this instance.
     *
     * @return Comment.
     */
    public final Comment2 copy() {
        // Sharing the text reference is enough, since Java strings are immutable.
        return new Comment2(this.text, this.terminator);
    }

    /**
     * Gets the wrapped text.
     *
     * @return Wrapped text.
     */
    public final String getWrappedText() {
        String wrappedText = TextEncodingFactory.getEncoding().decode(this.toBytes());

        for (int i = 1; i < 4; i++) {
            // Each newline lands just after a separator. The positions 81, 163 and 245 grow by one
            // for each newline already inserted.
            wrappedText = StringUtils.insert(wrappedText, PART_STEP * i + i - 1, "\n");
        }

        // Separators and '\0' padding are removed, then newlines are trimmed from the ends.
        return StringUtils.trim(StringUtils.replace(wrappedText, "\0", StringUtils.empty), new char[]{'\n'});
    }

    /**
     * Converts the current Comment to byte array.
     *
     * @return Byte array.
     */
    public final byte[] toBytes() {
        return toBytes(this.text, this.terminator);
    }

    /**
     * Returns a String that represents the current Comment.
     *
     * @return A String that represents the current Comment.
     */
    @Override
    public String toString() {
        // Goes through the 324-byte form, so text past 320 chars comes back cut. The '\0' padding
        // is trimmed first, then the terminator.
        String commentText = StringUtils.trim(TextEncodingFactory.getEncoding().decode(this.toBytes()), new char[]{'\0'});
        commentText = StringUtils.trim(commentText, new char[]{this.terminator});

        return commentText;
    }

    /**
     * Creates a new object that is a copy of the current instance.
     *
     * @return A new object that is a copy of this instance.
     */
    @Override
    public Object deepClone() {
        return this.copy();
    }
}
