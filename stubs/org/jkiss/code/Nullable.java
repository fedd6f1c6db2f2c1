// Stand-in for the maker's common library (org.jkiss.code): marks a value that may be null.
package org.jkiss.code;

public @interface Nullable {
}
