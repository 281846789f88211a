/*
 * Listens to node moves and refreshes the stored text of a mapped structured document tag around
 * the moved node, unless the document is nested. onEnd looks at the node after the move and
 * onFinish at the node before it; onBegin and onItem do nothing.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

import java.util.ArrayList;

final class PackageXmlRewriter implements TableListener {
    private Document2 context;

    PackageXmlRewriter(Document2 context) {
        this.context = context;
    }

    @Override
    public final void onBegin(NodeMoveResult args)
    {
    }

    @Override
    public final void onItem(NodeMoveResult args)
    {
    }

    @Override
    public final void onEnd(NodeMoveResult args)
	    throws Exception
	{
	    if (!context.isNested())
	    	rewritePackageNode(args.getNext());
	}
    
    @Override
    public final void onFinish(NodeMoveResult args)
	    throws Exception
	{
	    if (!context.isNested())
	    	rewritePackageNode(args.getPrevious());
	}
    
    /**
     * Finds the tag at or above the node and, if its properties are mapped, rebuilds their text:
     * content holding a pkg:package marker is re-exported with ContentControlWriter without pretty
     * formatting, otherwise the tag's plain text is stored.
     */
    private void rewritePackageNode(Node2 node)
	    throws Exception
	{
        // 28 is the node type of a structured document tag
        StructuredDocumentTag cc = node.getNodeType() == 28 ?
                (StructuredDocumentTag)node :
                ArchiveUtil.safeCast(
                	node.getAncestor(28),
                	StructuredDocumentTag.class);

        if (cc == null)
        	return;

        if (!cc.getProperties().isMapped())
        	return;

        ArrayList<Node2> contentNodes = cc.getProperties().
            getNodes(new DocumentCache());
        String tagValue =
        	OoxmlWriter.getNodesText(contentNodes);
        
        try
        {
            if (tagValue.contains("<pkg:package"))
            {
                // Disposed in finally so its cleanup runs even when conversion throws.
                ScopeGuard contextSession = new ScopeGuard(context);
                try
                {
	                ExportOptions2 options =
	                	new ExportOptions2(24);
	                options.prettyFormat = false;
	
	                ContentControlWriter writer =
	                	new ContentControlWriter(options);
	                tagValue = writer.convert(cc);
	                cc.getProperties().updateText(tagValue);
                }
                finally
                {
                	contextSession.dispose();
                }
            }
            else
            {
                tagValue = cc.getText();
                cc.getProperties().updateText(tagValue);
            }
        }
        catch (Exception exc)
        {
        	// Any exception is swallowed, so a failure before updateText leaves the stored text as
        	// it was and the move continues.
        	exc.getMessage();
        }
    }
}
