/*
 * Turns a field that names an AutoText entry into a layout step. A blank name gives a
 * TextWriterStep with an error message, and an unknown name gives null. For a known entry, its
 * content is copied into the field's context and a PageLayoutStep is returned. The field object
 * serves both as the Field2 and, cast, as the TextSource that supplies the entry name, so it must
 * implement both types.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.model.words.internal.ResourceScope;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class AutoTextBuilder
{
    private Field2 topic;
    private TextSource autoTextRef;

    private AutoTextBuilder(Field2 topic, TextSource autoTextRef)
    {
        this.topic = topic;
        this.autoTextRef = autoTextRef;
    }
    
    static ChildHandler build(Field2 topic) throws Exception
    {
        AutoTextBuilder ab = new AutoTextBuilder(topic, (TextSource)topic);
        return ab.buildEntry();
    }
    
    private ChildHandler buildEntry() throws Exception
    {
        if (!StringUtils.hasText(this.autoTextRef.readText()))
        {
            return new TextWriterStep(this.topic, "Error! No AutoText entry specified.");
        }
        
        StyleDefinition autoText;
        // The name is looked up among the document's styles; a miss returns null rather than an
        // error step, so callers must handle null.
        if ((autoText = this.topic.getDocumentNodes().getStyles().find(this.autoTextRef.readText())) == null)
        {
            return null;
        }
        
        // Copying runs inside a document resource scope that the finally block disposes even when
        // rendering or copying throws.
        ResourceScope scope = this.topic.getDocumentRef().enterScope();
        try
        {
            ContentRange2 range = NodePredicate.range(autoText.getFirstChild3(), autoText.getLastChild3());
            RenderingAdapter copier = new RenderingAdapter(range.getSpan(), this.topic.getTableFormat().getContext(), 0);
            RangeRenderer.render(range, this.topic.getParagraphFormat(), copier, null, 5);
            // copyBody must run after RangeRenderer.render because it reuses the same copier for
            // the paragraph copy.
            this.copyBody(range, copier);
        }
        finally
        {
            scope.dispose();
        }
        
        return new PageLayoutStep(this.topic);
    }
    
    private void copyBody(ContentRange2 range, NodeCopier copier) throws Exception
    {
        if (range.hasFlag(8))
        {
            return;
        }
        
        Paragraph2 sourceParagraph;
        // The start node's enclosing ancestor of type 8 is copied, and the copy's unwrapped
        // attributes and paragraph properties replace those of the field's node-properties
        // paragraph; with no such ancestor nothing changes.
        if ((sourceParagraph = (Paragraph2)range.getStartNode().getBody().getAncestorByType(8)) != null)
        {
            Paragraph2 copy = (Paragraph2)copier.copy(sourceParagraph, sourceParagraph, false, null);
            Paragraph2 target = this.topic.getTableFormat().getNodeProperties();
            PageBreakBox attributes;
            attributes = copy.getAttributes();
            target.setAttributes((PageBreakBox)attributes.unwrap());
            AttributeMap paragraphProps;
            paragraphProps = copy.getParagraphProperties();
            target.setParagraphProperties((AttributeMap)paragraphProps.unwrap());
        }
        
    }
}
