/*
 * Holds a message and udid pair as two public strings.
 */
package models;

import java.io.Serializable;

public class RegistrationModel implements Serializable{
	
	public String message;
	public String udid;

}
