/*
 * Holds one attribute's name and its image name as two public strings.
 */
package models;

import java.io.Serializable;

public class AttributeModel implements Serializable{

	public String attribute_name;
	public String image_name;

}
