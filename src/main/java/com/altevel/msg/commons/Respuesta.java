package com.altevel.msg.commons;

import java.io.Serializable;

/**
 * Respuesta que vuelve el servicio Web
 */
public class Respuesta implements Serializable {
	
	private static final long serialVersionUID = -6937855069392993566L;
	/**Códigos estandarizados a todas las operaciones de error **/

	/**Error genérico del servicio**/
	public static final int ERROR_SERVICIO_CERRADO = -1;	
	/**Códigos estandarizados a todas las consultas genéricas**/																								
	public static final int ERROR_NO_HAY_EXPEDIENTES = -2;
	/**Códigos estandarizados a todas las consultas genéricas**/																								
	public static final int ERROR_NO_HAY_CALIFICACIONES = -3;
	/**Códigos estandarizados a todas las consultas genéricas**/																								
	public static final int ERROR_PARSER = -4;	

	//Avisos
	public static final int ERROR_NECESARIA_VERSION_6_IOS = -6000; //cuando desde iOS se requiere la versión 6
	/**
	 * Warning codes sit in the thousands, apart from the small generic codes -1 to -4.
	 */
	public static final int USUARIO_SIN_IDENTIFICAR = -1000;		//cuando un usuario no se ha identificado para enviarle info push
	public static final int TRAZA_NO_INSERTADA = -2000;		//Cuando no se ha podido insertar la traza contabilizadora
	public static final int ERROR_MOROSIDAD = -3000;		//Cuando se indica que el error se debe a morosidad
	public static final int ERROR_SQL = -5000;		//Se ha producido un error al  acceder a la  base de dtos
	public static final int DISPOSITIVOS_PUSH_NO_INSERTADO = -1100;
	/**
	 * Holds one of the codes above or a value from the service; reads 0 when never set.
	 */
	private int error;
	private String msgError;
	
	public int getError() {
		return error;
	}
	public void setError(int error) {
		this.error = error;
	}
	public String getMsgError() {
		return msgError;
	}
	public void setMsgError(String msgError) {
		this.msgError = msgError;
	}
	
}
