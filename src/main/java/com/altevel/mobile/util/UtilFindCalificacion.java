/*
 * Finds one Calificacion inside a RespuestaCalificaciones. It first matches getIdExpediente on
 * each Expediente, then matches getAnoAcademicoNum, getSemestre, getIdAsignatura and
 * getNumConvocatoria, with all keys passed in as decimal strings.
 */
package com.altevel.mobile.util;

import com.altevel.restful.msg.Calificacion;
import com.altevel.restful.msg.Expediente;
import com.altevel.restful.msg.RespuestaCalificaciones;

import java.util.List;

public class UtilFindCalificacion {
	public static Calificacion findCalificacion(RespuestaCalificaciones datos , String idExpediente,String anoAcademico,String semestre,String idAsignatura,String convocatoria) {
        Calificacion res = null;
        List<Expediente> expedientes = datos.getListaResultados();
        for(int x=0;x<expedientes.size();x++){
			Expediente exp = expedientes.get(x);
			if(exp.getIdExpediente()==Integer.parseInt(idExpediente)){
				List<Calificacion> calificaicones = exp.getCalificaciones();
				for(int y=0;y<calificaicones.size();y++){
					Calificacion elemCalif=calificaicones.get(y);
					// Each match overwrites res, so with duplicates the last matching entry wins.
					// The strings are reparsed for every element, and a non-numeric one throws
					// NumberFormatException. The method returns null when nothing matches.
					if(elemCalif.getAnoAcademicoNum()==Integer.parseInt(anoAcademico) && elemCalif.getSemestre()==Integer.parseInt(semestre) && elemCalif.getIdAsignatura()==Integer.parseInt(idAsignatura) && elemCalif.getNumConvocatoria()==Integer.parseInt(convocatoria)){
						res=calificaicones.get(y);
					}
				}
			}
		}
        return res;
    }
}
