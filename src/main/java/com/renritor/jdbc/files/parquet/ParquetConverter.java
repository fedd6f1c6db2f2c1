/*
 * Turns values read from a Hardwood row or struct accessor into JDBC-friendly Java objects, and
 * maps schema nodes to SQL types for column metadata. readValue is the entry point: it screens out
 * nulls, then convertValue dispatches on the schema node, sending repeated values, primitives and
 * list, map, variant or struct groups to their own converters. List, map and struct conversion
 * call back into convertValue or readValue, so nested values of any depth are converted by the
 * same rules. toSQLType checks logical types in the same order as convertPrimitive, so a column's
 * declared type and its converted values line up. The class holds no state.
 */
package com.renritor.jdbc.files.parquet;

import com.renritor.jdbc.files.database.FFSQLType;

import dev.hardwood.metadata.LogicalType;
import dev.hardwood.metadata.PhysicalType;
import dev.hardwood.metadata.RepetitionType;
import dev.hardwood.row.PqList;
import dev.hardwood.row.PqMap;
import dev.hardwood.row.PqStruct;
import dev.hardwood.row.PqVariant;
import dev.hardwood.row.StructAccessor;
import dev.hardwood.schema.SchemaNode;

import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Converts Hardwood parsed Parquet values into JDBC-friendly Java objects.
 */
public final class ParquetConverter {

    private ParquetConverter() {
    }

    /**
     * The null check runs on the accessor before any value is fetched, so convertValue only sees
     * present fields and gets both the decoded value and the raw value for them; struct fields
     * reach this method too, through convertStruct.
     */
    static Object readValue(@NotNull StructAccessor accessor, int fieldIndex, @NotNull SchemaNode field) {
        if (accessor.isNull(fieldIndex)) {
            return null;
        }

        return convertValue(accessor.getValue(fieldIndex), accessor.getRawValue(fieldIndex), field);
    }

    private static Object convertValue(@Nullable Object value, @Nullable Object rawValue, @NotNull SchemaNode field) {
        if (value == null) {
            return null;
        }
        // A repeated field whose value arrives as a PqList becomes a Java list, and each element
        // is converted against this same node.
        if (field.repetitionType() == RepetitionType.REPEATED && value instanceof PqList list) {
            return convertList(list, field);
        } else if (field instanceof SchemaNode.PrimitiveNode primitive) {
            return convertPrimitive(value, rawValue, primitive);
        }

        // Any node that is not primitive is cast to a group, and each branch below casts the value
        // to the shape that the group declares.
        SchemaNode.GroupNode group = (SchemaNode.GroupNode) field;
        if (group.isList()) {
            // The element node comes from the list group; if it is null, convertList keeps the
            // elements unconverted.
            return convertList((PqList) value, group.getListElement());
        }
        if (group.isMap()) {
            return convertMap((PqMap) value, group);
        }
        if (group.isVariant()) {
            return convertVariant((PqVariant) value, group.children());
        }
        // Plain structs are the fallback, with children read by position in schema order.
        return convertStruct((PqStruct) value, group.children());
    }

    @NotNull
    private static Object convertPrimitive(
        @NotNull Object value,
        @Nullable Object rawValue,
        SchemaNode.PrimitiveNode field
    ) {
        LogicalType logicalType = field.logicalType();
        // Strings, enums and decimals pass through as Hardwood decoded them, matching VARCHAR and
        // DECIMAL in toSQLType.
        if (logicalType instanceof LogicalType.StringType || logicalType instanceof LogicalType.EnumType) {
            return value;
        }
        if (logicalType instanceof LogicalType.DecimalType) {
            return value;
        }
        // A date becomes java.sql.Date only when it was decoded as a LocalDate; any other value
        // class falls through to the later checks.
        if (logicalType instanceof LogicalType.DateType && value instanceof LocalDate date) {
            return Date.valueOf(date);
        }
        if (logicalType instanceof LogicalType.TimeType timeType && value instanceof LocalTime time) {
            // A UTC-adjusted TIME maps its nano-of-day straight to millis. A local TIME is taken
            // as wall-clock time in the default JVM zone and anchored at the matching UTC instant.
            long millis = time.toNanoOfDay() / 1_000_000L;
            // Example: for 10:00 with isAdjustedToUTC true, millis is 36_000_000. For a local
            // 10:00 in a JVM zone of UTC+2, 1970-01-01T10:00+02:00 is 08:00 UTC, so millis becomes
            // 28_800_000.
            if (!timeType.isAdjustedToUTC()) {
                ZonedDateTime localDateTime = ZonedDateTime.of(
                    LocalDate.ofEpochDay(0L),
                    time,
                    ZoneId.systemDefault()
                );
                millis = localDateTime.withZoneSameInstant(ZoneOffset.UTC).toInstant().toEpochMilli();
            }
            return new Time(millis);
        }
        // An Instant goes through Timestamp.from. A LocalDateTime goes through Timestamp.valueOf,
        // which reads it in the default JVM zone. Other value classes fall through to the INT96
        // and no-logical-type checks.
        if (logicalType instanceof LogicalType.TimestampType) {
            if (value instanceof Instant instant) {
                return Timestamp.from(instant);
            }
            if (value instanceof LocalDateTime dateTime) {
                return Timestamp.valueOf(dateTime);
            }
        }
        // INT96 columns without a timestamp logical type still become Timestamps, which matches
        // toSQLType reporting INT96 as TIMESTAMP.
        if (field.type() == PhysicalType.INT96 && value instanceof Instant instant) {
            return Timestamp.from(instant);
        }
        // With no logical type, the decoded physical value is used as is, for example an Integer
        // for INT32 or a byte array for BYTE_ARRAY.
        if (logicalType == null) {
            return value;
        }
        // Other logical types, such as interval, and dates, times or timestamps decoded as an
        // unexpected class, return the raw undecoded value.
        return rawValue;
    }

