/*
 * Base visitor whose hooks, one per node type, all do nothing, so subclasses override only what
 * they need. The package-private constructor limits subclassing to this package.
 */
package com.belvovio.viewer.internal.c.a.cd.g.model;

public class NodeVisitor {
    NodeVisitor() {
    }

    void visitTextNode(CameraNode node) {
    }

    void visitImageNode(DisplayModeNode node) {
    }

    void visitFieldNode(InstanceAttributesNode node) {
    }

    void visitValueNode(InstanceVisibilityNode node) {
    }

    void visitPageNode(ModelViewNode node) {
    }

    void visitTableNode(PlainNode node) {
    }

    void visitListNode(PresentationNode node) {
    }

    void visitNamedNode(NamedNode root) {
    }
}
