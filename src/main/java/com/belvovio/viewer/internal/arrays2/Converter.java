package com.belvovio.viewer.internal.arrays2;

/**
 * A delegate that turns one TInput into one TOutput.
 */
public abstract class Converter<TInput, TOutput> extends Delegate {

    /**
     * Converts input to the output.
     *
     * @param input the input value
     * @return the converted value
     */
    public abstract TOutput transform(TInput input);

}
