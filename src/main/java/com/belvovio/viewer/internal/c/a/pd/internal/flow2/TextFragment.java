/*
 * Models one line or run of text built from an ordered list of positioned fragments, and exposes
 * it to a name-based property and method dispatch layer. The constructor with style and fragments
 * calls initialize, which stores the list and calls init to compute the enclosing bounds. Text
 * arrives separately through addText into a buffer, while getRawText joins the fragments' own
 * texts. The first-word and last-word queries walk the same fragment list, using the position of a
 * space in each fragment's text to find word edges. The get, set and invoke overrides map string
 * keys onto these fields and methods and pass unknown names to FragmentGroup.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.flow2;

import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.MethodReference;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.HtmlBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.CellStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.text4.TextUtils;

/**
 * Bounds fields (left, right, top, bottom) are inherited; throughout the class top is widened with
 * max and bottom with min, so larger vertical values lie toward the top.
 */
public class TextFragment extends FragmentGroup {
    public int firstWordLength;
    public double marginTop;
    public int letterCount;
    public double maxWhiteSpaceWidth;
    public boolean isWhiteSpaceWidthEquals;
    public int whiteSpaceCount;
    public HtmlBuffer text;

    /**
     * The argument is not used; EMPTY is always passed on. Nothing here creates the text buffer,
     * so text stays null until initialize runs or the "text" property is set, and getText or
     * addText need it first.
     */
    public TextFragment(EmptyOptions emptyOptions) {
        super(EmptyOptions.EMPTY);
    }

    public TextFragment(CellStyle style, ObjectList<TextFragment2> fragments) {
        super(EmptyOptions.EMPTY);
        initialize(this, style, fragments);
    }

    /**
     * The order matters: text is created before FragmentGroup.initialize, and init must come after
     * fragments is assigned because it reads that list to set the bounds. An empty list leaves the
     * bounds as FragmentGroup.initialize set them.
     */
    protected static void initialize(TextFragment textFragment, CellStyle style, ObjectList<TextFragment2> objectList) {
        textFragment.text = new HtmlBuffer();
        FragmentGroup.initialize(textFragment);
        textFragment.whiteSpaceCount = 0;
        textFragment.letterCount = 0;
        textFragment.cellStyle = style;
        textFragment.fragments = objectList;
        textFragment.isWhiteSpaceWidthEquals = true;
        textFragment.init();
    }

    public String getText() {
        return this.text.toString();
    }

    /**
     * Builds the string from the fragments themselves, independent of the text buffer filled by
     * addText, so the two results can differ.
     */
    public String getRawText() {
        String str = "";
        ObjectList objectList = this.fragments;
        for (int i = 0; i < objectList.count; i++) {
            str = str + ((TextFragment2)objectList.get(i)).getText();
        }
        return str;
    }

    /**
     * A non-null buffer takes priority and str is then ignored; only when the buffer is null is
     * str converted with ValueConverter.toText and appended.
     */
    public void addText(HtmlBuffer htmlBuffer, String str) {
        if (htmlBuffer != null) {
            this.text.append((Object) htmlBuffer);
        } else {
            this.text.append(ValueConverter.toText(str));
        }
    }

