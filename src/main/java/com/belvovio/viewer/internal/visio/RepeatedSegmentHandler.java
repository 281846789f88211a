package com.belvovio.viewer.internal.visio;

class RepeatedSegmentHandler extends Formula {
    public RepeatedSegmentHandler() {
        super(1);
    }

    // Moves items to the parent up to the argument start; the number of UnitNode items seen
    // is handed to the function that follows the argument start.
    @Override
    public void applyTo(Node2 parent, FieldStack stack) {
        // Starts at 1, so a function with no UnitNode seen gets type 1. Two UnitNodes give 3.
        int level = 1;
        do {
            // An empty stack ends the loop without attaching any function.
            if (stack.size() <= 0)
                break;
            Formula node = stack.pop();
            // The ArgumentsStart marker itself is dropped and never added to parent.
            if (!(node instanceof ArgumentsStart)) {
                if (node instanceof UnitNode) {
                    ++level;
                }
                else
                    parent.add(node);
            }
            else
            {
                // If the item under the marker is not a NamedFunction2, it stays on the stack.
                if (stack.peek() instanceof NamedFunction2) {
                    Formula function = stack.pop();
                    function.setType(level);
                    parent.add(function);
                }
                break;
            }
        }
        while (true);
    }
}
