/*
 * One category with its subcategories; unlike most models here, it is not Serializable.
 */
package models;

import java.util.ArrayList;

public class MoreCategoryModel{

	public String id;
	public String name;
	public String description;
	public ArrayList<MoreSubCategoryModel> subcategories = new ArrayList<MoreSubCategoryModel>();
}
