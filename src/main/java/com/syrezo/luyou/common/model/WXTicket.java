/*
 * Empty type, declaring nothing inside it.
 */
package com.syrezo.luyou.common.model;

public class WXTicket {
}
