/*
 * Turns JSON text from the web service into response objects through Gson field mapping.
 */
package com.altevel.mobile.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.altevel.advancedprotocolredirectorcommons.entity.RespuestaAPR;
import com.altevel.restful.msg.RespuestaCalificaciones;

import org.json.JSONException;
import org.json.JSONObject;

public class ParserJSON {
	public static RespuestaCalificaciones parseResultadosCalificaciones(String jsonString) throws JSONException{
		Gson gson = new GsonBuilder().create();
        // Parsing into a JSONObject first makes malformed input fail with JSONException before
        // Gson runs; the re-serialized text is then mapped.
        JSONObject jsonObject = new JSONObject(jsonString);
        RespuestaCalificaciones exps = gson.fromJson(jsonObject.toString(), RespuestaCalificaciones.class);
		return exps;
	}
	
	public static RespuestaAPR parseResultadosAPR(String jsonString) throws JSONException{
		Gson gson = new Gson();
		RespuestaAPR res = gson.fromJson(jsonString, RespuestaAPR.class);
		return res;
	}
}
