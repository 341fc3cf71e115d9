package com.altevel.elearning.activities.adapters;

import com.altevel.restful.msg.Calificacion;

import java.util.Comparator;

/**
 * Comparador de objetos de tipo Calificacion que trabaja con su getTime
 */
class ComparatorPorNovedadCalificacions implements Comparator<Calificacion> {

	
	long result;
	/**
	 * Compara dos objetos de tipo Calificacion utilizando el atributo time de cada uno de ellos.
	 * @param calA
	 * @param calB
	 * @return 0 si las calificaciones son iguales, -1 si calA es mas reciente(en tiempo) que calB, ó 1 si calB es mas reciente (en tiempo) que calA
	 */

	public int compare(Calificacion calA, Calificacion calB) {

        // The times are subtracted as long values, so the result holds the full difference.
        // Subtracting calA from calB puts the most recent first.
        result= calB.getTime()-calA.getTime();

        // The difference is reduced to its sign instead of being cast to int. For example,
        // calA=100 and calB=200 gives 1, so calA sorts after calB.
        return result< 0 ? -1 : result > 0 ? 1 : 0;
	}

}
