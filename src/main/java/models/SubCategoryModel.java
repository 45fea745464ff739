/*
 * A serializable subcategory, linked by category_id, whose selected flag starts false.
 */
package models;

import java.io.Serializable;

public class SubCategoryModel implements Serializable{
	
	public String id;
	public String category_id;
	public String name;
	public String sort_order;
	public String venue_count;
	public Boolean selected=false;

}
