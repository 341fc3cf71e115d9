// Stand-in for Realm (no served package runs it on the JVM): a small in-memory store, one per
// Realm file path, kept for the life of the process.
package io.realm.internal;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Named columns and rows of values (Long or String). */
public class Table {

	private static final long NO_PRIMARY_KEY = -2;

	private final String name;
	private List<String> columnNames = new ArrayList<String>();
	private List<ColumnType> columnTypes = new ArrayList<ColumnType>();
	private List<Boolean> nullable = new ArrayList<Boolean>();
	private Set<Long> searchIndexes = new HashSet<Long>();
	private long primaryKey = NO_PRIMARY_KEY;
	private List<List<Object>> rows = new ArrayList<List<Object>>();

	Table(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public synchronized long addColumn(ColumnType type, String columnName, boolean isNullable) {
		columnNames.add(columnName);
		columnTypes.add(type);
		nullable.add(isNullable);
		for (List<Object> row : rows)
			row.add(defaultValue(columnNames.size() - 1));
		return columnNames.size() - 1;
	}

	public synchronized long getColumnCount() {
		return columnNames.size();
	}

	public synchronized String getColumnName(long column) {
		return columnNames.get((int) column);
	}

	public synchronized ColumnType getColumnType(long column) {
		return columnTypes.get((int) column);
	}

	/** -1 when there is no such column. */
	public synchronized long getColumnIndex(String columnName) {
		return columnNames.indexOf(columnName);
	}

	public synchronized boolean isColumnNullable(long column) {
		return nullable.get((int) column);
	}

	public synchronized void addSearchIndex(long column) {
		searchIndexes.add(column);
	}

	public synchronized boolean hasSearchIndex(long column) {
		return searchIndexes.contains(column);
	}

	public synchronized void setPrimaryKey(String columnName) {
		long column = getColumnIndex(columnName);
		if (column == -1)
			throw new IllegalArgumentException("Field not found: " + columnName);
		primaryKey = column;
	}

	/** The primary key's column, or a negative number other than -1 when there is none. */
	public synchronized long getPrimaryKey() {
		return primaryKey;
	}

	public synchronized long size() {
		return rows.size();
	}

	/** Index of the first row holding value in column, or -1. */
	public synchronized long findFirstLong(long column, long value) {
		for (int i = 0; i < rows.size(); i++) {
			if (Long.valueOf(value).equals(rows.get(i).get((int) column)))
				return i;
		}
		return -1;
	}

	public Row getUncheckedRow(long index) {
		return new Row(this, index);
	}

	/** Adds a row of default values and returns its index. */
	public synchronized long addEmptyRow() {
		List<Object> row = new ArrayList<Object>();
		for (int c = 0; c < columnNames.size(); c++)
			row.add(defaultValue(c));
		rows.add(row);
		return rows.size() - 1;
	}

	/** Adds a row keyed by primaryKeyValue, refused when that key is already stored. */
	public synchronized long addEmptyRowWithPrimaryKey(Object primaryKeyValue) {
		if (primaryKey < 0 || !(primaryKeyValue instanceof Number))
			throw new IllegalArgumentException("No integer primary key for " + name);
		long key = ((Number) primaryKeyValue).longValue();
		if (findFirstLong(primaryKey, key) != -1)
			throw new IllegalArgumentException("Primary key value already exists: " + key);
		long index = addEmptyRow();
		rows.get((int) index).set((int) primaryKey, key);
		return index;
	}

	synchronized Object getValue(long column, long index) {
		return rows.get((int) index).get((int) column);
	}

	synchronized void setValue(long column, long index, Object value) {
		if (value == null && !nullable.get((int) column))
			throw new IllegalArgumentException("Column " + columnNames.get((int) column) + " is not nullable");
		if (column == primaryKey && value instanceof Long && !value.equals(getValue(column, index))
				&& findFirstLong(column, (Long) value) != -1)
			throw new IllegalArgumentException("Primary key value already exists: " + value);
		rows.get((int) index).set((int) column, value);
	}

	private Object defaultValue(int column) {
		if (nullable.get(column))
			return null;
		return columnTypes.get(column) == ColumnType.INTEGER ? 0L : "";
	}

	/** A copy of the whole table, to roll back to. */
	synchronized Table copy() {
		Table copy = new Table(name);
		copy.columnNames = new ArrayList<String>(columnNames);
		copy.columnTypes = new ArrayList<ColumnType>(columnTypes);
		copy.nullable = new ArrayList<Boolean>(nullable);
		copy.searchIndexes = new HashSet<Long>(searchIndexes);
		copy.primaryKey = primaryKey;
		for (List<Object> row : rows)
			copy.rows.add(new ArrayList<Object>(row));
		return copy;
	}

	/** Takes back the contents of a copy made earlier. */
	synchronized void restore(Table copy) {
		columnNames = copy.columnNames;
		columnTypes = copy.columnTypes;
		nullable = copy.nullable;
		searchIndexes = copy.searchIndexes;
		primaryKey = copy.primaryKey;
		rows = copy.rows;
	}
}
