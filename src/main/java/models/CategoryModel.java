/*
 * Carries one category as received, every value a public String except the selection flag and its
 * list of subcategories. Since SubCategoryModel is also Serializable, a category and all of its
 * children can be serialized together.
 */
package models;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryModel implements Serializable{
	
	public String id;
	public String name;
	public String default_image;
	public String large_image;
	public String large_image_resized;
	public String category_dot_icon;
	public String rgb;
	public String r;
	public String g;
	public String b;
	public String rgb_title;
	public String address_icon;
	public String disclosure_icon;
	public String opening_hour_icon;
	public String calendar_icon;
	public String is_linked_screen;
	public String linked_to;
	public String linked_to_param;
	public String related_business_icon;
	public String verified_icon;
	public String closed_hour_icon;
	public String voucher_icon;
	public String voucher_redeemed_button;
	public String voucher_redeemed_barcode_image;
	public String use_voucher_now_button;
	public String sort_order;
	/**
	 * Boxed but initialised to false, so it is never null unless someone assigns null.
	 */
	public Boolean selected=false;
	public ArrayList<SubCategoryModel> subCategories = new ArrayList<SubCategoryModel>();
	public String venue_count;
	public String voucher_count;
	public String is_event;
	public String show_in_voucher_filter;
	
}
