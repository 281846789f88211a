/*
 * Models the TJ text-showing operator. Parsing keeps the raw array entries, pairs each string with
 * the number that follows it into text tokens, and concatenates the string entries into text.
 * toString rebuilds TJ syntax from the raw entries when they exist and from the tokens otherwise.
 * toPdfObject rebuilds the raw entries from the tokens and wraps them in a
 * ShowTextPositioningOperator, so the output of any later toString follows the tokens.
 */
package com.belvovio.viewer.internal.pdf.operators;

import com.belvovio.viewer.internal.pdf.ContentVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArrayWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfString;
import com.belvovio.viewer.internal.c.a.pd.internal.textshowing.ShowTextPositioningOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

public class TextArrayOperator extends PdfAcroForm {
    // Fields
    private GenericList<PdfObject> elements;

    /**
     * The concatenated string entries, set only by parseOperands.
     */
    private String text;

    // Properties
    private Enumerable<TextToken> glyphs;

    public Enumerable<TextToken> getGlyphs() {
        return glyphs;
    }

    @Override
    public String getText() {
        return text;
    }

    public TextArrayOperator() {
        super(-1, null);
    }

    public TextArrayOperator(int id, CommandBase operands) {
        super(id, operands);
    }

    @Override
    public void accept(ContentVisitor c) {
        c.visit(this);
    }

    @Override
    public String toString() {
        TextBuilder stringBuilder = new TextBuilder();
        if (elements != null) {
            String pattern = StringHelper.Empty;
            for (PdfObject element : (Iterable<PdfObject>) elements) {
                if (stringBuilder.getLength() > 0) {
                    stringBuilder.append(" ");
                }
                // Strings are escaped and wrapped in parentheses, numbers are appended as they
                // are, and any other kind of entry is dropped. A string, a number and a string
                // therefore render as "[(a) n (b)] TJ".
                if (element.isString()) {
                    stringBuilder.append(StringHelper.concat(new String[]{"(", escapeString(element.toString()), ")"}));
                } else {
                    if (element.isNumber()) {
                        stringBuilder.append(element.toString());
                    }
                }
            }
        } else {
            // This branch prints each token as its escaped text followed by its size. getGlyphs
            // must be non-null here, or the enhanced for loop throws NullPointerException.
            for (TextToken glyph : getGlyphs()) {
                if (stringBuilder.getLength() > 0) {
                    stringBuilder.append(" ");
                }
                stringBuilder.append(StringHelper.concat(new String[]{"(", escapeString(glyph.getText()), ")"}));
                stringBuilder.append(" ");
                stringBuilder.append(glyph.getSize());
            }
        }
        return StringHelper.format("[{0}] TJ", new Object[]{stringBuilder.toString()});
    }

    @Override
    protected CommandBase toPdfObject() {
        // Without tokens, the command is created with no array at all.
        if (glyphs == null) {
            return new ShowTextPositioningOperator();
        }
        // elements is rebuilt from the tokens, replacing whatever was parsed. A size entry follows
        // a string only for tokens whose hasSize is true.
        elements = new GenericList<PdfObject>();
        for (TextToken glyph : getGlyphs()) {
            PdfString text = new PdfString(this.getDocument(), glyph.getText());
            elements.addItem(text);
            if (glyph.hasSize()) {
                PdfReal size = new PdfReal(glyph.getSize());
                elements.addItem(size);
            }
        }

        PdfArray array = new PdfArrayWrapper(getDocument());
        array.addAll(elements.toArray(new PdfObject[0]));

        return new ShowTextPositioningOperator(array);
    }


    @Override
    protected void parseOperands(CommandBase operands) {
        // Both lists are reset on every call, so parsing again does not append to earlier results.
        elements = new GenericList<PdfObject>();
        glyphs = new GenericList<TextToken>();
        if (operands.getOperandCount() > 0) {
            // If the first operand does not cast to a PdfArrayWrapper, ArgumentException3 is
            // thrown.
            PdfArrayWrapper arr = TypeHelper.castAs(operands.getOperand(0).getObject(), PdfArrayWrapper.class);
            if (arr == null) {
                throw new ArgumentException3("Argument of TJ operator must be array.");
            }

            String currentString = null;
            double currentSize = 0;
            // A number closes the pending string into a token. For [(A) 5 (B) (C) -10 7] the
            // tokens are (A,5) and (C,-10): B is overwritten by C before any number arrives, and 7
            // has no string to pair with, so it only updates currentSize.
            for (PdfObject e : arr) {
                elements.addItem(e);
                if (e.asString() != null) {
                    currentString = e.asString().getValue();
                }
                if (e.asNumber() != null) {
                    currentSize = e.asNumber().doubleValue();
                    if (currentString != null) {
                        ((GenericList<TextToken>) glyphs).addItem(new TextToken(currentString, currentSize));
                        currentString = null;
                    }
                }
            }
            // A trailing string without a following adjustment
            if (currentString != null) {
                ((GenericList<TextToken>) glyphs).addItem(new TextToken(currentString));
            }
        }
        // text joins the string entries with no separator. It reads them from the raw entries, so
        // strings that got no token are included, and the example above gives "ABC".
        TextBuilder sb = new TextBuilder();
        for (PdfObject e : (Iterable<PdfObject>) elements) {
            if (e.isString()) {
                sb.append(e.asString().toString());
            }
        }
        text = sb.toString();
        // The base parsing runs last, after elements, glyphs and text are already set.
        super.parseOperands(operands);
    }
}
