/*
 * Carries one call request: a method name, its argument values, and argType, which holds one type
 * name per argument. Only args can be replaced after the object is built.
 */
package com.valvavik;

import java.util.Arrays;

/**
 * Main 的入参对象：方法名称、参数和参数类型
 */
public class MethodArgs {

    private String methodName;

    private Object[] args;

    /**
     * Type names line up with args by index, such as "int", "json" or "null" in the tests.
     */
    private String[] argType;

    public String getMethodName() {
        return methodName;
    }

    public Object[] getArgs() {
        return args;
    }

    public void setArgs(Object[] args) {
        this.args = args;
    }

    public String[] getArgType() {
        return argType;
    }

    @Override
    public String toString() {
        return "MethodArgs{methodName='" + methodName + "', args=" + Arrays.toString(args)
                + ", argType=" + Arrays.toString(argType) + "}";
    }
}
