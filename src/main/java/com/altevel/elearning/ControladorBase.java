/*
 * Empty class with no fields or methods.
 */
package com.altevel.elearning;

public class ControladorBase {

	

}
