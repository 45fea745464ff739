/*
 * A serializable entry made of an id, a title and a description.
 */
package models;

import java.io.Serializable;

public class MoreContentModel implements Serializable{

	public String id;
	public String title;
	public String description;
}
