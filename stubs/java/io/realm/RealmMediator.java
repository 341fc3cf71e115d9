// Stand-in for the mediator that Realm's annotation processor generates (not available here):
// ties the app's model classes to their generated proxies.
package io.realm;

import com.altevel.elearning.bddrealm.AvisoBDD;

import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;

import java.util.Map;

final class RealmMediator {

	private RealmMediator() {
	}

	/** Creates the missing tables and checks them all against the model classes. */
	static void initTables(ImplicitTransaction transaction) {
		AvisoBDDRealmProxy.initTable(transaction);
		AvisoBDDRealmProxy.validateTable(transaction);
	}

	static String getTableName(Class<? extends RealmObject> clazz) {
		checkClass(clazz);
		return AvisoBDDRealmProxy.getTableName();
	}

	static RealmObject newProxy(Class<? extends RealmObject> clazz) {
		checkClass(clazz);
		return new AvisoBDDRealmProxy();
	}

	@SuppressWarnings("unchecked")
	static <E extends RealmObject> E copyOrUpdate(Realm realm, E object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
		checkClass(object.getClass());
		return (E) AvisoBDDRealmProxy.copyOrUpdate(realm, (AvisoBDD) object, update, cache);
	}

	private static void checkClass(Class<?> clazz) {
		if (!AvisoBDD.class.isAssignableFrom(clazz))
			throw new IllegalArgumentException(clazz + " is not part of the schema for this Realm");
	}
}
