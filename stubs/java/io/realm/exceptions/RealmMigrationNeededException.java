// Stand-in for Realm (no served package runs it on the JVM): a small in-memory store, one per
// Realm file path, kept for the life of the process.
package io.realm.exceptions;

/** The stored schema differs from the one the app expects. */
public class RealmMigrationNeededException extends RuntimeException {

	public RealmMigrationNeededException(String canonicalRealmPath, String detailMessage) {
		super(detailMessage + " (" + canonicalRealmPath + ")");
	}
}