    @NotNull
    private static List<Object> convertList(@NotNull PqList list, @Nullable SchemaNode element) {
        // The list is sized up front from the PqList. Elements are read by index, and each one's
        // raw form is passed along for primitive fallbacks.
        List<Object> result = new ArrayList<>(list.size());
        for (int i = 0; i < list.size(); i++) {
            result.add(element == null ? list.get(i) : convertValue(list.get(i), list.getRaw(i), element));
        }
        return result;
    }

    @NotNull
    private static Map<Object, Object> convertMap(
        @NotNull PqMap map,
        SchemaNode.GroupNode group
    ) {
        // LinkedHashMap keeps entry order as stored, and a key that repeats overwrites the earlier
        // entry's value. A value is null when isValueNull is set or the group has no value node; a
        // missing key node leaves keys unconverted.
        Map<Object, Object> result = new LinkedHashMap<>();
        SchemaNode keyNode = group.getMapKey();
        SchemaNode valueNode = group.getMapValue();

        for (PqMap.Entry entry : map.getEntries()) {
            Object key = keyNode == null ? entry.getKey() : convertValue(entry.getKey(), entry.getRawKey(), keyNode);
            Object value = valueNode == null || entry.isValueNull()
                ? null
                : convertValue(entry.getValue(), entry.getRawValue(), valueNode);
            result.put(key, value);
        }

        return result;
    }

    @NotNull
    private static Map<String, Object> convertStruct(@NotNull PqStruct struct, @NotNull List<SchemaNode> fields) {
        // Each child is read through readValue at its schema position, so null children map to
        // null. Keys are field names in schema order, and a repeated name keeps only its last
        // value.
        Map<String, Object> result = new LinkedHashMap<>();
        for (int i = 0; i < fields.size(); i++) {
            result.put(fields.get(i).name(), readValue(struct, i, fields.get(i)));
        }
        return result;
    }

    @NotNull
    private static Map<String, Object> convertVariant(@NotNull PqVariant variant, @NotNull List<SchemaNode> fields) {
        // Only children named "metadata" and "value" are copied from the variant, so the result
        // holds at most those two keys and ignores any other child.
        Map<String, Object> result = new LinkedHashMap<>();
        for (SchemaNode field : fields) {
            if ("metadata".equals(field.name())) {
                result.put(field.name(), variant.metadata());
            } else if ("value".equals(field.name())) {
                result.put(field.name(), variant.value());
            }
        }
        return result;
    }

    @NotNull
    static FFSQLType toSQLType(@NotNull SchemaNode field) {
        // Every group other than a list, including maps and variants, is reported as STRUCT, in
        // line with the converter returning a Map for them.
        if (field instanceof SchemaNode.GroupNode group) {
            return group.isList() ? FFSQLType.ARRAY : FFSQLType.STRUCT;
        }

        SchemaNode.PrimitiveNode primitive = (SchemaNode.PrimitiveNode) field;
        LogicalType logicalType = primitive.logicalType();
        if (logicalType instanceof LogicalType.StringType || logicalType instanceof LogicalType.EnumType) {
            return FFSQLType.VARCHAR;
        }
        if (logicalType instanceof LogicalType.DecimalType) {
            return FFSQLType.DECIMAL;
        }
        if (logicalType instanceof LogicalType.DateType) {
            return FFSQLType.DATE;
        }
        if (logicalType instanceof LogicalType.TimeType) {
            return FFSQLType.TIME;
        }
        if (logicalType instanceof LogicalType.TimestampType) {
            return FFSQLType.TIMESTAMP;
        }
        // Interval columns are typed NULL, while the converter hands back their raw value.
        if (logicalType instanceof LogicalType.IntervalType) {
            return FFSQLType.NULL;
        }

        // With no default branch, this switch expression compiles only while it covers every
        // PhysicalType constant.
        return switch (primitive.type()) {
            case BOOLEAN -> FFSQLType.BOOLEAN;
            case INT32 -> FFSQLType.INTEGER;
            case INT64 -> FFSQLType.BIGINT;
            case INT96 -> FFSQLType.TIMESTAMP;
            case FLOAT -> FFSQLType.REAL;
            case DOUBLE -> FFSQLType.DOUBLE;
            case BYTE_ARRAY, FIXED_LEN_BYTE_ARRAY -> FFSQLType.VARBINARY;
        };
    }
}
