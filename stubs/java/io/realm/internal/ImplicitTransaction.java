// Stand-in for Realm (no served package runs it on the JVM): a small in-memory store, one per
// Realm file path, kept for the life of the process.
package io.realm.internal;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The tables of one Realm file. One writer at a time: a write keeps a copy of every table and
 * takes it back when the write is rolled back.
 */
public class ImplicitTransaction {

	private final String path;
	private final Map<String, Table> tables = new HashMap<String, Table>();
	private final ReentrantLock writeLock = new ReentrantLock();
	private Map<String, Table> snapshot;
	/** -1 until the file is first opened. */
	private long schemaVersion = -1;

	public ImplicitTransaction(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public synchronized boolean hasTable(String name) {
		return tables.containsKey(name);
	}

	/** The named table, created empty when missing. */
	public synchronized Table getTable(String name) {
		Table table = tables.get(name);
		if (table == null) {
			table = new Table(name);
			tables.put(name, table);
		}
		return table;
	}

	public synchronized long getSchemaVersion() {
		return schemaVersion;
	}

	public synchronized void setSchemaVersion(long schemaVersion) {
		this.schemaVersion = schemaVersion;
	}

	/** Waits for any other writer, then remembers the current contents. */
	public void beginWrite() {
		writeLock.lock();
		synchronized (this) {
			snapshot = new HashMap<String, Table>();
			for (Map.Entry<String, Table> e : tables.entrySet())
				snapshot.put(e.getKey(), e.getValue().copy());
		}
	}

	public void commitWrite() {
		synchronized (this) {
			snapshot = null;
		}
		writeLock.unlock();
	}

	/** Puts back the contents remembered by beginWrite; tables made since are dropped. */
	public void rollbackWrite() {
		synchronized (this) {
			tables.keySet().retainAll(snapshot.keySet());
			for (Map.Entry<String, Table> e : snapshot.entrySet())
				tables.get(e.getKey()).restore(e.getValue());
			snapshot = null;
		}
		writeLock.unlock();
	}
}
