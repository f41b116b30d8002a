/*
 * Reflection helpers for creating objects, calling methods and reading or writing fields by name,
 * with private members made accessible. Arguments come as alternating Class and value entries,
 * which unzipParams splits into the type array used for lookup and the value array used for the
 * call. Lookups search the class and then its superclasses before falling back to public members.
 * Reflection failures are printed and the helper returns null instead of throwing. method binds a
 * looked-up method to one object as a reusable function, and dump logs a class's declared members.
 */
package com.drarevik.telrevo.utils;

import com.drarevik.telrevo.utils.functional.FnN;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Refl {
    /**
     * Example: (int.class, 5, String.class, "a") gives types {int, String} and params {5, "a"};
     * the count must be even.
     */
    private static Pair<Class<?>[], Object[]> unzipParams(Object... typedArgs) {
        Class<?>[] types = new Class<?>[typedArgs.length / 2];
        Object[] params = new Object[typedArgs.length / 2];

        for (int i = 0; i < typedArgs.length; i += 2) {
            types[i / 2] = (Class<?>) typedArgs[i];
            params[i / 2] = typedArgs[i + 1];
        }

        return Pair.of(types, params);
    }

    @SuppressWarnings("unchecked")
    public static <T> T newInstance(String klass, Object... typedArgs) {
        T result;
        try {
            // An unknown class name is printed and gives null.
            result = (T) newInstance(Class.forName(klass), typedArgs);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    @SuppressWarnings("unchecked")
    public static <T> T newInstance(Class<?> klass, Object... typedArgs) {
        Pair<Class<?>[], Object[]> unzipped = unzipParams(typedArgs);

        T result = null;
        try {
            // getConstructor matches public constructors with exactly these parameter types, so an
            // int parameter needs int.class, not Integer.class.
            result = (T) (klass.getConstructor(unzipped.first).newInstance(unzipped.second));
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        return result;
    }

    @SuppressWarnings("unchecked")
    public static <T> T call(String klass, String method, Object instance, Object... typedArgs) {
        T result;
        try {
            result = (T) call(Class.forName(klass), method, instance, typedArgs);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    @SuppressWarnings("unchecked")
    public static <T> T call(Class<?> klass, String method, Object instance, Object... typedArgs) {
        Pair<Class<?>[], Object[]> unzipped = unzipParams(typedArgs);

        T result = null;
        try {
            // The instance is ignored for static methods, which is why callStatic can pass null.
            result = (T) getAccessibleMethod(klass, method, unzipped.first).invoke(instance, unzipped.second);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static <T> T callStatic(String klass, String method, Object... typedArgs) {
        T result;
        try {
            result = callStatic(Class.forName(klass), method, typedArgs);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    public static <T> T callStatic(Class<?> klass, String method, Object... typedArgs) {
        // The cast passes typedArgs as the varargs array itself, not as one wrapped element.
        return call(klass, method, null, (Object[]) typedArgs);
    }

    private static Field findField(Class<?> klass, String fieldName) throws NoSuchFieldException {
        // Walks up from klass through declared fields, so private and protected ones are found and
        // the nearest declaration wins; getField then reaches public fields declared on
        // interfaces.
        for (Class<?> c = klass; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(fieldName);
            } catch (NoSuchFieldException ignored) {
            }
        }
        return klass.getField(fieldName);
    }

    private static Method findMethod(Class<?> klass, String methodName, Class<?>... argsType) throws NoSuchMethodException {
        // Same upward walk for methods, matched on the exact parameter types; getMethod then
        // covers public interface methods.
        for (Class<?> c = klass; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredMethod(methodName, argsType);
            } catch (NoSuchMethodException ignored) {
            }
        }
        return klass.getMethod(methodName, argsType);
    }

    public static Field getAccessibleField(Class<?> klass, String fieldName) {
        Field field;
        try {
            field = findField(klass, fieldName);
            // Makes private fields readable and writable; a lookup failure is printed and gives
            // null.
            field.setAccessible(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            field = null;
        }
        return field;
    }

    public static Method getAccessibleMethod(Class<?> klass, String methodName, Class<?>... argsType) {
        Method method;

        try {
            method = findMethod(klass, methodName, argsType);
            method.setAccessible(true);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            method = null;
        }

        return method;
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Object self, String fieldName) {
        T result;
        try {
            // Looks up on the runtime class of self, so fields from its superclasses are found
            // too.
            result = (T) getAccessibleField(self.getClass(), fieldName).get(self);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    public static void set(Object self, String fieldName, Object value) {
        try {
            getAccessibleField(self.getClass(), fieldName).set(self, value);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static <R> FnN<R, Object> method(final Object self, String methodName, Class<?>... argsTypes) {
        // The method is looked up once here; each apply invokes it on self with the given values
        // and prints any failure, returning null.
        final Method method = getAccessibleMethod(self.getClass(), methodName, argsTypes);

        return new FnN<R, Object>() {
            @SuppressWarnings("unchecked")
            @Override
            public R apply(Object... values) {
                R result;
                try {
                    result = (R) method.invoke(self, values);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    result = null;
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                    result = null;
                }

                return result;
            }
        };
    }

    public static void dump(Logs.Log log, Class<?> klass) {
        // Lists only members declared by klass itself, logged at DBG level.
        log.log("Dumping %s fields", klass.getSimpleName());
        for (Field field : klass.getDeclaredFields()) {
            log.log("%s.%s: %s", klass.getSimpleName(), field.getName(), field.getType().getSimpleName());
        }

        for (Method method : klass.getDeclaredMethods()) {
            log.log("%s.%s: %s -> %s", klass.getSimpleName(), method.getName(), Stream.from(method.getParameterTypes()), method.getReturnType().getSimpleName());
        }
    }
}
