/*
 * Wraps the app's private preferences file, which the constructor opens once, to store login data,
 * a token, a push registration id and arbitrary typed values. Each write method opens its own
 * editor and calls commit, which writes synchronously, so the value is on disk when the call
 * returns. Passwords pass through CryptoUtility on save and on load, so the file only ever holds
 * the encrypted form. The username is stored as trimmed plain text.
 */
package com.altevel.mobile.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.altevel.mobile.core.CryptoUtility;

public class SigdroidSharedPreferences {
	
	SharedPreferences settings;
	public SigdroidSharedPreferences(Context context){
		settings = context.getSharedPreferences(Constantes.NAME_PREFERENCES, Context.MODE_PRIVATE);
	}
	
	public void savePassword(String login,String password){
		SharedPreferences.Editor editor=settings.edit();
		editor.putString(Constantes.USERNAME_KEY, login.trim());
		// If encryption fails, any previously stored password is removed, so loadPassword cannot
		// return an old one. The username put above is still committed.
		try {
			password= CryptoUtility.encrypt("<ENCRYPTION_KEY>", password.trim());
		} catch (Exception e) {
			// If encryption fails the password is not stored
			e.printStackTrace();
			editor.remove(Constantes.PASSWORD_KEY);
			editor.commit();
			return;
		}
		editor.putString(Constantes.PASSWORD_KEY, password);
		editor.commit();
	}
	
	public String loadPassword(){

		// An absent password reads as the empty string, which skips decryption and is returned as
		// is. If decryption throws, the stored encrypted text is returned unchanged.
		String password=settings.getString(Constantes.PASSWORD_KEY, "");
		if (!password.equals("")){
			try{
				password = CryptoUtility.decrypt("<ENCRYPTION_KEY>", password);
			}catch(Exception e){
				Log.e("PizarraSharedPreferences", e.getMessage());	
				e.printStackTrace();
			}		
		}

		
		return password;
	}
	
	public String loadLastUser(){
		return settings.getString(Constantes.USERNAME_KEY, "");
	}
	
	/**
	 * Returns true only when both keys exist; the stored values may still be empty strings.
	 */
	public boolean hasPasswordAndLogin(){
		return settings.contains(Constantes.PASSWORD_KEY)
				&&  settings.contains(Constantes.USERNAME_KEY);
	}
	
	public boolean hasToken(){
		return this.settings.contains(Constantes.TOKEN);
	}
	public boolean hasPreference(String variable){
		return this.settings.contains(variable);
	}
	
	public boolean hasRegistrationID(){
		return this.settings.contains(Constantes.REGISTRATIONID);
	}
	
	public void deleteRegistrationId(){
	SharedPreferences.Editor editor=settings.edit();
			
		try {
			if(this.hasRegistrationID())
				editor.remove(Constantes.REGISTRATIONID);
			editor.commit();
		} catch (Exception e) {
			Log.e("PizarraSharedPreferences", e.getMessage());	
			e.printStackTrace();
		}
	}
	
	/**
	 * Also drops the token, so hasToken reports false afterwards.
	 */
	public void deletePasswordAndLogin(){
		SharedPreferences.Editor editor=settings.edit();
				
			try {
					editor.remove(Constantes.PASSWORD_KEY);
					editor.remove(Constantes.USERNAME_KEY);
					editor.remove(Constantes.TOKEN);
				editor.commit();
			} catch (Exception e) {
				Log.e("PizarraSharedPreferences", e.getMessage());	
				e.printStackTrace();
			}
		
	}
	/**
	 * The overloads all take the key last. The stored type must match the getter used later,
	 * because SharedPreferences getters throw ClassCastException on a type mismatch.
	 */
	public void savePreference(String variable,String nomVariable){
		SharedPreferences.Editor editor=settings.edit();
		editor.putString(nomVariable, variable);
		editor.commit();
	}
	public void savePreference(Boolean variable,String nomVariable){
		SharedPreferences.Editor editor=settings.edit();
		editor.putBoolean(nomVariable, variable);
		editor.commit();
	}
	public void savePreference(int variable,String nomVariable){
		SharedPreferences.Editor editor=settings.edit();
		editor.putInt(nomVariable, variable);
		editor.commit();
	}

	public void savePreference(long variable, String nomVariable){
		SharedPreferences.Editor editor=settings.edit();
		editor.putLong(nomVariable, variable);
		editor.commit();
	}
	
	/**
	 * A missing key reads as 0, which a caller cannot tell apart from a stored 0; hasPreference
	 * distinguishes the two.
	 */
	public int getIntPreference(String nomVariable){
		return settings.getInt(nomVariable, 0);
	}
	
	public boolean getBooleanPreference(String nomVariable,boolean def){
		return settings.getBoolean(nomVariable, def);
	}
	
	public String getStringPreference(String nomVariable,String def){
		return settings.getString(nomVariable, def);
	}
	
	public String getStringPreference(String nomVariable){
		return settings.getString(nomVariable, null);
	}
	
	public long getLongPreference(String nomVariable){
		return settings.getLong(nomVariable, 0);
	}
	
	public void removePreference(String nomVariable){
		SharedPreferences.Editor editor=settings.edit();
		editor.remove(nomVariable);
		editor.commit();
	}

}
