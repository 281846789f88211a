package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.util.ByteWriter;
import com.belvovio.viewer.internal.shapes.runtime.collections.lookup.KeywordIndex;
import com.belvovio.viewer.internal.shapes.runtime.core.CharUtils;
import com.belvovio.viewer.internal.shapes.runtime.core.StringConversion;
import com.belvovio.viewer.internal.shapes.runtime.core.StringUtils;

import java.util.ArrayList;
import java.util.Stack;

class FormulaEvaluator3 {
    private PathDataParser parser;
    private String formula;
    private boolean isValid;
    private boolean isCompiled;
    // 1 = compile failed, 2 = expression not valid, 3 = stack mismatch while evaluating
    private int errorCode;
    private ArrayList instructions;
    private ArrayList operands;
    private static final KeywordIndex FUNCTION_NAMES = new KeywordIndex("abs", "sqrt", "sin", "cos", "tan", "atan", "atan2", "min", "max", "if");

    String getFormula() {
        return this.formula;
    }

    FormulaEvaluator3(PathDataParser pathDataParser, String formula) {
        this.isValid = false;
        this.isCompiled = false;
        this.errorCode = 0;
        this.instructions = new ArrayList();
        this.operands = new ArrayList();
        this.parser = pathDataParser;
        this.formula = formula;
    }

    private static int operatorCodeOf(String str) {
        if (str.length() != 1) {
            return 0;
        }
        switch (str.charAt(0)) {
            case '(':
                return 5;
            case ')':
                return 6;
            case '*':
                return 3;
            case '+':
                return 1;
            case ',':
                return 7;
            case '-':
                return 2;
            case '/':
                return 4;
            default:
                return 0;
        }
    }

    float evaluate() {
        if (this.errorCode != 0) {
            return 0.0f;
        }
        if (!this.isCompiled) {
            Token[] tokens = tokenize(this.formula);
            if (!compile(tokens)) {
                this.errorCode = 1;
                return 0.0f;
            }
            this.isCompiled = true;
        }
        Stack stack = new Stack();
        int opcode = 0;
        if (!this.isValid) {
            this.errorCode = 2;
            return 0.0f;
        }
        // Runs the compiled postfix instructions on a value stack.
        for (int index = 0; index < this.instructions.size(); index++) {
            Instruction instruction = (Instruction) this.instructions.get(index);
            int operand = instruction.operand;
            switch (instruction.opcode) {
                case 1:
                    stack.push(this.operands.get(operand));
                    break;
                case 2:
                    String functionName = StringConversion.valueOf(this.operands.get(operand));
                    int functionIdentifier = getFunctionId(functionName);
                    if (functionIdentifier == 0) {
                        float operandValue = this.parser.evaluateOperand(functionName);
                        stack.push(Float.valueOf(operandValue));
                        break;
                    } else {
                        stack.push(functionIdentifier);
                        break;
                    }
                case 3:
                    if (stack.size() < operand) {
                        this.errorCode = 3;
                        return 0.0f;
                    }
                    ArrayList arguments = new ArrayList();
                    while (operand > 0) {
                        arguments.add(0, (Float) stack.pop());
                        operand--;
                    }
                    if (!(stack.peek() instanceof Integer)) {
                        this.errorCode = 3;
                        return 0.0f;
                    }
                    stack.push(Float.valueOf(applyFunction(((Integer) stack.pop()).intValue(), arguments)));
                    break;
                case 4:
                    float addend = (Float) stack.pop();
                    stack.push(Float.valueOf((Float) stack.pop() + addend));
                    break;
                case 5:
                    float subtrahend = (Float) stack.pop();
                    stack.push(Float.valueOf((Float) stack.pop() - subtrahend));
                    break;
                case 6:
                    String text = StringConversion.valueOf(stack.pop());
                    float negated = 0.0f;
                    if (CharHexUtils.isNumeric(text)) {
                        negated = -Float.parseFloat(text);
                    }
                    stack.push(Float.valueOf(negated));
                    break;
                case 7:
                    float factor = (Float) stack.pop();
                    stack.push(Float.valueOf((Float) stack.pop() * factor));
                    break;
                case 8:
                    float divisor = (Float) stack.pop();
                    float dividend = (Float) stack.pop();
                    float quotient = 0.0f;
                    if (divisor != 0.0f) {
                        quotient = dividend / divisor;
                    }
                    stack.push(Float.valueOf(quotient));
                    break;
            }
        }
        if (stack.size() != 1) {
            this.errorCode = 3;
            return 0.0f;
        }
        return (Float) stack.pop();
    }

