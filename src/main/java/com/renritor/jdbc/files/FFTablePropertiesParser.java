/*
 * Turns raw string key-value settings into a typed table properties object.
 */
package com.renritor.jdbc.files;

import java.util.Map;

public interface FFTablePropertiesParser<TP> {
    TP parseTableProperties(Map<String, String> properties);
}
