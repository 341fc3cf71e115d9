// Stand-in for Realm (no served package runs it on the JVM): a small in-memory store, one per
// Realm file path, kept for the life of the process.
package io.realm;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.util.HashMap;
import java.util.Map;

/** One open use of a Realm file; all instances of the same path share its tables. */
public final class Realm {

	private static final Map<String, ImplicitTransaction> FILES = new HashMap<String, ImplicitTransaction>();

	private final RealmConfiguration configuration;
	private final ImplicitTransaction transaction;
	private boolean inTransaction;
	private boolean closed;

	private Realm(RealmConfiguration configuration, ImplicitTransaction transaction) {
		this.configuration = configuration;
		this.transaction = transaction;
	}

	/** Opens the file of the configuration, creating its tables on first use. */
	public static Realm getInstance(RealmConfiguration configuration) {
		ImplicitTransaction transaction;
		synchronized (FILES) {
			transaction = FILES.get(configuration.getPath());
			if (transaction == null) {
				transaction = new ImplicitTransaction(configuration.getPath());
				FILES.put(configuration.getPath(), transaction);
			}
		}
		Realm realm = new Realm(configuration, transaction);
		realm.beginTransaction();
		try {
			long version = transaction.getSchemaVersion();
			if (version != -1 && version != configuration.getSchemaVersion())
				throw new RealmMigrationNeededException(realm.getPath(), "Realm on disk has schema version " + version
						+ ", expected " + configuration.getSchemaVersion());
			RealmMediator.initTables(transaction);
			transaction.setSchemaVersion(configuration.getSchemaVersion());
			realm.commitTransaction();
		} catch (RuntimeException e) {
			realm.close();
			throw e;
		}
		return realm;
	}

	public String getPath() {
		return configuration.getPath();
	}

	public void checkIfValid() {
		if (closed)
			throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
	}

	boolean isClosed() {
		return closed;
	}

	/** Waits for any writer of the same file, then lets this instance write. */
	public void beginTransaction() {
		checkIfValid();
		if (inTransaction)
			throw new IllegalStateException("Nested transactions are not allowed.");
		transaction.beginWrite();
		inTransaction = true;
	}

	public void commitTransaction() {
		checkInTransaction();
		inTransaction = false;
		transaction.commitWrite();
	}

	/** Drops every change made since beginTransaction. */
	public void cancelTransaction() {
		checkInTransaction();
		inTransaction = false;
		transaction.rollbackWrite();
	}

	/** An open transaction is cancelled. */
	public void close() {
		if (inTransaction)
			cancelTransaction();
		closed = true;
	}

	public Table getTable(Class<? extends RealmObject> clazz) {
		return transaction.getTable(RealmMediator.getTableName(clazz));
	}

	public <E extends RealmObject> E createObject(Class<E> clazz) {
		checkInTransaction();
		return bind(clazz, getTable(clazz).addEmptyRow());
	}

	/** Refused when a row with that primary key is already stored. */
	public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
		checkInTransaction();
		return bind(clazz, getTable(clazz).addEmptyRowWithPrimaryKey(primaryKeyValue));
	}

	/** Stores a copy of object, replacing the row with the same primary key; returns the stored one. */
	public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
		checkInTransaction();
		if (object == null)
			throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
		return RealmMediator.copyOrUpdate(this, object, true, new HashMap<RealmObject, RealmObjectProxy>());
	}

	public <E extends RealmObject> RealmResults<E> allObjects(Class<E> clazz) {
		checkIfValid();
		return new RealmResults<E>(this, clazz);
	}

	/** A proxy of clazz bound to the given row. */
	@SuppressWarnings("unchecked")
	<E extends RealmObject> E bind(Class<E> clazz, long rowIndex) {
		RealmObject object = RealmMediator.newProxy(clazz);
		object.realm = this;
		object.row = getTable(clazz).getUncheckedRow(rowIndex);
		return (E) object;
	}

	private void checkInTransaction() {
		checkIfValid();
		if (!inTransaction)
			throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
	}
}
