// Stand-in for the maker's common library (org.jkiss.utils): a supplier that may throw.
package org.jkiss.utils.function;

public interface ThrowableSupplier<T, E extends Throwable> {
    T get() throws E;
}
