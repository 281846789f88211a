/*
 * NumberValue subtype that reports kind 6 and owns one Arguments collection, created empty with
 * each instance.
 */
package com.belvovio.viewer.internal.layout7;

final class SimpleBlock extends NumberValue {
    private Arguments contents;

    SimpleBlock() {
        this.contents = new Arguments();
    }

    final Arguments getContents() {
        return this.contents;
    }

    @Override
    final int getKind() {
        return 6;
    }
}
