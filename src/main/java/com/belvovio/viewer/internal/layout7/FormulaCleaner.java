package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;

/**
 * Cleans up the content of a range before it is used as field display text
 */
final class FormulaCleaner implements MergeHandler
{
    private DocumentModel document;
    
    private Section root;
    
    private Run current;
    
    private boolean invalid;
    
    /**
     * Creates the destination structure for the cleaned content
     */
    private FormulaCleaner(Paragraph2 container)
    {
        this.document = container.getDocument();
        // The result starts as one section holding a copy of the source paragraph. The empty run
        // appended to it is the anchor where imported nodes are placed.
        this.root = (Section) new ColumnNode2(document).appendChild(new Section(document));
        Paragraph2 paragraph = (Paragraph2) root.appendChild(container.deepClone(false));
        this.current = (Run) paragraph.appendChild(new Run(document));
    }
    
    /** 
     Copies the content of the range and cleans it up.
     Flattens tables and hides shapes.
     */
    static ContentRange2 rewrite(ContentRange value) throws Exception
    {
        // A null range gives a null result.
        if (value == null)
            return null;
        
        // The order matters. Content must be imported before paragraphs and tables can be merged,
        // and merging must finish before the result range is taken.
        FormulaCleaner rewriter = new FormulaCleaner(value.getOwner().getStart().getParentParagraph());
        rewriter.processContent(value.getNodesValue());
        rewriter.removeEmptyNodes();
        return rewriter.buildResult();
    }
    
    /** 
     Rewrites the source range
     
     @param loader Range to be copied
    */
    private void processContent(ContentRange2 loader) throws Exception
    {
        NodeWalker.importRange(loader, current, this);
        
        // The anchor run is needed only during the import. It is removed so it does not appear in
        // the result.
        current.remove();
    }
    
    private void removeEmptyNodes()
    {
        // Once a line break was found, the result is replaced by an error run, so merging is
        // skipped.
        if (invalid)
            return;
        
        for (Node2 node : (NodeCollection<Node2>) root.getChildNodes(0, false))
        {
            if (shouldRemove(node))
            {
                node.remove();
            }
        }
        root.getParagraphs().getCount();
    }
    
    /** 
     Handles individual nodes
    */
    private boolean shouldRemove(Node2 value)
    {
        // The first paragraph collects all content, so it is never moved into itself.
        if (value == root.getFirstParagraph())
            return false;
        
        switch (value.getNodeType())
        {
            case 8:
                // Type 8 nodes are treated as paragraphs and merged. Type 5 nodes have their rows
                // flattened. All other nodes stay.
                return removeNode((Paragraph2) value);
            case 5:
                return removeEmptyRows((FieldBegin) value);
            default:
                return false;
        }
    }
    
    /** 
     Moves the content of a paragraph into the first paragraph of the result
    */
    private boolean removeNode(Paragraph2 value)
    {
        // Returning true tells the caller to remove the paragraph once its children have moved.
        root.getFirstParagraph().moveRange(value.getFirstChild(), null, null);
        return true;
    }
    
    /** 
     Processes the cells of a table and adds separators after cells and rows
    */
    private boolean removeEmptyRows(FieldBegin node)
    {
        for (Paragraph4 row : node.getRows())
        {
            for (CellNode cell : row.getTabs())
            {
                for (Node2 cellItem : cell.getChildNodes(0, false))
                {
                    // Paragraphs in cells are merged into the first paragraph too. The return
                    // value is ignored because the whole node is removed afterwards.
                    shouldRemove(cellItem);
                }
                // A separator follows every cell, and one more follows every row except the last.
                // Example: 2 rows of 2 cells give 4 cell separators plus 1 row separator.
                root.getFirstParagraph().appendChild(new Run(document, Defaults.CELL_SEPARATOR));
            }
            if (!row.isLastParagraph())
            {
                root.getFirstParagraph().appendChild(new Run(document, Defaults.CELL_SEPARATOR));
            }
        }
        return true;
    }
    
    /** 
     Constructs a range of result values
    */
    private ContentRange2 buildResult()
    {
        if (invalid)
        {
            // Any paragraph break in the copied text replaces the whole result with a single bold
            // error run.
            Run error = new Run(document, "DisplayText cannot span more than one line!");
            error.getFont().setBold(true);
            return new ContentRange2(error, error);
        }
        else
        {
            Paragraph2 content = root.getFirstParagraph();
            // The range covers only the first paragraph, which by now holds all the merged
            // content.
            return NodePredicate.createRange(content, content);
        }
    }
    
    /** 
     Processes individual content nodes
     
     @param sourceNode Source node
     @param node Node to be processed
     @param includeChildren Whether the children of the node are processed too
     @param context Copy context
     @return Processed node or null if it was removed
    */
    @Override
    public final Node2 visitNode(Node2 sourceNode, Node2 node, boolean includeChildren, CopyContext context)
    {
        return processNode(node, includeChildren);
    }
    
    /**
     * Checks that the text does not span more than one line
     */
    private boolean checkNotSpanning(Node2 value)
    {
        // After the first failure every further node is rejected, so the rest of the import is
        // dropped.
        if (invalid)
            return false;
        
        // Only runs are checked for breaks. Other nodes pass.
        Run run = ArchiveUtil.asType(value, Run.class);
        if (run == null)
            return true;
        
        if (StringUtil.contains(run.getText(), Defaults.PARAGRAPH_BREAK))
        {
            invalid = true;
            return false;
        }
        return true;
    }
    
    private Node2 processNode(Node2 node, boolean includingDescendants)
    {
        if (!checkNotSpanning(node))
            return null;
        
        switch (node.getNodeType())
        {
            case 21:
                Run lineBreak = (Run) node;
                // Type 21 nodes are runs; their line feeds are removed.
                stripSpace(lineBreak);
                break;
            case 18:
                // hide shapes
                ShapeNode5 drawing = (ShapeNode5) node;
                // Only shapes of type 0 are kept, emptied and made invisible. Any other shape type
                // is dropped from the copy.
                ShapeNode5 drawLine = clearHidden(drawing);
                if (drawLine == null)
                {
                    return null;
                }
                else
                {
                    return drawLine;
                }
            default:
                if (includingDescendants && node.isComposite())
                {
                    CompositeNode container = (CompositeNode) node;
                    for (Node2 childNode : (NodeCollection<Node2>) container.getChildNodes(0, false))
                    {
                        // Children are processed recursively. Any child that returns null is
                        // removed from its container.
                        if (processNode(childNode, true) == null)
                        {
                            childNode.remove();
                        }
                    }
                }
                break;
        }
        
        return node;
    }
    
    /** 
     Removes line feed characters
    */
    private static Node2 stripSpace(Run value)
    {
        // Removes every line feed, not only the first.
        value.setText(value.getText().replace(Defaults.LINE_FEED, ""));
        return value;
    }
    
    /** 
     Hides the fill and stroke of a shape and clears its content; other shapes are dropped
    */
    private static ShapeNode5 clearHidden(ShapeNode5 value)
    {
        switch (value.getShapeType())
        {
            case 0:
                value.getFill().setVisible(false);
                value.getStroke().setVisible(false);
                value.getChildNodes(0, false).clear();
                return value;
            default:
                return null;
        }
    }
}
