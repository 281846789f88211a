/*
 * Holds the text of a show-text operator, or an EngineReference to a registered font, and builds a
 * ShowTextOperator from whichever is set; readOperands takes the text from the first parameter as
 * a PdfString, and the command constructor can fall back to the parameter's string form.
 */
package com.belvovio.viewer.internal.pdf.operators;

import com.belvovio.viewer.internal.pdf.Font2;
import com.belvovio.viewer.internal.pdf.ContentVisitor;
import com.belvovio.viewer.internal.pdf.exceptions.FontUsageException;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.c.a.pd.internal.textshowing.ShowTextOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfString;
import com.belvovio.viewer.internal.pdf.internal.ms.System.StringHelper;

public class TextShowOperator3 extends PdfAcroForm {
    private String text;
    private EngineReference font;

    @Override
    public String getText() {
        return text;
    }

    /**
     * Package-private setter for the font reference; once set, the font takes priority in both
     * toString and createOperands.
     */
    void setFont(EngineReference font) {
        this.font = font;
    }

    public TextShowOperator3(int id, CommandBase operands) {
        super(id, operands);

        // This runs after the superclass constructor returns, so it only falls back to the
        // operand's string form when no text was set during that call.
        if (this.text == null && operands.getParameterCount() > 0) {
            this.text = operands.getParameter(0).toString();
        }
    }

    public TextShowOperator3(String value) {
        super(-1, null);
        text = value;
    }

    public TextShowOperator3(String fontName, Font2 font) {
        super(-1, null);

        // The font has to be registered with a usage object before this constructor can create a
        // reference.
        if (font.getFontUsage() == null) {
            throw new FontUsageException("Font usage is incorrect. Please add the font to Resources first.");
        }

        // single-element array receives the reference produced by registerFont
        EngineReference[] fontRef = new EngineReference[]{this.font};

        // registerFont receives the name and the array and can place a reference in element 0,
        // which then becomes the font field.
        font.getFontUsage().registerFont(fontName, fontRef);
        this.font = fontRef[0];
    }

    public TextShowOperator3() {
        super(-1, null);
    }

    @Override
    public void accept(ContentVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public String toString() {
        // With a font set the text form is the font reference's own toString; otherwise the text
        // goes through formatString inside parentheses before Tj.
        if (font != null) {
            return font.toString();
        } else {
            return StringHelper.format("({0}) Tj", new Object[]{formatString(text)});
        }
    }

    @Override
    protected CommandBase createOperands() {
        if (font != null) {
            return new ShowTextOperator(font);
        } else if (this.text != null) {
            // The text is encoded with this operator's encoding and the result is cast to
            // PdfString.
            PdfString encodedText = (PdfString) PdfObjectFactory.createEncodedString(text, this.getEncoding());
            return new ShowTextOperator(encodedText);
        } else {
            // With neither font nor text, an argument-free ShowTextOperator is returned.
            return new ShowTextOperator();
        }
    }

    @Override
    protected void readOperands(CommandBase operands) {
        if (operands.getParameterCount() > 0) {
            this.text = operands.getParameter(0).getDirectObject().asPdfString().getText();
        }

        super.readOperands(operands);
    }
}
