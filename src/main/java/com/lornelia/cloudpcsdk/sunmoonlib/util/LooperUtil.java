/*
 * Invokes a named method on an object by reflection, later on the main thread. call resolves the
 * method at once on the calling thread, walking up the class chain and matching the argument count
 * and runtime types. It then posts the invocation to a main-looper Handler that is created on
 * first use. A missing method or a failed invocation is only logged and is never thrown to the
 * caller.
 */
package com.lornelia.cloudpcsdk.sunmoonlib.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * 按方法名在主线程调用对象的方法（可以是私有或受保护的方法，参数按个数和类型匹配，基本类型按包装类型匹配）
 */
public class LooperUtil {
    private static Handler mainHandler;

    public static void call(final Object target, final String methodName, final Object... args) {
        // Resolving before posting reports a bad name straight away, on the calling thread.
        final Method method = findMethod(target.getClass(), methodName, args);
        if (method == null) {
            Log.e("LooperUtil", "no method " + methodName + " in " + target.getClass().getName());
            return;
        }
        // Guarded so that two threads making the first call do not both create the Handler.
        synchronized (LooperUtil.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    method.invoke(target, args);
                } catch (Exception e) {
                    Log.e("LooperUtil", "call " + methodName + " failed", e);
                }
            }
        });
    }

    private static Method findMethod(Class<?> cls, String name, Object[] args) {
        // Subclass declarations are checked before superclass ones; within a class the first match
        // in getDeclaredMethods order wins when several overloads accept the arguments.
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && matches(m.getParameterTypes(), args)) {
                    // Needed so private and protected methods can be invoked.
                    m.setAccessible(true);
                    return m;
                }
            }
        }
        return null;
    }

    private static boolean matches(Class<?>[] types, Object[] args) {
        if (types.length != args.length) return false;
        for (int i = 0; i < types.length; i++) {
            // A null argument matches any reference parameter but no primitive one, since null
            // cannot be unboxed.
            if (args[i] == null) {
                if (types[i].isPrimitive()) return false;
            } else if (!box(types[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        // Parameters are never void, so char is the only primitive left here.
        return Character.class;
    }
}