    // Bounds of the text up to the first space.
    public TableCell getFirstWordRectangle() {
        // Starts as a zero-size box at the first fragment's left and bottom, then grows; with no
        // fragments the new TableCell is returned unchanged.
        TableCell rectangle = new TableCell();
        int index;
        if (this.fragments.count > 0) {
            rectangle.left = this.fragments.get(0).left;
            rectangle.bottom = this.fragments.get(0).bottom;
            rectangle.right = this.fragments.get(0).left;
            rectangle.top = this.fragments.get(0).bottom;
            ObjectList objectList = this.fragments;

            // Fragments without a space are taken in whole; the first fragment holding a space
            // ends the scan.
            for(index = 0; index < objectList.count; ++index) {
                TextFragment2 textFragment2 = (TextFragment2)objectList.get(index);
                int spaceIndex = TextUtils.indexOfSpace(textFragment2.getText());
                if (spaceIndex > -1) {
                    // A space at index 0 means the word ended at the previous fragment, so nothing
                    // from this fragment is added.
                    if (spaceIndex != 0) {
                        // Right edge is interpolated inside the fragment: left plus the value of
                        // isPartOfImage() times spaceIndex over the letter count. Example: left
                        // 10, value 40, space at index 2 of 8 letters gives 10 + 40 * 2 / 8 = 20.
                        rectangle.right = textFragment2.left + textFragment2.isPartOfImage() * spaceIndex / textFragment2.getLetterCount();
                        rectangle.top = Math.max(textFragment2.top, rectangle.top);
                        rectangle.bottom = Math.min(textFragment2.bottom, rectangle.bottom);
                    }
                    break;
                }

                rectangle.right = textFragment2.right;
                rectangle.top = Math.max(textFragment2.top, rectangle.top);
                rectangle.bottom = Math.min(textFragment2.bottom, rectangle.bottom);
            }
        }

        return rectangle;
    }

    // Fragments in reverse order.
    public ObjectList<TextFragment2> getRTLFragments() {
        // A new list is built by inserting each fragment at the front, so the last fragment ends
        // first; this.fragments is not changed.
        ObjectList<TextFragment2>objectList1 = new ObjectList<TextFragment2>();
        ObjectList objectList = this.fragments;

        for(int index = 0; index < objectList.count; ++index) {
            TextFragment2 textFragment2 = (TextFragment2)objectList.get(index);
            objectList1.insert(0, textFragment2);
        }

        return objectList1;
    }

    // Bounds of the fragments after the last one containing a space.
    public TableCell getLastWordRectangle() {
        // flag records that the previous fragment held a space, so the next space-free fragment
        // starts a new word.
        TableCell rectangle = new TableCell();
        boolean flag = false;
        int index;
        if (this.fragments.count > 0) {
            rectangle.left = this.fragments.get(0).left;
            rectangle.bottom = this.fragments.get(0).bottom;
            rectangle.right = this.fragments.get(0).left;
            rectangle.top = this.fragments.get(0).bottom;
            ObjectList objectList = this.fragments;

            for(index = 0; index < objectList.count; ++index) {
                TextFragment2 textFragment2 = (TextFragment2)objectList.get(index);
                if (TextUtils.indexOfSpace(textFragment2.getText()) > -1) {
                    flag = true;
                } else {
                    // Restarting resets left, bottom and top to this fragment; right is set just
                    // below. Example: fragments "Hello", " ", "world" end with bounds of "world"
                    // only. If the final fragment holds a space, the box keeps the last run of
                    // space-free fragments before it, e.g. "ab" for "ab", "c d".
                    if (flag) {
                        flag = false;
                        rectangle.left = textFragment2.left;
                        rectangle.bottom = textFragment2.bottom;
                        rectangle.top = textFragment2.top;
                    }

                    rectangle.right = textFragment2.right;
                    rectangle.top = Math.max(textFragment2.top, rectangle.top);
                    rectangle.bottom = Math.min(textFragment2.bottom, rectangle.bottom);
                }
            }
        }

        return rectangle;
    }

    /**
     * Returns null when there are no fragments, when the first fragment's text is null, or when it
     * has no letters; otherwise the letter at index 0.
     */
    public String getFirstLetter() {
        if (this.fragments.count > 0) {
            return (this.fragments.get(0)).getText() != null && (this.fragments.get(0)).getLetterCount() > 0? (this.fragments.get(0)).getLetter(0): null;
        }
        return null;
    }

    /**
     * Only the first fragment decides; an empty list is not a list item.
     */
    public boolean isListItem() {
        if (this.fragments.count > 0) {
            return (this.fragments.get(0)).isListMark();
        }
        return false;
    }

    /**
     * Does not check for an empty list; getLastLetter checks the count before calling this.
     */
    public TextFragment2 getLastFragment() {
        return (this.fragments.get(this.fragments.count - 1));
    }

