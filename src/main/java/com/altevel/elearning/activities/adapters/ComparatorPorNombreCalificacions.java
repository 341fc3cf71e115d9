package com.altevel.elearning.activities.adapters;

import com.altevel.restful.msg.Calificacion;

import java.text.Collator;
import java.util.Comparator;

/**
 * Comparador de objetos de tipo Calificacion que trabaja con su getAsignatura
 */
class ComparatorPorNombreCalificacions implements Comparator<Calificacion> {

	/** Permite comparar cadenas
	 */
	Collator comparador;

	/** El constructror de los comparadores de Calificacions dotado de un
	 * colator en el que no se gastan ni tildes ni mayusculas en las comparaciones
	 */
	public ComparatorPorNombreCalificacions() {
		// The collator follows the device's default locale.
		comparador = Collator.getInstance();
		// At primary strength, accents and case are ignored, so "Álgebra" and "algebra" compare as
		// equal.
		comparador.setStrength(Collator.PRIMARY);
	}

	/**
	 * Compara dos objetos de tipo Calificacion utilizando el atributo asignatura de cada uno de ellos.
	 * Utilizo el collator para comparar dos calificaciones. 
	 * @param calA
	 * @param calB
	 * @return 0 si las calificaciones son iguales, un valor negativo si calA va antes que calB, o positivo si calA va despues que calB.
	 * 
	 */
	public int compare(Calificacion calA, Calificacion calB) {

		// Sorts alphabetically by asignatura.
		return comparador.compare(calA.getAsignatura(), calB.getAsignatura());
	}

}
