/*
 * Turns parsed record nodes into writer calls. Each visit method reads the fields of one record
 * type and forwards them to getWriter(), which is inherited from DefaultVisitor; the base class
 * receives the PlaceholderTextHandler given to the constructor. Chunk and Frame nodes become
 * ChunkEntry objects, and the wrapper record triggers a flush. The other records pass their
 * bodies, property sets, ids, names, lengths or links straight through, so writer calls follow the
 * order in which the base visitor walks the records.
 */
package com.belvovio.viewer.internal.render.commands2;

import com.belvovio.viewer.internal.records3.Chunk;
import com.belvovio.viewer.internal.records3.Frame;
import com.belvovio.viewer.internal.records3.Pointer;
import com.belvovio.viewer.internal.records3.NodeSizedReference;
import com.belvovio.viewer.internal.records3.ExtraReference;
import com.belvovio.viewer.internal.records3.FileDataStoreObjectReference;
import com.belvovio.viewer.internal.records3.WrapperRecord;
import com.belvovio.viewer.internal.records3.ReferenceRecord;
import com.belvovio.viewer.internal.records3.ObjectDeclarationFileDataRef;
import com.belvovio.viewer.internal.records3.ObjectDeclarationFileData3RefCount;
import com.belvovio.viewer.internal.records3.ObjectDeclarationRecord;
import com.belvovio.viewer.internal.records3.ObjectDeclaration2Record;
import com.belvovio.viewer.internal.records3.ObjectDeclaration2RefCount;
import com.belvovio.viewer.internal.c.a.n.internal.store.StoreConstants;
import com.belvovio.viewer.internal.bundled.engine.document.internal.entries.ChunkEntry;
import com.belvovio.viewer.internal.c.a.n.internal.processing.DefaultVisitor;

public class CommandDispatcher extends DefaultVisitor
{
	public CommandDispatcher(PlaceholderTextHandler processor)
	{
		super(processor);
	}

	@Override
	public void visitArrayRecord(Chunk node)
	{
		// An array chunk has no object id of its own, so StoreConstants.EMPTY_ID fills the slot
		// that visitDictionaryRecord fills with the frame's object id.
		getWriter().add(new ChunkEntry(
				node.getHead(),
				node.getTail(),
				node.getStart(),
				StoreConstants.EMPTY_ID
		));
	}

	@Override
	public void visitDictionaryRecord(Frame node)
	{
		getWriter().add(new ChunkEntry(
				node.getHead(),
				node.getTail(),
				node.getStart(),
				node.getObjectId()));
	}

	@Override
	public void visitWrapperRecord(WrapperRecord node)
	{
		// No data from the wrapper node is written; its only effect is the writer flush.
		getWriter().flush();
	}

	@Override
	public void visitObjectDeclaration2RefCount(ObjectDeclaration2RefCount node)
	{
		getWriter().add(
				node.getBody(),
				node.getPropSet()
		);
	}

	@Override
	public void visitReferenceRecord(ReferenceRecord node)
	{
		getWriter().add(
				node.getPropSetRef(),
				node.getPayload()
		);
	}

	@Override
	public void visitBooleanRecord(ObjectDeclaration2Record node)
	{
		getWriter().add(
				node.getBody(),
				node.getPropSet()
		);
	}

	@Override
	public void visitByteRecord(ObjectDeclarationRecord node)
	{
		getWriter().add(
				node.getPropSetRef(),
				node.getPayload()
		);
	}

	@Override
	public void visitShortRecord(ObjectDeclarationFileData3RefCount node)
	{
		// The three file-data visits share this shape, and visitFloatRecord adds getExtra() as a
		// fifth argument. Each one passes the result of copy() on the id rather than the node's
		// own id object, and passes names rather than the extension, reference and jcid objects.
		getWriter().add(
				node.getOid().copy(),	
				node.getExtension().getName(),	
				node.getFileDataReference().getName(),
				node.getJcid().getName()
		);
	}

	@Override
	public void visitIntRecord(ObjectDeclarationFileDataRef node)
	{
		getWriter().add(
				node.getOid().copy(),
				node.getExtension().getName(),
				node.getFileDataReference().getName(),
				node.getJcid().getName()
		);
	}

	@Override
	public void visitFloatRecord(ExtraReference node)
	{
		getWriter().add(
				node.getOid().copy(),
				node.getExtension().getName(),
				node.getFileDataReference().getName(),
				node.getJcid().getName(),
				node.getExtra()
		);
	}

	@Override
	public void visitGuidRecord(NodeSizedReference node)
	{
		getWriter().addNode(
				node.getHead()
		);
	}

	@Override
	public void visitTagRecord(FileDataStoreObjectReference node)
	{
		// A record without data writes nothing, since the length argument is read from that data.
		if (node.getData() != null)
		{
			getWriter().add(
					node.getGuid(),
					node.getData().getLength()
			);
		}
	}

	@Override
	public void visitMapRecord(Pointer node)
	{
		getWriter().add(
				node.getHead(),
				node.getNext(),
				node.getIndex()
		);
	}
}
