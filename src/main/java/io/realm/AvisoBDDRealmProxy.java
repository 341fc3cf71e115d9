/*
 * Realm persistence proxy for AvisoBDD. It subclasses the model and routes each getter and setter
 * to a row of the "class_AvisoBDD" table through the inherited realm and row fields. Static
 * methods manage that table: initTable creates three columns (idAviso as a non-null indexed
 * primary key, titulo and cuerpo as nullable strings), and validateTable checks an existing file
 * against that schema and fills the static column indices the accessors read. Objects reach the
 * table from a JSONObject, a streaming JsonReader, or a plain AvisoBDD passed to copyOrUpdate.
 * validateTable must run before any accessor, since initTable never sets the indices and they
 * start at 0.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.altevel.elearning.bddrealm.AvisoBDD;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnType;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AvisoBDDRealmProxy extends com.altevel.elearning.bddrealm.AvisoBDD
    implements RealmObjectProxy {

    /**
     * Column positions filled by validateTable; until it runs, all three are 0 and every accessor
     * would hit the first column.
     */
    private static long INDEX_IDAVISO;
    private static long INDEX_TITULO;
    private static long INDEX_CUERPO;
    /**
     * Field names in declaration order, wrapped unmodifiable so callers of getFieldNames cannot
     * change the shared list.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("idAviso");
        fieldNames.add("titulo");
        fieldNames.add("cuerpo");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Name-to-column map that is rebuilt on each validateTable call; null before the first call.
     */
    private static Map<String, Long> columnIndices;

    public AvisoBDDRealmProxy() {
    }

    /**
     * Each accessor first calls realm.checkIfValid, so access is rejected once the Realm is no
     * longer usable instead of touching the row.
     */
    @Override
    public long getIdAviso() {
        realm.checkIfValid();
        return (long) row.getLong(INDEX_IDAVISO);
    }

    @Override
    public void setIdAviso(long value) {
        realm.checkIfValid();
        row.setLong(INDEX_IDAVISO, (long) value);
    }

    @Override
    public String getTitulo() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_TITULO);
    }

    @Override
    public void setTitulo(String value) {
        realm.checkIfValid();
        // A null title is written as a column null instead of going through setString; initTable
        // creates this column as nullable, so the write is allowed.
        if (value == null) {
            row.setNull(INDEX_TITULO);
            return;
        }
        row.setString(INDEX_TITULO, (String) value);
    }

    @Override
    public String getCuerpo() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_CUERPO);
    }

    @Override
    public void setCuerpo(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(INDEX_CUERPO);
            return;
        }
        row.setString(INDEX_CUERPO, (String) value);
    }

    /**
     * Returns the AvisoBDD table and sets up its columns only when the transaction does not hold
     * it yet; an existing table is returned as it is, with no schema checks, which are left to
     * validateTable.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        Table table;
        if (!transaction.hasTable("class_AvisoBDD")) {
            table = transaction.getTable("class_AvisoBDD");
            table.addColumn(ColumnType.INTEGER, "idAviso", false);
            table.addColumn(ColumnType.STRING, "titulo", true);
            table.addColumn(ColumnType.STRING, "cuerpo", true);
            // idAviso gets a search index and is then made the primary key; validateTable later
            // requires both.
            table.addSearchIndex(table.getColumnIndex("idAviso"));
            table.setPrimaryKey("idAviso");
        } else {
            table = transaction.getTable("class_AvisoBDD");
        }
        return table;
    }

    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_AvisoBDD")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The AvisoBDD class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_AvisoBDD");
        // Requires exactly 3 columns, so an extra column fails just as a missing one does.
        if (table.getColumnCount() != 3) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 3 but was " + table.getColumnCount());
        }
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        // Reads names and types by position 0 to 2, which the count check above guarantees exist.
        for (long i = 0; i < 3; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        columnIndices = new HashMap<String, Long>();
        for (String fieldName : getFieldNames()) {
            long index = table.getColumnIndex(fieldName);
            // getColumnIndex gives -1 for an absent name, and that case is turned into a migration
            // error.
            if (index == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type AvisoBDD");
            }
            columnIndices.put(fieldName, index);
        }

        // Indices are stored before the per-field checks, so they stay set even if a later check
        // throws.
        INDEX_IDAVISO = table.getColumnIndex("idAviso");
        INDEX_TITULO = table.getColumnIndex("titulo");
        INDEX_CUERPO = table.getColumnIndex("cuerpo");

        // Each field is checked in turn for presence, type and nullability: idAviso must be a
        // non-nullable INTEGER column that is both the primary key and indexed, while titulo and
        // cuerpo must be nullable STRING columns.
        if (!columnTypes.containsKey("idAviso")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'idAviso' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("idAviso") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'idAviso' in existing Realm file.");
        }
        if (table.isColumnNullable(INDEX_IDAVISO)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'idAviso' does support null values in the existing Realm file. Use corresponding boxed type for field 'idAviso' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (table.getPrimaryKey() != table.getColumnIndex("idAviso")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'idAviso' in existing Realm file. Add @PrimaryKey.");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("idAviso"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'idAviso' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("titulo")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'titulo' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("titulo") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'titulo' in existing Realm file.");
        }
        if (!table.isColumnNullable(INDEX_TITULO)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'titulo' is required. Either set @Required to field 'titulo' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("cuerpo")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'cuerpo' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("cuerpo") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'cuerpo' in existing Realm file.");
        }
        if (!table.isColumnNullable(INDEX_CUERPO)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'cuerpo' is required. Either set @Required to field 'cuerpo' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
    }

    public static String getTableName() {
        return "class_AvisoBDD";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    public static Map<String,Long> getColumnIndices() {
        return columnIndices;
    }

    /**
     * With update true, reuses the row whose idAviso equals the JSON value. In every other case
     * (update false, idAviso null or absent, or no matching row) it creates a new object. After
     * that, only keys present in the JSON are written, so absent keys keep the row's current
     * values, while an explicit null on titulo or cuerpo clears that field.
     */
    public static com.altevel.elearning.bddrealm.AvisoBDD createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        com.altevel.elearning.bddrealm.AvisoBDD obj = null;
        if (update) {
            Table table = realm.getTable(com.altevel.elearning.bddrealm.AvisoBDD.class);
            long pkColumnIndex = table.getPrimaryKey();
            if (!json.isNull("idAviso")) {
                long rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("idAviso"));
                if (rowIndex != -1L) {
                    obj = new AvisoBDDRealmProxy();
                    obj.realm = realm;
                    obj.row = table.getUncheckedRow(rowIndex);
                }
            }
        }
        if (obj == null) {
            obj = realm.createObject(com.altevel.elearning.bddrealm.AvisoBDD.class);
        }
        // idAviso cannot hold null, so an explicit JSON null throws IllegalArgumentException
        // instead of being stored.
        if (json.has("idAviso")) {
            if (json.isNull("idAviso")) {
                throw new IllegalArgumentException("Trying to set non-nullable field idAviso to null.");
            }
            obj.setIdAviso((long) json.getLong("idAviso"));
        }
        if (json.has("titulo")) {
            if (json.isNull("titulo")) {
                obj.setTitulo(null);
            } else {
                obj.setTitulo((String) json.getString("titulo"));
            }
        }
        if (json.has("cuerpo")) {
            if (json.isNull("cuerpo")) {
                obj.setCuerpo(null);
            } else {
                obj.setCuerpo((String) json.getString("cuerpo"));
            }
        }
        return obj;
    }

    /**
     * Always creates a new object, with no primary-key lookup, then fills fields in the order the
     * stream gives them. Unknown keys are skipped, so extra JSON members do not break parsing.
     */
    public static com.altevel.elearning.bddrealm.AvisoBDD createUsingJsonStream(Realm realm, JsonReader reader)
        throws java.io.IOException {
        com.altevel.elearning.bddrealm.AvisoBDD obj = realm.createObject(com.altevel.elearning.bddrealm.AvisoBDD.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("idAviso")) {
                if (reader.peek() == JsonToken.NULL) {
                    // Consumes the null token before throwing, leaving the reader past that value.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field idAviso to null.");
                } else {
                    obj.setIdAviso((long) reader.nextLong());
                }
            } else if (name.equals("titulo")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setTitulo(null);
                } else {
                    obj.setTitulo((String) reader.nextString());
                }
            } else if (name.equals("cuerpo")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setCuerpo(null);
                } else {
                    obj.setCuerpo((String) reader.nextString());
                }
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    /**
     * Returns the object unchanged when it already belongs to a Realm with the same path.
     * Otherwise, with update true, it looks up the row by idAviso: a hit becomes a proxy that is
     * updated from the object, and a miss falls back to copy. An update request therefore never
     * fails just because no matching row exists.
     */
    public static com.altevel.elearning.bddrealm.AvisoBDD copyOrUpdate(Realm realm, com.altevel.elearning.bddrealm.AvisoBDD object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        AvisoBDD realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(com.altevel.elearning.bddrealm.AvisoBDD.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = table.findFirstLong(pkColumnIndex, object.getIdAviso());
            if (rowIndex != -1L) {
                realmObject = new AvisoBDDRealmProxy();
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                // Records the source-to-proxy mapping in the shared cache before the update runs.
                cache.put(object, (RealmObjectProxy) realmObject);
            } else {
                canUpdate = false;
            }
        }
        if (canUpdate) {
            return update(realm, realmObject, object, cache);
        } else {
            return copy(realm, object, update, cache);
        }
    }

    public static com.altevel.elearning.bddrealm.AvisoBDD copy(Realm realm, com.altevel.elearning.bddrealm.AvisoBDD newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // Creates the row with the primary key value up front, then copies every field across,
        // idAviso included.
        AvisoBDD realmObject = realm.createObject(com.altevel.elearning.bddrealm.AvisoBDD.class, Long.valueOf(newObject.getIdAviso()));
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setIdAviso(newObject.getIdAviso());
        realmObject.setTitulo(newObject.getTitulo());
        realmObject.setCuerpo(newObject.getCuerpo());
        return realmObject;
    }

    /**
     * Copies only titulo and cuerpo, because the row already matched on idAviso; the cache is not
     * used here.
     */
    static com.altevel.elearning.bddrealm.AvisoBDD update(Realm realm, com.altevel.elearning.bddrealm.AvisoBDD realmObject, com.altevel.elearning.bddrealm.AvisoBDD newObject, Map<RealmObject,RealmObjectProxy> cache) {
        realmObject.setTitulo(newObject.getTitulo());
        realmObject.setCuerpo(newObject.getCuerpo());
        return realmObject;
    }

    @Override
    public String toString() {
        // An invalid object prints a placeholder without reading its row; null strings print as
        // "null".
        if (!isValid()) { return "Invalid object"; }
        StringBuilder stringBuilder = new StringBuilder("AvisoBDD = [");
        stringBuilder.append("{idAviso:");
        stringBuilder.append(getIdAviso());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{titulo:");
        stringBuilder.append(getTitulo() != null ? getTitulo() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{cuerpo:");
        stringBuilder.append(getCuerpo() != null ? getCuerpo() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Builds the hash from the Realm path, table name and row index, starting at 17 and
     * multiplying by 31 at each step. The long row index is folded into an int by XOR-ing its high
     * and low halves, so row 5 contributes 5.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they point at the same row index of the same table in the same
     * Realm path, whatever their field values; this matches the inputs used by hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AvisoBDDRealmProxy aAvisoBDD = (AvisoBDDRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aAvisoBDD.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aAvisoBDD.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (row.getIndex() != aAvisoBDD.row.getIndex()) return false;

        return true;
    }

}