    public TextFragment2 getFirstFragment() {
        return (this.fragments.get(0));
    }

    /**
     * Same null rules as getFirstLetter, applied to the last fragment at index letter count minus
     * one.
     */
    public String getLastLetter() {
        if (this.fragments.count > 0) {
            TextFragment2 textFragment2 = this.getLastFragment();
            return textFragment2.getText() != null && textFragment2.getLetterCount() > 0? textFragment2.getLetter(textFragment2.getLetterCount() - 1): null;
        }
        return null;
    }

    // Computes the bounds enclosing all fragments.
    public void init() {
        // flag marks the first fragment, whose edges seed the bounds; each later fragment only
        // widens them.
        boolean flag = true;
        ObjectList objectList = this.fragments;

        for(int index = 0; index < objectList.count; ++index) {
            TextFragment2 textFragment2 = (TextFragment2)objectList.get(index);
            if (!flag) {
                this.left = Math.min(textFragment2.left, this.left);
                this.right = Math.max(textFragment2.right, this.right);
                this.top = Math.max(textFragment2.top, this.top);
                this.bottom = Math.min(textFragment2.bottom, this.bottom);
            } else {
                flag = false;
                this.left = textFragment2.left;
                this.right = textFragment2.right;
                this.top = textFragment2.top;
                this.bottom = textFragment2.bottom;
            }
        }

    }

    @Override
    public double setDoubleProperty(String name, double value, boolean flag) {
        // The key "FirstWordLengh" is spelled the same way in every switch and in
        // collectPropertyNames, and lookups must use that exact spelling. Values stored in int
        // fields are truncated by the cast, e.g. 3.9 becomes 3.
        if (name != null) {
            switch (name) {
                case "WhiteSpaceCount":
                    this.whiteSpaceCount = (int)value;
                    return value;
                case "MaxWhiteSpaceWidth":
                    this.maxWhiteSpaceWidth = value;
                    return value;
                case "LetterCount":
                    this.letterCount = (int)value;
                    return value;
                case "MarginTop":
                    this.marginTop = value;
                    return value;
                case "FirstWordLengh":
                    this.firstWordLength = (int)value;
                    return value;
                default:
                    break;
            }
        }

        // Names not handled here, including IsWhiteSpaceWidthEquals and text, go to FragmentGroup.
        return super.setDoubleProperty(name, value, flag);
    }

    @Override
    public Object setProperty(String name, Object value, boolean flag) {
        if (name != null) {
            switch (name) {
                case "IsWhiteSpaceWidthEquals":
                    // The value is cast to Boolean before conversion, so it must be a Boolean or
                    // null.
                    this.isWhiteSpaceWidthEquals = ValueConverter.toBoolean((Boolean)value);
                    return value;
                case "text":
                    // Replaces the buffer object itself, so later addText calls append to the
                    // supplied buffer.
                    this.text = (HtmlBuffer)value;
                    return value;
                case "WhiteSpaceCount":
                    this.whiteSpaceCount = ValueConverter.toInt(value);
                    return value;
                case "MaxWhiteSpaceWidth":
                    this.maxWhiteSpaceWidth = ValueConverter.toDouble(value);
                    return value;
                case "LetterCount":
                    this.letterCount = ValueConverter.toInt(value);
                    return value;
                case "MarginTop":
                    this.marginTop = ValueConverter.toDouble(value);
                    return value;
                case "FirstWordLengh":
                    this.firstWordLength = ValueConverter.toInt(value);
                    return value;
                default:
                    break;
            }
        }

        return super.setProperty(name, value, flag);
    }

