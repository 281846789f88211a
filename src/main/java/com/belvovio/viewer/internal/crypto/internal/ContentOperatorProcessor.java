/*
 * Walks a page's content operators with an OperatorParser that gets this object as its handler.
 * For each current operator with opcode 76, 77 or 81, it renders the referenced object at the
 * current transform. A PathOperation then applies every operator to keep the graphics state.
 * process builds the processor, runs the parse and passes getResult to the painter.
 */
package com.belvovio.viewer.internal.crypto.internal;

final class ContentOperatorProcessor extends ContentProcessorBase implements OperatorHandler {
    private OperatorParser parser;
    private PathOperation contentState;
    private HyperlinkData limit;

    private ContentOperatorProcessor(PageContent target, HyperlinkData limit, TextPainter painter) {
        super( painter );
        this.parser = new OperatorParser( target.getContentData(), this );
        this.limit = limit;
        this.contentState = new PathOperation( target, true );
    }

    public static void process(PageContent target, HyperlinkData limit, TextPainter painter) throws Exception {
        ContentOperatorProcessor p = new ContentOperatorProcessor( target, limit, painter );
        p.parser.parse();
        // applyResult runs only after parse returns normally; an exception from parse skips it.
        painter.applyResult( p.getResult() );
    }

    @Override
    public final boolean processNext() throws Exception {
        switch (this.parser.getCurrentOperator().getOpcode()) {
        case 76:
        case 77:
        case 81: {
            // The object is rendered before contentState.apply, so it uses the transform in effect
            // before this operator changes the state.
            this.renderObject( ( new OperandReference( ( (OperandValue) this.parser.getCurrentOperator().getOperand() ) ) ), this.parser.getCurrentOperator().getPosition(), this.contentState.getState().getGraphicsState().getTransform() );
            break;
        }
        default: {
            break;
        }
        }
        
        this.contentState.apply( this.parser.getCurrentOperator() );
        // True only while the position is strictly below the limit's end position; an operator
        // exactly at the end yields false.
        if (this.parser.getCurrentOperator().getPosition() < this.limit.getEndPosition()) {
            return true;
        }
        return false;
    }
}
