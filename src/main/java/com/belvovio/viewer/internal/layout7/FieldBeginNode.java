package com.belvovio.viewer.internal.layout7;

/**
 * Represents a field start that contain the information and methods that describe the start.
 */
public class FieldBeginNode extends FieldPart {
	private byte[] data;

	FieldBeginNode(DocumentModel model, AttributeMap attributes, int position) {
		super(model, '\u0013', attributes, position);
	}

	/**
	 * Returns the node type.
	 */
	@Override
	public int getNodeType() {
		return 22;
	}

	@Override
	public boolean accept(NodeVisitor3 visitor) throws Exception {
		return handleVisitResult(visitor.visitFieldStart(this));
	}

	final FormField findFieldEnd() {
		// The owner node is validated before the scan starts.
		NodePredicate.validate(getOwnerNode());
		return scanForEnd();
	}

	// Walks forward over nested fields until the matching end node is found.
	private FormField scanForEnd() {
		// depth counts nested field starts (22). An end (24) or separator (23) at depth 0 yields
		// null, and only a type-25 node at depth 0 is returned. Running out of nodes also yields
		// null.
		int depth = 0;
		NodeCursor2 cursor = NodeCursor2.createAtEnd(this);
		while (cursor.moveTo(null, true, true, true, false, false)) {
			Node2 node = cursor.getRoot();
			switch (node.getNodeType()) {
				case 22:
					depth++;
					break;
				case 24:
					if (depth == 0) {
						return null;
					}
					depth--;
					break;
				case 23:
					if (depth == 0) {
						return null;
					}
					break;
				case 25:
					if (depth == 0) {
						return (FormField) node;
					}
					break;
			}
		}
		return null;
	}

	public byte[] getData() {
		return data;
	}

	final void setData(byte[] data) {
		this.data = data;
	}
}
