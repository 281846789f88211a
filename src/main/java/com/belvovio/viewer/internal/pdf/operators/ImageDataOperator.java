package com.belvovio.viewer.internal.pdf.operators;

import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.pdf.ContentVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.c.a.pd.internal.inlineimage.ImageDictionary;

/**
 * PDF operator "ID", which starts the data of an inline image.
 */
public class ImageDataOperator extends AppearanceElement {

    /**
     * Initializes new instance.
     */
    ImageDataOperator() {
        // Package-private, so only this package builds it without parsed input.
        super(-1, null);
    }

    /**
     * Initializes new instance.
     */
    public ImageDataOperator(int offset, CommandBase parameters) {
        super(offset, parameters);
    }

    @Override
    public void accept(ContentVisitor visitor) {
        visitor.visit(this);
    }

    /**
     * Gets name of this operator.
     */
    @Override
    public String getOperatorName() {
        // There is no toString override here, so the inherited form is used.
        return "ID";
    }

    /**
     * Creates command for this operator.
     *
     * @return New command for this operator.
     */
    @Override // AppearanceElement
    protected CommandBase createWriter() {
        // Each call returns a new inline image dictionary.
        return new ImageDictionary();
    }
}
