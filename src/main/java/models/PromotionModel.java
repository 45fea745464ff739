/*
 * Holds one promotion: its fields as public strings, nine separate detail image name fields plus a
 * list of detail images, a nested venue, and the venues linked to it.
 */
package models;

import java.io.Serializable;
import java.util.ArrayList;

public class PromotionModel implements Serializable{
	
	/**
	 * This is the only model here with a fixed serialVersionUID, so its serialized form stays
	 * readable after changes that keep the fields compatible.
	 */
	private static final long serialVersionUID = 1L;
	public String id;
	public String linked_to;
	public String name;
	public String description;
	public String sort_order;
	public String start_date;
	public String end_date;
	public String voucher_category_id;
	public String venue_id;
	public String venue_name;
	public String venue_category_id;
	public String android_url;
	public String banner_image_name;
	public String assign_count;
	public String pick_week_voucher_id;
	public String promotion_type;
	public String detail_image_name;
	public String detail_image_name1;
	public String detail_image_name2;
	public String detail_image_name3;
	public String detail_image_name4;
	public String detail_image_name5;
	public String detail_image_name6;
	public String detail_image_name7;
	public String detail_image_name8;
	public String created_at;
	/**
	 * Created eagerly, so venue is non-null until it is reassigned.
	 */
	public NearByModel venue= new NearByModel();
	public ArrayList<PromotionVenueModel> promotion_venues = new ArrayList<PromotionVenueModel>();
	public ArrayList<String> detailImagesArrayList = new ArrayList<String>();
	
}
