// Stand-in for Realm (no served package runs it on the JVM): a small in-memory store, one per
// Realm file path, kept for the life of the process.
package io.realm;

import android.content.Context;

import java.io.File;

public class RealmConfiguration {

	private final String path;
	private final long schemaVersion;

	private RealmConfiguration(Builder builder) {
		this.path = new File(builder.folder, builder.name).getAbsolutePath();
		this.schemaVersion = builder.schemaVersion;
	}

	public String getPath() {
		return path;
	}

	public long getSchemaVersion() {
		return schemaVersion;
	}

	public static class Builder {

		private final File folder;
		private String name = "default.realm";
		private long schemaVersion = 0;

		/** The file goes in the context's files dir. */
		public Builder(Context context) {
			this.folder = context.getFilesDir();
		}

		public Builder name(String name) {
			this.name = name;
			return this;
		}

		public Builder schemaVersion(long schemaVersion) {
			this.schemaVersion = schemaVersion;
			return this;
		}

		public RealmConfiguration build() {
			return new RealmConfiguration(this);
		}
	}
}
