/*
 * Empty class with no fields or methods; it holds no data.
 */
package com.syrezo.luyou.common.model.luyouim;

public class FindGroupBean {
}
