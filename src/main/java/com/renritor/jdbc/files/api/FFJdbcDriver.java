/*
 * Base JDBC driver for file-backed databases: a URL with the driver's prefix names a file or
 * folder, which is scanned once into an in-memory table catalog and exposed as a proxied
 * connection. Subclasses supply the format, the metadata, the property parsing and the scanner
 * factories. connect ties these together: it builds properties from the connection info, creates a
 * scanner for the data source and scans it before any connection object exists.
 */
package com.renritor.jdbc.files.api;

import com.renritor.jdbc.base.JdbcProxy;
import com.renritor.jdbc.files.FFDataSourceScannerFactory;
import com.renritor.jdbc.files.FFFileScannerFactory;
import com.renritor.jdbc.files.FFPropertiesFactory;
import com.renritor.jdbc.files.database.FFDatabase;
import com.renritor.jdbc.files.database.FFTableProperties;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.logging.Logger;

public abstract class FFJdbcDriver<V, TP extends FFTableProperties, P extends FFProperties> implements Driver {
    private final String prefix;
    private final int majorVersion;
    private final int minorVersion;

    protected FFJdbcDriver(String prefix, int majorVersion, int minorVersion) {
        this.prefix = prefix;
        this.majorVersion = majorVersion;
        this.minorVersion = minorVersion;
    }

    public abstract String getDriverIdentifier();

    protected abstract FFDatabaseMetaData createDatabaseMetaData(
        FFConnection connection,
        String jdbcUrl,
        FFDatabase database
    );

    public abstract FFDataSourceFormat getSupportedDataSourceFormat();

    public abstract FFFileScannerFactory<V, TP, P> getFileScannerFactory();

    public abstract FFDataSourceScannerFactory<V, TP, P> getDataSourceScannerFactory(P properties);

    public abstract FFPropertiesFactory<P> getPropertiesFactory();

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        // Returning null instead of throwing tells DriverManager that this driver does not handle
        // the URL, so it can try other drivers.
        if (!acceptsURL(url)) {
            return null;
        }
        // The rest of the URL after the prefix is the path; a relative path resolves against the
        // working directory.
        Path path = Path.of(url.substring(prefix.length())).toAbsolutePath();
        if (!Files.exists(path)) {
            throw new SQLException("No such file or folder: " + path);
        }
        P properties = getPropertiesFactory().createProperties(info);
        FFDataSource<P> dataSource = new FFDataSource<>(path, properties);
        // Passed to both the scanner factory and the connection, so resources tied to this
        // connection can be released when the future completes.
        CompletableFuture<Void> closedFuture = new CompletableFuture<>();
        try {
            FFDatabase database = getDataSourceScannerFactory(properties)
                .createDataSourceScanner(dataSource, closedFuture)
                .scan(dataSource);
            // The proxy forwards Connection calls to matching FFConnection methods and reports any
            // others as unsupported.
            return JdbcProxy.wrap(Connection.class, new FFConnection(this, url, database, closedFuture));
        } catch (IOException e) {
            // Completing the future on failure runs any close actions the scanner factory already
            // registered, because no connection exists to own them.
            closedFuture.complete(null);
            throw new SQLException(e.getMessage(), e);
        }
    }

    @Override
    public boolean acceptsURL(String url) {
        return url.startsWith(prefix);
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        // Lists every common and implementation property with its current value from info, falling
        // back to its default.
        return getPropertiesFactory().createProperties(info).allProperties().stream().map(property -> {
            DriverPropertyInfo result = new DriverPropertyInfo(
                property.name(),
                info.getProperty(property.name(), property.defaultValue()));
            result.description = property.description();
            return result;
        }).toArray(DriverPropertyInfo[]::new);
    }

    @Override
    public int getMajorVersion() {
        return majorVersion;
    }

    @Override
    public int getMinorVersion() {
        return minorVersion;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
