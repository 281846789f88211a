/*
 * Tag objects built on AlphaSpec. Each static factory picks a fixed type code (17 to 22) for the
 * superclass and attaches an evaluation, text or a range.
 */
package com.belvovio.viewer.internal.c.a.i.internal.zip;

public class ConstantTag extends AlphaSpec
{

    private int kind;

    private String text;

    ConstantTag(String tag, boolean tenant, int number, int type,
                EvaluationException exception, String text)
    {
        // tenant selects type 17 when true and 18 when false.
        super(tag, tenant ? 17 : 18);
        this.setScale(number);
        this.setEvaluation(exception);
        // Only this constructor sets kind; instances made by the factories below keep kind at 0.
        this.kind = type;
        this.text = text;
    }

    ConstantTag(String tag, int type)
    {
        super(tag, type);
    }

    ConstantTag()
    {
    }


    static ConstantTag createPrimary(String key, EvaluationException evaluation, String text)
    {
        // createPrimary, createTertiary and createSecondary differ only in type code: 17, 18 and
        // 19.
        ConstantTag t = new ConstantTag(key, 17);
        t.setEvaluation(evaluation);
        t.text = text;

        return t;
    }


    static ConstantTag createSecondary(String key, EvaluationException evaluation, String text)
    {
        ConstantTag t = new ConstantTag(key, 19);
        t.setEvaluation(evaluation);
        t.text = text;

        return t;
    }


    static ConstantTag createTertiary(String key, EvaluationException evaluation, String text)
    {
        ConstantTag t = new ConstantTag(key, 18);
        t.setEvaluation(evaluation);
        t.text = text;

        return t;
    }


    static ConstantTag createLabelled(String key, String text)
    {
        // The labelled factories set no evaluation, only text, with type 21 or 22.
        ConstantTag t = new ConstantTag(key, 21);
        t.text = text;
        return t;
    }


    static ConstantTag createLabelledAlt(String key, String text)
    {
        ConstantTag t = new ConstantTag(key, 22);
        t.text = text;
        return t;
    }


    static ConstantTag createRanged(String key, EvaluationException evaluation, long minimum, long maximum)
    {
        // Type 20 carries a minimum and maximum instead of text, so getText returns null for it.
        ConstantTag t = new ConstantTag(key, 20);
        t.setLabel(key);
        t.setEvaluation(evaluation);
        t.setMinimum(minimum);
        t.setMaximum(maximum);
        return t;
    }

    public int getKind()
    {
        return kind;
    }

    public String getText()
    {
        return text;
    }
}
