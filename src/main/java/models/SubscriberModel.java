/*
 * A serializable subscriber record; age and is_active are strings like every other field.
 */
package models;

import java.io.Serializable;

public class SubscriberModel implements Serializable{
	
	public String id;
	public String name;
	public String gender;
	public String age;
	public String email;
	public String is_active;
}
