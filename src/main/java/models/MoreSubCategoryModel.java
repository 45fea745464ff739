/*
 * A subcategory tied to its parent by more_category_id, with a list of image names; it is not
 * Serializable.
 */
package models;

import java.util.ArrayList;

public class MoreSubCategoryModel{

	public String id;
	public String name ;
	public String description;
	public String more_category_id;
	public String android_link;
	public ArrayList<String> more_subcategory_images = new ArrayList<String>();
}
