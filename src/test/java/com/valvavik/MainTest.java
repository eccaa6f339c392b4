/*
 * These tests run Main and Main2 against Sample, passing a class directory, a class name and a
 * request, then check the last printed line. Main gets plain JSON with type names. Main2 gets
 * Base64 JSON and resolves the method by name alone. Failures are checked by their
 * NoSuchMethodException message.
 */
package com.valvavik;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

public class MainTest {

    private static final String JAR_PATH = "target/test-classes";

    private static final String CLASS_NAME = "com.valvavik.Sample";

    interface Program {
        void main(String[] args) throws Exception;
    }

    /** Runs a program's main and returns what it printed. */
    private static String run(Program program, String json) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // The old stream is restored in finally, so a throwing main still leaves System.out intact
        // for the next test.
        System.setOut(new PrintStream(buffer, true));
        try {
            program.main(new String[]{JAR_PATH, CLASS_NAME, json});
        } finally {
            System.setOut(out);
        }
        return buffer.toString();
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /** The result is the last line printed. */
    private static void assertResult(String expected, String output) {
        // split drops trailing empty strings, so a final line separator adds no empty last
        // element.
        String[] lines = output.split(System.lineSeparator());
        assertEquals(expected, lines[lines.length - 1]);
    }

    @Test
    public void mainConvertsEachArgumentByItsTypeName() throws Exception {
        // Each type name picks one conversion: "2.5" becomes a Double, "x" under "null" becomes
        // null, the Base64 text under "json" decodes to {"k":1}, and 5 under "text" reaches the
        // String parameter as "5".
        String json = "{\"methodName\":\"join\",\"args\":[7,\"2.5\",\"true\",\"x\",\"" + base64("{\"k\":1}")
                + "\",5],\"argType\":[\"int\",\"double\",\"BOOLEAN\",\"null\",\"json\",\"text\"]}";
        assertResult("7|2.5|true|null|{\"k\":1}|5", run(Main::main, json));
        assertResult("42", run(Main::main, "{\"methodName\":\"mul\",\"args\":[6,7],\"argType\":[\"int\",\"int\"]}"));
    }

    @Test
    public void mainRefusesAMethodWithNoFittingTypes() {
        // Both values are typed "string", and no add overload takes two Strings, so the lookup
        // fails.
        String json = "{\"methodName\":\"add\",\"args\":[2,3],\"argType\":[\"string\",\"string\"]}";
        Exception e = assertThrows(NoSuchMethodException.class, () -> run(Main::main, json));
        assertEquals("No such method: add", e.getMessage());
    }

    @Test
    public void main2ConvertsArgumentsByParameterTypes() throws Exception {
        // With no type names, "2.5" and "true" must become double and boolean from prims'
        // parameter types, and JSON null reaches the String.
        String json = "{\"methodName\":\"prims\",\"args\":[7,\"2.5\",\"true\",null]}";
        assertResult("7|2.5|true|null", run(Main2::main, base64(json)));
        assertResult("8|[1, x]", run(Main2::main, base64("{\"methodName\":\"other\",\"args\":[8,[1,\"x\"]]}")));
    }

    @Test
    public void main2RefusesOverloadedAndUnknownNames() {
        // Sample has two add methods, so the name alone is ambiguous even though only one of them
        // takes two arguments.
        Exception overloaded = assertThrows(NoSuchMethodException.class,
                () -> run(Main2::main, base64("{\"methodName\":\"add\",\"args\":[1,2]}")));
        assertEquals("Multiple occurrences of method : add", overloaded.getMessage());
        Exception unknown = assertThrows(NoSuchMethodException.class,
                () -> run(Main2::main, base64("{\"methodName\":\"div\",\"args\":[1,2]}")));
        assertEquals("No such method: div", unknown.getMessage());
    }

    @Test
    public void main2UnquotesASingleQuotedArgumentOnWindows() throws Exception {
        String osName = System.getProperty("os.name");
        // Pretends to run on Windows, where the request arrives in single quotes, and "6" must
        // still become an int.
        System.setProperty("os.name", "Windows 10");
        try {
            assertResult("42", run(Main2::main, "'" + base64("{\"methodName\":\"mul\",\"args\":[\"6\",7]}") + "'"));
        } finally {
            System.setProperty("os.name", osName);
        }
    }
}
