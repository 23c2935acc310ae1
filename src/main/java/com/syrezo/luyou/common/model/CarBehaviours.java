/*
 * Plain holder for a numeric code and a message; toString prints them as CarBehaviours{code=...,
 * message='...'}.
 */
package com.syrezo.luyou.common.model;

public class CarBehaviours {

    public int code;

    public String message;

    @Override
    public String toString() {
        return "CarBehaviours{" +
                "code=" + code +
                ", message='" + message + '\'' +
                '}';
    }
}
