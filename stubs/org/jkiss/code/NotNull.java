// Stand-in for the maker's common library (org.jkiss.code): marks a value that is never null.
package org.jkiss.code;

public @interface NotNull {
}
