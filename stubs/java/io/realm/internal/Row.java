// Stand-in for Realm (no served package runs it on the JVM): a small in-memory store, one per
// Realm file path, kept for the life of the process.
package io.realm.internal;

/** One row of a table, by position. */
public class Row {

	private final Table table;
	private final long index;

	Row(Table table, long index) {
		this.table = table;
		this.index = index;
	}

	public Table getTable() {
		return table;
	}

	public long getIndex() {
		return index;
	}

	public long getLong(long column) {
		return (Long) table.getValue(column, index);
	}

	public void setLong(long column, long value) {
		table.setValue(column, index, value);
	}

	public String getString(long column) {
		return (String) table.getValue(column, index);
	}

	public void setString(long column, String value) {
		table.setValue(column, index, value);
	}

	public void setNull(long column) {
		table.setValue(column, index, null);
	}
}
