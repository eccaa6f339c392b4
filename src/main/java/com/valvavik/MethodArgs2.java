/*
 * Holds a call request with only a method name and argument values, and no type names.
 */
package com.valvavik;

/**
 * Main2 的入参对象：方法名称和参数
 */
public class MethodArgs2 {

    private String methodName;

    private Object[] args;

    public String getMethodName() {
        return methodName;
    }

    public Object[] getArgs() {
        return args;
    }
}
