/*
 * Response message with a single boxed flag, nuevaNota, which is null until set; it can therefore
 * be true, false or unset.
 */
package com.altevel.restful.msg.lms;

import com.altevel.msg.commons.Respuesta;

public class RespuestaLMSNewGrades extends Respuesta {
	
	Boolean nuevaNota;


	public Boolean getNuevaNota() {
		return nuevaNota;
	}

	public void setNuevaNota(Boolean nuevaNota) {
		this.nuevaNota = nuevaNota;
	}

}
