/*
 * Gives hierarchical numbers to the children of a context's layout root. accept or setRootNode
 * must supply the context before reset runs. reset labels the root, then numbers its direct
 * children and walks down through assignChildNames so that each child's label extends its parent's
 * label.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.calendar3.CultureData;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.runtime.StringUtil;

class NumberingAssigner implements Sink {
    
    private Context rootNode;

    @Override
    public final void reset() {
        LayoutNode root = this.rootNode.getLayoutRoot();
        // Before any child is numbered, the root gets a fixed label under the same TYPE_9_STRING
        // key that the children use.
        root.setString(FieldTypeCodes.TYPE_9_STRING.getKey(), StringExtensions.decode(new byte[]{-61}));
        // Numbering starts at 1 and goes up only for children that get a label. If the first child
        // is skipped, the next one still gets "1".
        int sequenceNumber = 1;
        for (int i = 0; i < root.getChildren6().size(); ++i) {
            LayoutNode childNode = root.getChildren6().getItem(i);
            
            // A child whose TYPE_4_OBJ value is set gets no number, and none of its descendants
            // are visited, so they keep whatever labels they had.
            if (!childNode.getValue(FieldTypeCodes.TYPE_4_OBJ.getKey())
                    .isSet()) {
                
                String indexText = IntFormatter.format(sequenceNumber, 
                                CultureData.getDefault());
                
                childNode.setString(FieldTypeCodes.TYPE_9_STRING.getKey(), 
                                indexText);
                
                ++sequenceNumber;
                this.assignChildNames(childNode, indexText);
            }
        }
    }

    public final void setRootNode(Context value) {
        if (value == null) {
            throw new com.belvovio.viewer.internal.layout6.exceptions.ArgumentNullException3(StringExtensions.decode(new byte[]{-121}));
        }
        this.rootNode = value;
    }

    /**
     * Works the same way as the loop in reset, but joins the parent's label, a fixed separator and
     * the child's own count. With parent "2", its second numbered child gets "2" + separator +
     * "2". The recursion goes as deep as the tree.
     */
    private void assignChildNames(LayoutNode parent, String parentName) {
        int sequenceNumber = 1;
        for (int i = 0; i < parent.getChildren6().size(); ++i) {
            LayoutNode childNode = parent.getChildren6().getItem(i);
            if (!childNode.getValue(FieldTypeCodes.TYPE_4_OBJ.getKey())
                    .isSet()) {
                
                String indexText = IntFormatter.format(sequenceNumber, 
                                CultureData.getDefault());
                
                String childName = StringUtil.concat(new String[]{parentName, StringExtensions.decode(new byte[]{-35}), indexText});
                
                childNode.setString(FieldTypeCodes.TYPE_9_STRING.getKey(), childName);
                
                ++sequenceNumber;
                this.assignChildNames(childNode, childName);
            }
        }
    }


    @Override
    public void accept(Object x) {
        this.setRootNode((Context) x);
    }
}
