/*
 * Builds dynamic proxies that expose a plain object as a JDBC interface by calling the object's
 * public methods with the same signature, so the object need not implement that interface.
 */
package com.renritor.jdbc.base;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.SQLFeatureNotSupportedException;

public final class JdbcProxy {
    private JdbcProxy() {
    }

    public static <T> T wrap(Class<T> type, Object target) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            Method own;
            try {
                // Looks the method up by name and exact parameter types among the target class's
                // public methods, inherited ones included; an interface method with no match fails
                // as an unsupported feature instead of a reflection error.
                own = target.getClass().getMethod(method.getName(), method.getParameterTypes());
            } catch (NoSuchMethodException e) {
                throw new SQLFeatureNotSupportedException(method.getName() + " is not supported");
            }
            try {
                return own.invoke(target, args);
            } catch (InvocationTargetException e) {
                // Rethrows what the target method threw, so callers see the original exception
                // rather than the reflection wrapper.
                throw e.getCause();
            }
        }));
    }
}
