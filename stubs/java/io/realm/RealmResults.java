// Stand-in for Realm (no served package runs it on the JVM): a small in-memory store, one per
// Realm file path, kept for the life of the process.
package io.realm;

import io.realm.internal.Table;

import java.util.AbstractList;

/** Every row of a model class's table, live: later changes show through. */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {

	private final Realm realm;
	private final Class<E> clazz;
	private final Table table;

	RealmResults(Realm realm, Class<E> clazz) {
		this.realm = realm;
		this.clazz = clazz;
		this.table = realm.getTable(clazz);
	}

	@Override
	public E get(int location) {
		realm.checkIfValid();
		if (location < 0 || location >= table.size())
			throw new IndexOutOfBoundsException("Index: " + location + ", size: " + table.size());
		return realm.bind(clazz, location);
	}

	@Override
	public int size() {
		realm.checkIfValid();
		return (int) table.size();
	}
}
