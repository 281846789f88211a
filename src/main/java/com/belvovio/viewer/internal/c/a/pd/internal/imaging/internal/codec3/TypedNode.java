/*
 * Builds ContainerElement nodes tagged with a numeric type from 17 to 22, plus a reference, label,
 * kind or start and end as needed. Each static factory fixes one type and fills only the fields
 * that type uses. The six-argument constructor instead picks 17 or 18 from isList and also sets
 * kind.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec3;

public class TypedNode extends ContainerElement {
    private int kind;
    private String label;
    
    TypedNode(String name, boolean isList, int type, int valueType, Target reference, String value) {
        // isList true gives type 17, as in CreateReference, and false gives 18, as in
        // CreateIndirect. The type argument goes to setIndex, not to the node type.
        super(name, isList ? 17 : 18);
        setIndex(type);
        setReference(reference);
        this.kind = valueType;
        this.label = value;
    }
    
    TypedNode(String name, int type) {
        super(name, type);
    }
    
    TypedNode() {
    }
    
    static TypedNode CreateReference(String id, Target reference, String label) {
        // The factories use the two-argument constructor, so kind stays 0 for every node they
        // build.
        TypedNode node = new TypedNode(id, 17);
        node.setReference(reference);
        node.label = label;
        return node;
    }
    
    static TypedNode CreateDelegate(String id, Target reference, String label) {
        TypedNode node = new TypedNode(id, 19);
        node.setReference(reference);
        node.label = label;
        return node;
    }
    
    static TypedNode CreateIndirect(String id, Target reference, String label) {
        TypedNode node = new TypedNode(id, 18);
        node.setReference(reference);
        node.label = label;
        return node;
    }
    
    static TypedNode CreateLiteral(String id, String value) {
        TypedNode node = new TypedNode(id, 21);
        node.label = value;
        return node;
    }
    
    static TypedNode CreateConstant(String id, String value) {
        TypedNode node = new TypedNode(id, 22);
        node.label = value;
        return node;
    }
    
    /**
     * Range nodes get start and end but no label, so getLabel returns null for them.
     */
    static TypedNode CreateRange(String id, Target reference, long start, long end) {
        TypedNode node = new TypedNode(id, 20);
        node.setName(id);
        node.setReference(reference);
        node.setStart(start);
        node.setEnd(end);
        return node;
    }
    
    public int getKind() {
        return this.kind;
    }
    
    public String getLabel() {
        return this.label;
    }
}
