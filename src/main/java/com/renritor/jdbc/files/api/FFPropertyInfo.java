/*
 * Immutable description of one connection property: its name, help text, string parser,
 * overridability and default value.
 */
package com.renritor.jdbc.files.api;

import org.jkiss.code.Nullable;

import java.util.function.Function;

public record FFPropertyInfo<T>(
    String name,
    String description,
    Function<String, T> parser,
    boolean overridable,
    @Nullable String defaultValue
) {
    /**
     * Starts with every field null except overridable, which is true; each with method returns a
     * copy with one field replaced, and build returns the same instance.
     */
    public static <T> FFPropertyInfo<T> builder() {
        return new FFPropertyInfo<>(null, null, null, true, null);
    }

    public FFPropertyInfo<T> withName(String name) {
        return new FFPropertyInfo<>(name, description, parser, overridable, defaultValue);
    }

    public FFPropertyInfo<T> withDescription(String description) {
        return new FFPropertyInfo<>(name, description, parser, overridable, defaultValue);
    }

    public FFPropertyInfo<T> withParser(Function<String, T> parser) {
        return new FFPropertyInfo<>(name, description, parser, overridable, defaultValue);
    }

    public FFPropertyInfo<T> isOverridable(boolean overridable) {
        return new FFPropertyInfo<>(name, description, parser, overridable, defaultValue);
    }

    public FFPropertyInfo<T> build() {
        return this;
    }
}
