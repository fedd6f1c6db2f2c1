/*
 * Table-level settings that can be rendered back as a string map.
 */
package com.renritor.jdbc.files.database;

import java.util.Map;

public interface FFTableProperties {
    Map<String, String> toPropertiesMap();
}
