// Stand-in for Realm (no served package runs it on the JVM): a small in-memory store, one per
// Realm file path, kept for the life of the process.
package io.realm.internal;

public enum ColumnType {
	INTEGER,
	STRING
}
