/*
 * A node filter that matches paragraph nodes of type 35 whose style id is 20, and reports kind 19.
 * Its accessors read and write numbered integer and boolean properties; the third setProperty
 * argument is false when the value equals 2 for column count and 0 for the others. copy also
 * duplicates the layout list.
 */
package com.belvovio.viewer.internal.layout7;

final class ShapeProperties2  extends NodeFilter2 {

    private  ElementList5 layout = new  ElementList5();

    @Override
    final boolean matches(Node2 node) {
        if (node.getNodeType() == 35) 
            if (((Paragraph) node).getParagraphFormat().getStyleId() == 20) 
                return true;
         return false;
    }

    @Override
    final int getKind() {
        return 19;
    }

    final void setColumnCount(int value) {
        this.setProperty(15230, value, value != 2);
    }

    final int getSpacingAfter() {
        return(int)this.getProperty(15500);
    }

    final void setSpacingAfter(int value) {
        this.setProperty(15500, value, value != 0);
    }


    final int getSpacingBefore()  {
        return(int)this.getProperty(15490);
    }

    final void setSpacingBefore(int value) {
        this.setProperty(15490, value, value != 0);
    }

    final int getIndentWidth() {
        return(int)this.getProperty(15480);
    }

    final void setIndentWidth(int value) {
        // Values above 31680 are stored as 31680 (for example 40000 becomes 31680); there is no
        // lower bound.
        if (value > 31680)
            value = 31680;
    
        this.setProperty(15480, value, value != 0);
    }

    final void setKeepLines(boolean value) {
        // The flag passed with the value is the value itself, so it is false exactly when the
        // value is false.
        this.setProperty(15470, value, value);
    }


    final int getLineCount()  {
        return(int)this.getProperty(15270);
    }

    final void setLineCount(int value) {
        this.setProperty(15270, value, value != 0);
    }

    final int getRowCount() {
        return(int)this.getProperty(15260);
    }

    final void setRowCount(int value) {
        this.setProperty(15260, value, value != 0);
    }


    final ElementList5 getLayout() {
        return this.layout;
    }

    @Override
    final Disposable copy() {
        ShapeProperties2 result = (ShapeProperties2)super.copy();
        // The base copy would share the layout list, so it is replaced with a deep copy that the
        // clone owns.
        result.layout = this.layout.deepCopy();
        return result;
    }
}
