/*
 * Wraps the name of the schema a table is listed under.
 */
package com.renritor.jdbc.files.database;

public record FFSchemaName(String name) {
}
