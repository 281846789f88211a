/*
 * Fill properties for a no-fill state. isFilled returns false, and the integer value is just
 * stored and returned. The constructor creates a FillNode named "noFill" under the given parent.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.common.system.MessageFormatter;

class NoFillProps extends FillProps {
    private NamedNode fillNode;
    private int value;

    public NoFillProps(NamedNode parent) {
        // FillNode reads getFillName through this partly built object, which works because that
        // method returns a constant.
        this.fillNode = new FillNode(this, parent);
    }

    @Override
    public int getValue() {
        return this.value;
    }

    @Override
    public void setValue(int value) {
        this.value = value;
    }

    @Override
    boolean isFilled() {
        return false;
    }

    @Override
    NamedNode getFillNode() {
        return this.fillNode;
    }

    String getFillName() {
        return "noFill";
    }

    class FillNode extends NamedNode {
        private NoFillProps owner;

        FillNode(NoFillProps owner, NamedNode parent) {
            super(owner.getFillName(), parent);
            this.owner = owner;
        }

        @Override
        boolean isDefault() {
            // Asks the owner whether it is filled, which is false for this class.
            return this.owner.isFilled();
        }

        @Override
        protected String getLabel() {
            // The label is the base label followed by the value in brackets, so a value of 3
            // appends "[3]".
            return super.getLabel() + MessageFormatter.format("[{0}]", new Object[]{this.owner.getValue()});
        }
    }
}
