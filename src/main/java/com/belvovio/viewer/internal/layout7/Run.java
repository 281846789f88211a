/*
 * A text node of type 21 that holds a non-null string plus run attributes. When the document's
 * layout is pending, setText keeps the old text as a separate run inserted before this one and
 * marks both runs with a shared named reference. The cut and split helpers change text through
 * setText, so they take part in that recording too. Splitting copies the run's attributes into the
 * new piece, so both halves keep the same formatting.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.document.words.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

public class Run extends ParagraphNode2
{
    private String text;
    static int[] blockNodeTypes = new int[]
            {
                    30, 40, 250, 260, 270, 340, 350
            };
    static int[] inlineNodeTypes = new int[]
            {
                    30, 40, 60, 70, 190, 230, 235, 240, 380, 390
            };

    public Run(DocumentModel doc)
    {
        this(doc, "");
    }

    public Run(DocumentModel doc, String text)
    {
        this(doc, text, new AttributeMap());
    }

    Run(DocumentModel doc, String text, AttributeMap properties)
    {
        super(doc, properties);
        if (text == null)
            throw new NullPointerException("Value cannot be null.\r\nParameter name: text");
        this.text = text;
    }

    @Override
    public int getNodeType()
    {
        return 21;
    }

    @Override
    public String getText()
    {
        return this.text;
    }

    public void setText(String value)
    {
        if (value == null)
            throw new NullPointerException("Value cannot be null.\r\nParameter name: value");
        // Setting identical text returns early, so no change is recorded.
        if (StringUtil.areEqual(this.text, value))
            return;
        // If the old text is empty, no copy run is made, but this run is still marked changed.
        if (this.getDocument().isLayoutPending())
        {
            NamedRef ref = this.getDocumentBase().createNamedRef();
            if (!StringUtil.areEqual(this.text, ""))
            {
                Run run = new Run(this.getDocument(), this.text, (AttributeMap) this.getRunPropertiesInternal().deepCopy());
                // The handle is disposed in finally, so that happens even if the insert throws.
                ScopedHandle scopedHandle = new ScopedHandle(this.getDocument());
                try
                {
                    this.getParentNode().insertBefore(run, this);
                    NodeHelper.markOriginal(run, ref);
                }
                finally
                {
                    scopedHandle.dispose();
                }
            }
            NodeHelper.markChanged(this, ref);
        }
        this.text = value;
    }

    /**
     * False for empty text; otherwise true only if every character passes StringUtils.isWordChar.
     */
    final boolean hasOnlyWordChars()
    {
        if (this.text.length() == 0)
            return false;
        for (int i = 0; i < this.text.length(); ++i)
        {
            if (!StringUtils.isWordChar(this.text.charAt(i)))
                return false;
        }
        return true;
    }

    @Override
    public boolean accept(NodeVisitor3 visitor) throws Exception
    {
        return this.processVisitResult(visitor.visitRun(this));
    }

    /**
     * With inPlace false, this run itself is edited. With inPlace true, the deepClone(false)
     * result is edited and returned instead. For text "Hello", cutRange(1, 3, false) leaves "ell".
     */
    final Run cutRange(int startIndex, int length, boolean inPlace)
    {
        Run run = !inPlace ? this : (Run) this.deepClone(false);
        if (length == 0)
            run.setText("");
        else
            run.setText(run.getText().substring(startIndex, startIndex + length));
        return run;
    }

    /**
     * For "Hello" and index 2, a new run "He" is inserted after this one and this run becomes
     * "llo". Index 0, or any index at or past the length, changes nothing and returns null.
     */
    final Run splitLeft(int relativeIndex)
    {
        Run run = null;
        if (relativeIndex > 0 && relativeIndex < this.getText().length())
        {
            run = (Run) this.getParentNode().insertAfter(new Run(this.getDocument(), this.getText().substring(0, 0 + relativeIndex), (AttributeMap) this.getRunPropertiesInternal().deepCopy()), this);
            this.cutRange(relativeIndex, this.getText().length() - relativeIndex, false);
        }
        return run;
    }

    /**
     * For "Hello" and index 2, a new run "llo" goes before this one and this run keeps "He".
     * Returns null for the same out-of-range indexes as splitLeft.
     */
    final Run splitRight(int relativeIndex)
    {
        Run run = null;
        if (relativeIndex > 0 && relativeIndex < this.getText().length())
        {
            run = (Run) this.getParentNode().insertBefore(new Run(this.getDocument(), this.getText().substring(relativeIndex, relativeIndex + (this.getText().length() - relativeIndex)), (AttributeMap) this.getRunPropertiesInternal().deepCopy()), this);
            this.cutRange(0, relativeIndex, false);
        }
        return run;
    }

    /**
     * True when the string is non-empty per StringUtils.isNotEmpty and its first character is a
     * word character.
     */
    static boolean isValidStart(String s)
    {
        return StringUtils.isNotEmpty(s) && StringUtils.isWordChar(s.charAt(0));
    }
}
