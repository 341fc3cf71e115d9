// Stand-in for Realm (no served package runs it on the JVM): a small in-memory store, one per
// Realm file path, kept for the life of the process.
package io.realm;

import io.realm.internal.Row;

/**
 * Base of the model classes. A plain instance holds its own fields; its generated proxy reads and
 * writes the row it is bound to.
 */
public abstract class RealmObject {

	protected Realm realm;
	protected Row row;

	/** True for an object bound to a row of a Realm that is still open. */
	public boolean isValid() {
		return realm != null && !realm.isClosed() && row != null;
	}
}
