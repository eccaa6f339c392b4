/*
 * Takes a jar path, a class name and a Base64-encoded JSON holding a method name and its raw
 * arguments. It decodes and parses that JSON, loads the class from the jar, and passes the result
 * to invokeMethod. invokeMethod refuses overloaded names, converts each raw argument to the
 * declared parameter type of the matching method, invokes it on a fresh instance, and returns the
 * result for printing.
 */
package com.valvavik;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public class Main2 {

    /**
     * Shared by main for parsing and by invokeMethod for converting arguments to arbitrary
     * parameter types; lazy numbers keep the original digits so integer parsing of "2" works.
     */
    private static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER).create();

    /**
     * 入口类
     *
     * @param args 1参 jar包本地路径，2参 要反射的类名称，3参 Base64 编码的 json 格式的方法名称和参数
     * @throws Exception 异常
     */
    public static void main(String[] args) throws Exception {

        String jarPath = args[0];
        String className = args[1];
        String methodJson = args[2];
        // 获取系统属性信息
        String osName = System.getProperties().getProperty("os.name");
        // 判断如果是windows再将首尾单引号去除 linux不能乱做处理
        if (osName.contains("Windows") && args[2].startsWith("'")) {
            // The first and last characters are dropped together, on the assumption that the quote
            // wraps both ends.
            methodJson = methodJson.substring(1);
            methodJson = methodJson.substring(0, methodJson.length() - 1);
        }

        Base64.Decoder decoder = Base64.getDecoder();
        // Invalid Base64 makes decode throw IllegalArgumentException; the bytes are read in the
        // platform default charset.
        byte[] decoderByte = decoder.decode(methodJson);
        methodJson = new String(decoderByte);

        MethodArgs2 methodArgs = GSON.fromJson(methodJson, MethodArgs2.class);

        File jarFile = new File(jarPath);
        URLClassLoader classLoader = new URLClassLoader(new URL[]{jarFile.toURI().toURL()});

        Class<?> clazz = classLoader.loadClass(className);
        Object result = invokeMethod(clazz, methodArgs.getMethodName(), methodArgs.getArgs());
        System.out.println(result);
    }

    /**
     * 查找方法参数并反射执行
     *
     * @param clazz      要反射的类
     * @param methodName 方法名称
     * @param args       方法参数
     * @return 方法返回值
     * @throws Exception 异常
     */
    private static Object invokeMethod(Class<?> clazz, String methodName, Object[] args) throws Exception {
        Method[] methods = clazz.getDeclaredMethods();
        List<String> nameList = Arrays.asList(methods).stream().map(m -> m.getName()).collect(Collectors.toList());
        // Counts declared methods per name so an overloaded name can be rejected, leaving at most
        // one candidate for the loop below.
        Map<String, Long> nameListMap = nameList.stream().collect(Collectors.groupingBy(Function.identity(), Collectors.counting()));
        Long nameCount = nameListMap.get(methodName);
        if (nameCount != null && nameCount > 1) {
            throw new NoSuchMethodException("Multiple occurrences of method : " + methodName);
        } else {
            // Entries stay null unless the matched method's parameter count equals the argument
            // count.
            Object[] argArr = new Object[args.length];
            for (Method method : methods) {
                if (method.getName().equals(methodName)) {
                    Class<?>[] parameterTypes = method.getParameterTypes();
                    if (parameterTypes.length == args.length) {
                        // 按方法参数类型转换入参
                        for (int i = 0; i < parameterTypes.length; i++) {
                            Class<?> parameterType = parameterTypes[i];
                            if (args[i] == null) {
                                argArr[i] = null;
                            } else {
                                String name = parameterType.getName();
                                // A primitive parameter's getName is its keyword, so this covers
                                // both double and Double; a raw 2 becomes 2.0.
                                if (parameterType.equals(Double.class) || "double".equalsIgnoreCase(name)) {
                                    argArr[i] = Double.valueOf(args[i].toString());
                                } else if (parameterType.equals(Integer.class) || "int".equalsIgnoreCase(name)) {
                                    argArr[i] = Integer.valueOf(args[i].toString());
                                } else if (parameterType.equals(Boolean.class) || "boolean".equalsIgnoreCase(name)) {
                                    argArr[i] = Boolean.valueOf(args[i].toString());
                                } else if (parameterType.equals(String.class)) {
                                    argArr[i] = args[i].toString();
                                } else {
                                    // Other types round-trip through a JSON tree, so a JSON object
                                    // that Gson read as a map is bound onto the parameter class's
                                    // fields.
                                    argArr[i] = GSON.fromJson(GSON.toJsonTree(args[i]), parameterType);
                                }
                            }
                        }
                    }
                    // A new instance is created through the no-argument constructor on every call.
                    return method.invoke(clazz.newInstance(), argArr);
                }
            }
            // Reached only when no declared method has this name.
            throw new NoSuchMethodException("No such method: " + methodName);
        }
    }
}