    @Override
    public Object getProperty(String name, boolean flag1, boolean flag2, boolean flag3) {
        if (name != null) {
            switch (name) {
                case "IsWhiteSpaceWidthEquals":
                    return this.isWhiteSpaceWidthEquals;
                case "MarginTop":
                    return this.marginTop;
                case "text":
                    return this.text;
                case "WhiteSpaceCount":
                    return this.whiteSpaceCount;
                case "LetterCount":
                    return this.letterCount;
                case "MaxWhiteSpaceWidth":
                    return this.maxWhiteSpaceWidth;
                case "FirstWordLengh":
                    return this.firstWordLength;
                // FirstFragment and Text return the results directly rather than a reference.
                case "FirstFragment":
                    return this.getFirstFragment();
                case "get_Text":
                    return new MethodReference(this, "get_Text");
                case "get_FirstFragment":
                    return new MethodReference(this, "get_FirstFragment");
                case "getRTLFragments":
                    return new MethodReference(this, "getRTLFragments");
                case "getRawText":
                    return new MethodReference(this, "getRawText");
                case "getFirstLetter":
                    return new MethodReference(this, "getFirstLetter");
                case "getLastLetter":
                    return new MethodReference(this, "getLastLetter");
                case "addText":
                    return new MethodReference(this, "addText");
                case "getLastWordRectangle":
                    return new MethodReference(this, "getLastWordRectangle");
                case "isListItem":
                    return new MethodReference(this, "isListItem");
                case "getFirstWordRectangle":
                    return new MethodReference(this, "getFirstWordRectangle");
                case "getLastFragment":
                    return new MethodReference(this, "getLastFragment");
                case "Text":
                    return this.getText();
                case "init":
                    return new MethodReference(this, "init");
                default:
                    break;
            }
        }

        return super.getProperty(name, flag1, flag2, flag3);
    }

    @Override
    public double getDoubleProperty(String name, boolean flag1, boolean flag2) {
        if (name != null) {
            switch (name) {
                case "MarginTop":
                    return this.marginTop;
                case "WhiteSpaceCount":
                    return (double)this.whiteSpaceCount;
                case "MaxWhiteSpaceWidth":
                    return this.maxWhiteSpaceWidth;
                case "LetterCount":
                    return (double)this.letterCount;
                case "FirstWordLengh":
                    return (double)this.firstWordLength;
                default:
                    break;
            }
        }

        return super.getDoubleProperty(name, flag1, flag2);
    }

    @Override
    public Object invokeMethod(String name, Object[] args) {
        if (name != null) {
            switch (name) {
                case "get_Text":
                    return this.getText();
                case "get_FirstFragment":
                    return this.getFirstFragment();
                case "getRTLFragments":
                    return this.getRTLFragments();
                case "getRawText":
                    return this.getRawText();
                case "getFirstLetter":
                    return this.getFirstLetter();
                case "getLastLetter":
                    return this.getLastLetter();
                case "addText":
                    // Missing arguments become null; the second argument is converted to text
                    // before use, and the method returns null as addText has no result.
                    this.addText((HtmlBuffer)(args.length > 0? args[0]: null), ValueConverter.toText((Object)(args.length > 1? args[1]: null)));
                    return null;
                case "getLastWordRectangle":
                    return this.getLastWordRectangle();
                case "isListItem":
                    return this.isListItem();
                case "getFirstWordRectangle":
                    return this.getFirstWordRectangle();
                case "getLastFragment":
                    return this.getLastFragment();
                case "init":
                    // Re-running init recomputes the bounds from the current fragment list, e.g.
                    // after fragments change.
                    this.init();
                    return null;
                default:
                    break;
            }
        }

        return super.invokeMethod(name, args);
    }

    @Override
    public void collectPropertyNames(ObjectList<String> names) {
        // Only data keys are listed, not the method names that getProperty also resolves; this
        // class's names come before those from FragmentGroup.
        names.add("text");
        names.add("WhiteSpaceCount");
        names.add("IsWhiteSpaceWidthEquals");
        names.add("MaxWhiteSpaceWidth");
        names.add("LetterCount");
        names.add("MarginTop");
        names.add("FirstWordLengh");
        names.add("FirstFragment");
        names.add("Text");
        super.collectPropertyNames(names);
    }
}
