/*
 * Summarises one voucher as public strings plus a Bitmap thumbnail; it is not Serializable.
 */
package models;

import android.graphics.Bitmap;

public class VouchersModel{
	
	public String id;
	public String name;
	public String availability;
	public String voucher_image;
	public String thumbnail_image;
	public String voucher_type;
	public String venue_id;
	/**
	 * Starts null and stays null until some caller assigns a decoded image.
	 */
	public Bitmap thumbnail_bitmap;
	public String venue_name;
	public String venue_category_id;
	public String participating_venues;
	public String display;
	public String end_date;
	public String assign_count;
	public String remaining_vouchers;
}
