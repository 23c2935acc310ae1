/*
 * Factory contract: make returns a T and may throw reflective instantiation exceptions.
 */
package com.syrezo.luyou.picselector.widgets.longimage;

public interface DecoderFactory<T> {

    T make() throws IllegalAccessException, InstantiationException;

}
