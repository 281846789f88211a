package com.belvovio.viewer.internal.visio;

/// <summary>
/// Base class for all formula based elements.
/// </summary>
public abstract class FormulaBase {

    private Node2 items;

    public Node2 getItems() {
        return items;
    }

    public FormulaBase() {

        items = new Node2();
    }



    /// <summary>
    /// Loads the formula.
    /// </summary>
    public abstract void load() throws Exception;

    /// <summary>
    /// Returns true if formula contains only one item which is "value".
    /// </summary>
    public boolean isSingle() {
        // Only a formula holding exactly one item that is a value counts as single. An empty
        // formula returns false.
        boolean single = false;

        if (getItems().getCount() == 1) {
            single = getItems().getItem(0).isValue();
        }

        return single;
    }

    /// <summary>
    /// Evaluates the formula.
    /// </summary>
    public Series evaluate() {
        CellValue2 cellValue = new CellValue2();

        Series var = new Series(2);

        // Items are in postfix order. Each item pops as many operands as its type, filling the
        // array from the end. With a stack of [a, b], a type-2 item receives input [a, b].
        for (Formula item : (Iterable<Formula>) getItems()) {
            Series[] input = new Series[item.getType()];

            for (int i = item.getType() - 1; i >= 0; i--) {
                input[i] = cellValue.pop();
            }

            Series output = item.evaluate(input);

            cellValue.push(output);
        }

        // If the stack does not hold exactly one result, an empty Series(2) is returned instead.
        if (cellValue.size() == 1) {
            var = cellValue.pop();
        }

        return var;
    }
}