    private int getFunctionId(String functionName) {
        switch (FUNCTION_NAMES.indexOf(functionName)) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            case 4:
                return 5;
            case 5:
                return 6;
            case 6:
                return 7;
            case 7:
                return 8;
            case 8:
                return 9;
            case 9:
                return 10;
            default:
                return 0;
        }
    }

    private float applyFunction(int functionIdentifier, ArrayList arrayList) {
        switch (functionIdentifier) {
            case 1:
                return Math.abs(ByteWriter.toFloat(arrayList.get(0)));
            case 2:
                return (float) Math.sqrt(ByteWriter.toFloat(arrayList.get(0)));
            case 3:
                return (float) Math.sin(ByteWriter.toFloat(arrayList.get(0)));
            case 4:
                return (float) Math.cos(ByteWriter.toFloat(arrayList.get(0)));
            case 5:
                return (float) Math.tan(ByteWriter.toFloat(arrayList.get(0)));
            case 6:
                return (float) Math.atan(ByteWriter.toFloat(arrayList.get(0)));
            case 7:
                return (float) Math.atan2(ByteWriter.toFloat(arrayList.get(0)), ByteWriter.toFloat(arrayList.get(1)));
            case 8:
                return Math.min(ByteWriter.toFloat(arrayList.get(0)), ByteWriter.toFloat(arrayList.get(1)));
            case 9:
                return Math.max(ByteWriter.toFloat(arrayList.get(0)), ByteWriter.toFloat(arrayList.get(1)));
            case 10:
                return ByteWriter.toFloat(arrayList.get(0)) > 0.0f ? ByteWriter.toFloat(arrayList.get(1)) : ByteWriter.toFloat(arrayList.get(2));
            default:
                return 0.0f;
        }
    }

    // State machine: 0 = start, 1 = end, 2 = error, 3 = integer part, 4 = fraction,
    // 5 = exponent sign, 6 = exponent digits, 8 = identifier.
    private Token[] tokenize(String str) {
        if (StringUtils.isNullOrEmpty(str)) {
            return new Token[0];
        }
        int pos = 0;
        int state = 0;
        String text = "";
        int start = 0;
        String input = str + '\u0000';
        ArrayList tokens = new ArrayList();
        while (state != 2 && state != 1 && pos < input.length()) {
            char ch = input.charAt(pos);
            switch (state) {
                case 0:
                    start = pos;
                    if (CharUtils.isWhitespace(ch)) {
                        pos++;
                        break;
                    } else if (Character.isDigit(ch)) {
                        state = 3;
                        break;
                    } else if (isIdentifierChar(ch)) {
                        state = 8;
                        break;
                    } else if (ch == '.') {
                        text = text + input.charAt(pos);
                        pos++;
                        state = 4;
                        break;
                    } else if (ch == 0) {
                        state = 1;
                        break;
                    } else {
                        if (operatorCodeOf(Character.toString(ch)) != 0) {
                            pos++;
                            tokens.add(new Token(2, Character.toString(ch), start));
                        } else {
                            state = 2;
                        }
                        break;
                    }
                case 3:
                    if (Character.isDigit(ch)) {
                        text = text + input.charAt(pos);
                        pos++;
                    } else if (ch == '.') {
                        text = text + '.';
                        pos++;
                        state = 4;
                    } else if (Character.toUpperCase(ch) == 'E') {
                        text = text + 'E';
                        pos++;
                        state = 5;
                    } else {
                        tokens.add(new Token(1, text, start));
                        text = "";
                        state = 0;
                    }
                    break;
                case 4:
                    if (Character.isDigit(ch)) {
                        text = text + input.charAt(pos);
                        pos++;
                    } else if (Character.toUpperCase(ch) == 'E') {
                        text = text + 'E';
                        pos++;
                        state = 5;
                    } else {
                        tokens.add(new Token(1, text, start));
                        text = "";
                        state = 0;
                    }
                    break;
                case 5:
                    if (ch == '+' || ch == '-') {
                        text = text + input.charAt(pos);
                        pos++;
                    } else if (Character.isDigit(ch)) {
                        state = 6;
                    } else {
                        state = 2;
                    }
                    break;
                case 6:
                    if (Character.isDigit(ch)) {
                        text = text + input.charAt(pos);
                        pos++;
                    } else {
                        tokens.add(new Token(1, text, start));
                        text = "";
                        state = 0;
                    }
                    break;
                case 8:
                    if (isIdentifierChar(ch) || Character.isDigit(ch)) {
                        text = text + input.charAt(pos);
                        pos++;
                    } else if (ch == '(') {
                        tokens.add(new Token(4, text, start));
                        start = pos;
                        text = "";
                        state = 0;
                    } else {
                        tokens.add(new Token(3, text, start));
                        start = pos;
                        text = "";
                        state = 0;
                    }
                    break;
            }
        }
        Token[] result = new Token[tokens.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = (Token) tokens.get(i);
        }
        return result;
    }

    private boolean isIdentifierChar(char c) {
        return c == '?' || c == '$' || Character.isLetter(c);
    }

    // Shift-reduce parse of the tokens into postfix instructions.
    private boolean compile(Token[] tokenArr) {
        if (tokenArr.length == 0) {
            return false;
        }
        Stack stack = new Stack();
        Stack operandCounts = new Stack();
        int operandCount = 1;
        for (int inputPos = 0; inputPos <= tokenArr.length; inputPos++) {
            Token token = inputPos < tokenArr.length ? tokenArr[inputPos] : new Token(2, "", 0);
            int type = token.getType();
            if (type == 0) {
                break;
            }
            if (type == 1) {
                stack.push(token);
                this.operands.add(Float.valueOf(token.getNumberValue()));
                this.instructions.add(new Instruction(1, this.operands.size() - 1));
            }
            if (type == 4 || type == 3) {
                stack.push(token);
                this.operands.add(token.getText());
                this.instructions.add(new Instruction(2, this.operands.size() - 1));
            }
            if (type == 2 && stack.size() >= 3) {
                Token[] items = toTokenArray(stack);
                Token first = items[0];
                Token second = items[1];
                Token third = items[2];
                if (!first.isOperator() && second.getOperatorCode() == 5 && third.isFunction()) {
                    operandCounts.push(operandCount);
                    operandCount = 1;
                }
            }
            if (type == 2) {
                boolean reduced;
                do {
                    reduced = false;
                    if (!reduced && stack.size() >= 5 && (token.getOperatorCode() == 6 || token.getOperatorCode() == 7)) {
                        Token[] items = toTokenArray(stack);
                        Token first = items[0];
                        Token second = items[1];
                        Token third = items[2];
                        Token fourth = items[3];
                        Token fifth = items[4];
                        if (!first.isOperator() && second.getOperatorCode() == 7 && !third.isOperator() && fourth.getOperatorCode() == 5 && fifth.isFunction()) {
                            reduced = true;
                            stack.pop();
                            stack.pop();
                            operandCount++;
                        }
                    }
                    if (!reduced && stack.size() >= 4) {
                        Token[] items = toTokenArray(stack);
                        Token first = items[0];
                        Token second = items[1];
                        Token third = items[2];
                        Token fourth = items[3];
                        if (first.getOperatorCode() == 6 && !second.isOperator() && third.getOperatorCode() == 5 && fourth.isFunction()) {
                            reduced = true;
                            stack.pop();
                            stack.pop();
                            stack.pop();
                            stack.pop();
                            stack.push(second);
                            this.instructions.add(new Instruction(3, operandCount));
                            int previousCount = 0;
                            if (operandCounts.size() != 0) {
                                previousCount = ((Integer) operandCounts.pop()).intValue();
                            }
                            operandCount = previousCount;
                        }
                    }
                    if (!reduced && stack.size() >= 3) {
                        Token[] items = toTokenArray(stack);
                        Token first = items[0];
                        Token second = items[1];
                        Token third = items[2];
                        if (first.isOperator() && !second.isOperator() && third.isOperator() && first.getOperatorCode() == 6 && third.getOperatorCode() == 5) {
                            reduced = true;
                            stack.pop();
                            stack.pop();
                            stack.pop();
                            stack.push(second);
                        }
                    }
                    if (!reduced && stack.size() >= 3) {
                        Token[] items = toTokenArray(stack);
                        Token first = items[0];
                        Token second = items[1];
                        if (!items[2].isOperator() && !first.isOperator() && second.isOperator() && token.getOperatorCode() != 5 && getPrecedence(second.getOperatorCode()) >= getPrecedence(token.getOperatorCode())) {
                            reduced = true;
                            stack.pop();
                            stack.pop();
                            stack.pop();
                            stack.push(first);
                            switch (second.getOperatorCode()) {
                                case 1:
                                    this.instructions.add(new Instruction(4));
                                    break;
                                case 2:
                                    this.instructions.add(new Instruction(5));
                                    break;
                                case 3:
                                    this.instructions.add(new Instruction(7));
                                    break;
                                case 4:
                                    this.instructions.add(new Instruction(8));
                                    break;
                            }
                        }
                    }
                    if (!reduced && token.getOperatorCode() != 5 && stack.size() >= 3) {
                        Token[] items = toTokenArray(stack);
                        Token first = items[0];
                        Token second = items[1];
                        Token third = items[2];
                        if (!first.isOperator() && third.isOperator() && second.isOperator() && (second.getOperatorCode() == 1 || second.getOperatorCode() == 2)) {
                            reduced = true;
                            stack.pop();
                            stack.pop();
                            stack.push(first);
                            if (second.getOperatorCode() == 2) {
                                this.instructions.add(new Instruction(6));
                            }
                        }
                    }
                    if (!reduced && token.getOperatorCode() != 5 && stack.size() == 2) {
                        Token[] items = toTokenArray(stack);
                        Token first = items[0];
                        Token second = items[1];
                        if (!first.isOperator() && second.isOperator() && (second.getOperatorCode() == 1 || second.getOperatorCode() == 2)) {
                            reduced = true;
                            stack.pop();
                            stack.pop();
                            stack.push(first);
                            if (second.getOperatorCode() == 2) {
                                this.instructions.add(new Instruction(6));
                            }
                        }
                    }
                } while (reduced);
                stack.push(token);
            }
        }
        this.isValid = false;
        if (stack.size() == 2) {
            Token[] items = toTokenArray(stack);
            if (items[0].isOperator() && items[0].getOperatorCode() == 0 && !items[1].isOperator()) {
                this.isValid = true;
            }
        }
        if (!this.isValid) {
            this.operands.clear();
            this.instructions.clear();
        }
        return this.isValid;
    }

    // Returns the stack contents with the top element first.
    private Token[] toTokenArray(Stack stack) {
        Object[] values = stack.toArray();
        Token[] tokens = new Token[values.length];
        for (int i = 0; i < values.length; i++) {
            tokens[i] = (Token) values[values.length - i - 1];
        }
        return tokens;
    }

    private int getPrecedence(int operatorCode) {
        switch (operatorCode) {
            case 1:
                return 3;
            case 2:
                return 3;
            case 3:
                return 5;
            case 4:
                return 6;
            case 5:
                return -1;
            case 6:
                return 0;
            case 7:
                return 0;
            default:
                return -1;
        }
    }

    private final class Token {
        private int type;
        private String text;
        private int position;

        int getType() {
            return this.type;
        }

        String getText() {
            return this.text;
        }

        Token(int type, String text, int position) {
            this.type = type;
            this.text = text;
            this.position = position;
        }

        boolean isNumber() {
            return this.type == 1;
        }

        boolean isOperator() {
            return this.type == 2;
        }

        boolean isFunction() {
            return this.type == 4;
        }

        float getNumberValue() {
            if (isNumber()) {
                return Float.parseFloat(this.text);
            }
            return 0.0f;
        }

        int getOperatorCode() {
            if (isOperator()) {
                return FormulaEvaluator3.operatorCodeOf(this.text);
            }
            return 0;
        }
    }

    private final class Instruction {
        int opcode;
        int operand;

        Instruction(int opcode) {
            this(opcode, 0);
        }

        Instruction(int opcode, int operand) {
            this.opcode = opcode;
            this.operand = operand;
        }
    }
}
