/*
 * Gives the tests their target methods. The two add overloads make a lookup by name alone
 * ambiguous. join uses boxed types matched by type name. prims and other need JSON values
 * converted to primitive, long and List parameters.
 */
package com.valvavik;

import java.util.List;

/**
 * 测试用的目标类：Main 按 isInstance 匹配参数类型，Main2 按参数类型转换入参
 */
public class Sample {

    public Integer add(Integer a, Integer b) {
        return a + b;
    }

    public Integer add(Integer a, Integer b, Integer c) {
        return a + b + c;
    }

    public int mul(int a, int b) {
        return a * b;
    }

    public String join(Integer i, Double d, Boolean b, Object n, String json, String s) {
        return i + "|" + d + "|" + b + "|" + n + "|" + json + "|" + s;
    }

    public String prims(int i, double d, boolean b, String s) {
        return i + "|" + d + "|" + b + "|" + s;
    }

    public String other(long l, List<Object> list) {
        return l + "|" + list;
    }
}
