/*
 * Builds the implementation's connection properties from either a JDBC Properties object or a
 * plain string map.
 */
package com.renritor.jdbc.files;

import com.renritor.jdbc.files.api.FFProperties;

import java.util.Map;
import java.util.Properties;

public interface FFPropertiesFactory<P extends FFProperties> {
    P createProperties(Properties properties);

    P createProperties(Map<String, String> properties);
}
