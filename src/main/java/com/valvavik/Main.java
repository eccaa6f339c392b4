/*
 * Reads a method name, argument values and per-argument type tags from a JSON command-line
 * argument and converts each value according to its tag. It then loads the named class from the
 * given jar with a new URLClassLoader and creates an instance through the no-argument constructor.
 * findMethod picks the first declared method whose name matches and whose parameters accept the
 * converted values, and main invokes it and prints the return value.
 */
package com.valvavik;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.io.File;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Base64;
import java.util.Objects;

/**
 * 入口类
 */
public class Main {

    /**
     * @param args jar 路径 和 类路径 和 入参 json 字符串
     * @throws Exception
     */

    public static void main(String[] args) throws Exception {

        String jarPath = args[0];
        String className = args[1];
        String methodJson = args[2];

        System.out.println("jarPath:" + jarPath);
        System.out.println("className:" + className);
        System.out.println("methodJson:" + methodJson);

        // Lazy number parsing keeps the JSON digits as written, so 3 has toString "3" rather than
        // the "3.0" a Double would give, and Integer.valueOf below can parse it.
        Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER).create();
        MethodArgs methodArgs = gson.fromJson(methodJson, MethodArgs.class);

        System.out.println("解析入参对象 methodArgs:" + methodArgs);

        Object[] argsList = methodArgs.getArgs();
        String argType[] = methodArgs.getArgType();
        Base64.Decoder decoder = Base64.getDecoder();

        Object[] objects = new Object[argsList.length];

        // argType is indexed by the same i, so it needs at least as many entries as args or this
        // loop throws ArrayIndexOutOfBoundsException; tags match ignoring case.
        for (int i = 0; i < argsList.length; i++) {

            String type = argType[i];
            System.out.println(">>>>>>>>>>>" + type);
            if (type.equalsIgnoreCase("int")) {
                // A value such as 3.5 makes Integer.valueOf throw NumberFormatException.
                objects[i] = Integer.valueOf(argsList[i].toString());
            } else if (type.equalsIgnoreCase("double")) {
                objects[i] = Double.valueOf(argsList[i].toString());
            } else if (type.equalsIgnoreCase("boolean")) {
                // Boolean.valueOf yields true only for "true" in any case; every other text
                // becomes false.
                objects[i] = Boolean.valueOf(argsList[i].toString());
            } else if (type.equalsIgnoreCase("null")){
                objects[i] = null;
            }
            else if(type.equalsIgnoreCase("json")){
                // A "json" value arrives Base64-encoded; the decoded bytes become a String in the
                // platform default charset.
                byte[] decoderByte = decoder.decode(argsList[i].toString());
                objects[i] = new String(decoderByte);
            }
            else {
                // Any unrecognised tag passes the value through as its string form.
                objects[i] = argsList[i].toString();
            }
        }

        methodArgs.setArgs(objects);
        System.out.println("最后解码之后入参 methodArgs:" +  methodArgs);

        File jarFile = new File(jarPath);

        URLClassLoader classLoader = new URLClassLoader(new URL[]{jarFile.toURI().toURL()});

        Class<?> clazz = classLoader.loadClass(className);
        // This requires an accessible no-argument constructor.
        Object instance = clazz.newInstance();

        Method method = findMethod(clazz, methodArgs.getMethodName(), methodArgs.getArgs());
        Object result = method.invoke(instance, methodArgs.getArgs());
        System.out.println(result);

    }

    private static Method findMethod(Class<?> clazz, String methodName, Object[] args) throws Exception {
        // getDeclaredMethods omits inherited methods and returns them in no fixed order, so among
        // overloads that both accept the arguments, whichever comes first wins.
        Method[] methods = clazz.getDeclaredMethods();
        for (Method method : methods) {
            if (method.getName().equals(methodName)) {
                Class<?>[] parameterTypes = method.getParameterTypes();
                if (parameterTypes.length == args.length) {
                    boolean match = true;
                    for (int i = 0; i < parameterTypes.length; i++) {
                        // Null arguments match any parameter type; only non-null ones are checked
                        // with isInstance (a primitive parameter by its wrapper class), so a "null"
                        // entry never rules out a candidate.
                        if (!Objects.isNull(args[i])) {
                            if (!MethodType.methodType(parameterTypes[i]).wrap().returnType().isInstance(args[i])) {
                                match = false;
                                break;
                            }
                        }
                    }
                    if (match) {
                        return method;
                    }
                }
            }
        }
        // Reached when no declared method has this name and a compatible parameter list.
        throw new NoSuchMethodException("No such method: " + methodName);
    }
}
