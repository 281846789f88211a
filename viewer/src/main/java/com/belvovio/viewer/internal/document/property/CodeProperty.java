/*
 * Gets and sets a code String; Frame and Shape2 inherit it.
 */
package com.belvovio.viewer.internal.document.property;

public interface CodeProperty {

    String getCode();

    void setCode(String code);
}
