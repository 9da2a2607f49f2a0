/*
 * Wraps Java reflection so callers can call methods and read or write fields by name whatever
 * their access modifiers, making each looked-up member accessible before use. Most helpers search
 * only members declared directly on one class: either the instance's runtime class or an
 * explicitly given class. Inherited members are therefore not found by them, while the
 * inherited-field helpers walk up the superclass chain. Every lookup or call failure reaches the
 * caller as an exception.
 */
package com.belrovia.freeline.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectUtil {

    /**
     * Loads the class by its fully qualified name and invokes with a null instance, so the named
     * method must be static.
     */
    public static Object invokeStaticMethod(String clsName, String method, Class[] paramsTypes, Object[] params) throws Exception{
        Class cls = Class.forName(clsName);
        return invokeDeclaredMethod(cls, null, method, paramsTypes, params);
    }

    /**
     * Searches only the runtime class of instance, so a method declared in a superclass makes
     * getDeclaredMethod throw NoSuchMethodException.
     */
    public static Object invokeMethod(Object instance, String method, Class[] paramsTypes, Object[] params) throws Exception{
        Class cls = instance.getClass();
        return invokeDeclaredMethod(cls, instance, method, paramsTypes, params);
    }

    public static Object invokeNoArgMethod(Object instance, String method) throws Exception{
        Class cls = instance.getClass();
        return invokeDeclaredMethod(cls, instance, method, null, null);
    }

    /**
     * A null paramTypes selects the no-argument method, and a null params invokes with no
     * arguments. The types given must match the arguments passed, or the lookup or invoke throws.
     */
    public static Object invokeDeclaredMethod(Class clazz, Object instance, String method, Class[] paramTypes, Object[] params) throws Exception{
        Method m = null;
        if (paramTypes == null) {
            m = clazz.getDeclaredMethod(method);
        } else {
            m = clazz.getDeclaredMethod(method, paramTypes);
        }
        m.setAccessible(true);
        if (params == null) {
            return m.invoke(instance);
        } else {
            return m.invoke(instance, params);
        }
    }

    public static Field findField(Object instance, String name) throws Exception {
        Class cls = instance.getClass();
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * The In variants search declaredClass instead of the instance's class, which reaches a field
     * declared on a known superclass.
     */
    public static Field findFieldIn(Object instance, Class<?> declaredClass, String name) throws Exception {
        Class cls = declaredClass;
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    public static void setFieldValue(Object instance, String name, Object value) throws Exception {
        Class cls = instance.getClass();
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(instance, value);
    }

    public static void setFieldValueIn(Object instance, Class<?> declaredClass, String name, Object value) throws Exception {
        Class cls = declaredClass;
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(instance, value);
    }

    public static Object getFieldValue(Object instance, String name) throws Exception {
        Class cls = instance.getClass();
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(instance);
    }

    public static Object getFieldValueIn(Object instance, Class<?> declaredClass, String name) throws Exception {
        Class cls = declaredClass;
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(instance);
    }

    public static Object getStaticFieldValue(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        // For a static field, Field.get ignores its argument, so the value passed here does not
        // affect the result.
        return field.get(name);
    }

    public static Object getInheritedFieldValue(Object obj, String fieldName) throws NoSuchFieldException, IllegalAccessException {
        Class<?> cls = obj.getClass();
        Field field = findFieldInHierarchy(cls, fieldName);
        return field.get(obj);
    }

    public static void setInheritedFieldValue(Object obj, String fieldName, Object value) throws NoSuchFieldException, IllegalAccessException {
        Class<?> cls = obj.getClass();
        Field field = findFieldInHierarchy(cls, fieldName);
        field.set(obj, value);
    }

    /**
     * Tries cls, then each superclass in turn. The finally step advances cls even after a match,
     * which does not change the field already chosen for return. Example: with obj of class C
     * extends B and the field declared on B, the lookup on C fails and the one on B succeeds.
     * Reaching null throws a NoSuchFieldException with no message.
     */
    private static Field findFieldInHierarchy(Class cls, String fieldName) throws NoSuchFieldException {
        while (cls != null) {
            try {
                Field field = cls.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            } catch (Exception exception) {
                // not declared here, continue with the superclass
            } finally {
                cls = cls.getSuperclass();
            }
        }
        throw new NoSuchFieldException();
    }
}
