/*
 * Wraps Java reflection to load classes, build objects, call methods and read fields by name. The
 * class lookup and construction helpers turn every Throwable into null, while the method and field
 * helpers let lookup and invocation exceptions reach the caller.
 */
package com.melteno.common;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class Reflection {
    public static Object createDefaultInstance(String classname) {
        Class cls = forName(classname);
        if (cls == null) return null;
        return createDefaultInstance(cls);
    }

    /**
     * Catching Throwable also turns class initialization and linkage errors into null, not only a
     * missing class.
     */
    public static Class forName(String classname) {
        try {
            return Class.forName(classname);
        } catch (Throwable e) {
            return null;
        }
    }

    public static Object createDefaultInstance(Class cls) {
        try {
            return cls.newInstance();
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * getConstructor matches public constructors only and by exact parameter types, so params must
     * list declared types, e.g. int.class rather than Integer.class.
     */
    public static Object createInstance(String classname, Class[] params, Object... args) {
        try {
            Class cls = Class.forName(classname);
            Constructor constructor = cls.getConstructor(params);
            return constructor.newInstance(args);
        } catch (Throwable e) {
            return null;
        }
    }

    public static Object invokeStaticMethod(String classname, String method, Class[] params, Object... args) throws Exception {
        Class cls = Class.forName(classname);
        return invokeMethod(cls, method, null, params, args);
    }

    public static Object invokeInstanceMethod(Object obj, String method, Class[] params, Object... args) throws Exception {
        return invokeMethod(obj.getClass(), method, obj, params, args);
    }

    /**
     * getMethod finds public methods, inherited ones included, and throws NoSuchMethodException
     * when none matches. obj is null for static methods.
     */
    public static Object invokeMethod(Class cls, String method, Object obj, Class[] params, Object... args) throws Exception {
        Method m = cls.getMethod(method, params);
        if (m == null) {
            return null;
        }
        return m.invoke(obj, args);
    }

    public static Object readField(String classname, String name) throws Exception {
        return readField(classname, name, null);
    }

    /**
     * Reads a public field; a null obj reads a static field, and an unknown class gives null
     * rather than an exception.
     */
    public static Object readField(String classname, String name, Object obj) throws Exception {
        Class cls = forName(classname);
        if (cls == null) return null;
        Field f = cls.getField(name);
        if (f == null) return null;
        return f.get(obj);
    }

    /**
     * Calls the non-public android.os.SystemProperties.get(String) by reflection; the method is
     * static so the receiver is ignored, and any failure leaves null.
     */
    public static String getProp(String k) {
        String ret = null;
        try {
            Class c = Class.forName("android.os.SystemProperties");
            Method m = c.getMethod("get", String.class);
            ret = (String) m.invoke(c, k);
        } catch (Exception e) {

        }
        return ret;
    }
}
